/*
 * On the "broadcast_done_a_unit" action, posts a UnitDoneRunnable to the unit activity's
 * uiHandler, so the word list refresh runs there and not inside onReceive.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnitDoneReceiver extends BroadcastReceiver {

    final CourseAsignedBookUnitActivity activity;

    UnitDoneReceiver(CourseAsignedBookUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps an intent with no action from throwing.
        if ("broadcast_done_a_unit".equals(intent.getAction())) {
            activity.uiHandler.post(new UnitDoneRunnable(UnitDoneReceiver.this));
        }
    }
}
