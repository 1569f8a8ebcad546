/*
 * Animation listener that asks the host activity to refresh once the fragment's transition
 * animation ends.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.animation.Animation;

class BookListAnimationListener implements Animation.AnimationListener {
    final BookListFragment fragment;

    BookListAnimationListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // onCreateAnimation attaches this only when the transaction supplies an animation, so
        // without one no refresh fires from here.
        fragment.listener.onRefresh();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
