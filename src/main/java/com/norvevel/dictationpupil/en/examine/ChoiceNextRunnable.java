/*
 * Posted one second after a correct choice is tapped. It reports onAnswered(true) to the
 * fragment's callback.
 */
package com.norvevel.dictationpupil.en.examine;

class ChoiceNextRunnable implements Runnable {
    final ChoiceExamineFragment fragment;

    ChoiceNextRunnable(ChoiceExamineFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.listener.onAnswered(true);
    }
}
