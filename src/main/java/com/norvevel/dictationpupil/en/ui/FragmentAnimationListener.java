/*
 * Animation listener attached to every fragment transition animation; when one ends it asks the
 * host to refresh.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.animation.Animation;

class FragmentAnimationListener implements Animation.AnimationListener{

    final CourseBookListFragment fragment;
    
    FragmentAnimationListener(CourseBookListFragment a) {
        fragment = a;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener is null after onDetach, so this depends on the animation ending while the
        // fragment is attached.
        fragment.listener.onRefresh();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
}
