/*
 * A handler bound to the unit activity whose handleMessage only defers to the base class, so only
 * posted runnables have any effect.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.Handler;
import android.os.Message;

class UnitActivityHandler extends Handler {

    final CourseAsignedBookUnitActivity activity;

    UnitActivityHandler(CourseAsignedBookUnitActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
