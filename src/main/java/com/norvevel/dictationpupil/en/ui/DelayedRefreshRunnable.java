/*
 * Posted by LaunchBroadcastReceiver 500 ms after a book-unit refresh broadcast; it also calls
 * enterApp.
 */
package com.norvevel.dictationpupil.en.ui;

class DelayedRefreshRunnable implements Runnable {
    final LaunchBroadcastReceiver receiver;

    DelayedRefreshRunnable(LaunchBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.enterApp();
    }
}
