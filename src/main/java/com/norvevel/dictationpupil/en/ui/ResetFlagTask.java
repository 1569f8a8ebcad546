package com.norvevel.dictationpupil.en.ui;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, not the UI thread, and clears clickLocked.
 */
class ResetFlagTask extends TimerTask {

    final MineAndCousesActivity activity;
    
    ResetFlagTask(MineAndCousesActivity a){
        activity = a;
    }
    
    @Override
    public void run() {
        activity.transitioning = false;
    }

}
