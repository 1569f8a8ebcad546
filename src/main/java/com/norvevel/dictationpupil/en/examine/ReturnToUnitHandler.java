/*
 * Handler that opens CourseAsignedBookUnitActivity with a fade transition, passing the message's
 * what value as the unitid extra.
 */
package com.norvevel.dictationpupil.en.examine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norvevel.dictationpupil.en.ui.CourseAsignedBookUnitActivity;

class ReturnToUnitHandler extends Handler {
    final SpellExamineActivity activity;

    ReturnToUnitHandler(SpellExamineActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Intent i = new Intent(activity, CourseAsignedBookUnitActivity.class);
        // The unit id must travel in msg.what; obj and the data bundle are not read.
        i.putExtra("unitid", msg.what);
        activity.startActivity(i);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
