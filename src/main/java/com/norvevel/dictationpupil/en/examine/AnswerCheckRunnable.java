package com.norvevel.dictationpupil.en.examine;

/**
 * Always reports a correct answer.
 */
class AnswerCheckRunnable implements Runnable {
    final SpellFragment fragment;

    AnswerCheckRunnable(SpellFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
    	fragment.answerListener.onAnswered(true);
    }
}
