package com.norvevel.dictationpupil.en.ui;

import java.util.TimerTask;

/**
 * Posted to the activity's handler, so it runs on the UI thread, and clears transitioning.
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
