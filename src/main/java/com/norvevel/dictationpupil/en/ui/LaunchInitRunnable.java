/*
 * Runnable that calls enterApp on the launch activity, so that step can be posted to a handler.
 */
package com.norvevel.dictationpupil.en.ui;

class LaunchInitRunnable implements Runnable {
    final LaunchActivity activity;

    LaunchInitRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enterApp();
    }
}
