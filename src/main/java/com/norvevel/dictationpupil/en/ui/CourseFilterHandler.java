/*
 * Handler bound to a CourseFilterActivity. handleMessage only defers to the base Handler, so
 * posted Runnables still run and plain messages get no extra handling.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.Handler;
import android.os.Message;

class CourseFilterHandler extends Handler {
    final CourseFilterActivity activity;

    CourseFilterHandler(CourseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
