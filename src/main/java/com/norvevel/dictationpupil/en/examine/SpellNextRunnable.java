/*
 * Reports a correct answer for the fragment's current question to its answer listener.
 */
package com.norvevel.dictationpupil.en.examine;

class SpellNextRunnable implements Runnable {
    final SpellFragment fragment;

    SpellNextRunnable(SpellFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
    	fragment.answerListener.onAnswered(true);
    }
}
