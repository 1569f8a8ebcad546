/*
 * Delayed step after a correct arranged answer. It reaches the fragment through the completion
 * listener and reports onAnswered(true) to its callback.
 */
package com.norvevel.dictationpupil.en.examine;

class ArrangeNextRunnable implements Runnable {
    final ArrangeCompletionListener listener;

    ArrangeNextRunnable(ArrangeCompletionListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        this.listener.fragment.listener.onAnswered(true);
    }
}
