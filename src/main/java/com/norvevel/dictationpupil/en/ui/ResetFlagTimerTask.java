package com.norvevel.dictationpupil.en.ui;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, not the UI thread, and clears clickLocked.
 */
class ResetFlagTimerTask extends TimerTask {

    final MineAndCousesActivity activity;
    
    ResetFlagTimerTask(MineAndCousesActivity a) {
        activity = a;
    }
    
    @Override
    public void run() {
        activity.transitioning = false;
    }
    
}
