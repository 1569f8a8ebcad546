/*
 * Broadcast receiver for the launch screen that reacts to version checks, book-unit refreshes and
 * dictionary data progress.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class LaunchBroadcastReceiver extends BroadcastReceiver{
    final LaunchActivity activity;

    LaunchBroadcastReceiver(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("broadcast_got_version_information".equals(action)) {
            // When an update is needed, only the hint text appears and the app is not entered
            // here. Otherwise the ad image shows and enterApp follows one second later.
            if (intent.getBooleanExtra("needUpdate", false)) {
                activity.hintText.setVisibility(View.VISIBLE);
            } else {
                activity.showAdImage();
                activity.handler.postDelayed(new DelayedNavigateRunnable(this), 1000);
            }
        } else if ("broadcast_refresh_book_unit".equals(action)) {
            activity.showAdImage();
            activity.handler.postDelayed(new DelayedRefreshRunnable(this), 500);
        } else if("broadcast_upd_dict_data_config".equals(action)) {
            activity.hintText.setVisibility(View.VISIBLE);
            // Progress arrives as an int percentage: 42 becomes "42%", and a missing extra shows
            // "0%".
            String progress = String.valueOf(intent.getIntExtra("dictProcess", 0)) + "%";
            activity.hintText.setText(progress);
        }
    }
}
