package com.norvevel.dictationpupil.en.examine;

/**
 * Reports a correct answer through the fragment's host callback.
 */
class ArrangeReplayRunnable implements Runnable {
    final ArrangeCompletionListener listener;

    ArrangeReplayRunnable(ArrangeCompletionListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        this.listener.fragment.listener.onAnswered(true);
    }
}
