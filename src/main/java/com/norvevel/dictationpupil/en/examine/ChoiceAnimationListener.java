/*
 * Connects the choice fragment's enter animation to the question flow. When the animation ends,
 * showQuestion fills in the question and options, and then the callback learns the question is
 * ready. Other animation events are ignored.
 */
package com.norvevel.dictationpupil.en.examine;

import android.view.animation.Animation;

class ChoiceAnimationListener implements Animation.AnimationListener {
    final ChoiceExamineFragment fragment;

    ChoiceAnimationListener(ChoiceExamineFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.fragment.showQuestion();
        this.fragment.listener.onQuestionReady();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
