/*
 * Calls updateProgress; onCreate posts it on the progress background so the width is read after
 * onCreate returns.
 */
package com.norvevel.dictationpupil.en.examine;

class UpdateProgressRunnable implements Runnable {
    final SpellExamineActivity activity;

    UpdateProgressRunnable(SpellExamineActivity activity) {
        this.activity = activity;
    }

    public void run() {
    	activity.updateProgress();
    }
}
