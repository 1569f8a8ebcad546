/*
 * Runnable that runs the launch activity's enterApp, so the step can be posted or delayed.
 */
package com.norvevel.dictationpupil.en.ui;

class LaunchProceedRunnable implements Runnable {
    final LaunchActivity activity;

    LaunchProceedRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enterApp();
    }
}
