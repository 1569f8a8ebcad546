/*
 * Posted by LaunchBroadcastReceiver one second after version info shows no update is needed; it
 * runs enterApp on the launch activity.
 */
package com.norvevel.dictationpupil.en.ui;

class DelayedNavigateRunnable implements Runnable {
    final LaunchBroadcastReceiver receiver;

    DelayedNavigateRunnable(LaunchBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.enterApp();
    }
}
