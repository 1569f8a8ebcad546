/*
 * Clears the activity's busy flag so key and touch events flow again; showFragment schedules it
 * after 500 ms.
 */
package com.norvevel.dictationpupil.en.examine;

import java.util.TimerTask;

class ResetBusyTask extends TimerTask {
    final SpellExamineActivity activity;

    ResetBusyTask(SpellExamineActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
    	activity.busy = false;        
    }
}
