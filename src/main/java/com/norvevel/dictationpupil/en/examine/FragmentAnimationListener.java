/*
 * When a spell fragment's animation ends, it tells the host the question is ready
 * (SpellExamineActivity clears its busy flag there), then shows the question.
 */
package com.norvevel.dictationpupil.en.examine;

import android.view.animation.Animation;

class FragmentAnimationListener implements Animation.AnimationListener {
    final SpellFragment fragment;

    FragmentAnimationListener(SpellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.answerListener.onQuestionReady();
        fragment.showQuestion();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
