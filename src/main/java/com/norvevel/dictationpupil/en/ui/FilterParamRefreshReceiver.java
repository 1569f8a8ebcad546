/*
 * Broadcast receiver that reloads the grade and version filter lists from DataUtil when a filter
 * config refresh is broadcast. It pushes the lists into the two grids and then reapplies the
 * current selection.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvevel.dictationpupil.en.db.DataUtil;

class FilterParamRefreshReceiver extends BroadcastReceiver {
    final CourseFilterActivity activity;

    FilterParamRefreshReceiver(CourseFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("broadcast_refresh_cfg_filter_param".equals(action)) {
            Log.i(CourseFilterActivity.TAG, "收到消息 broadcast_refresh_cfg_filter_param" );

            // Each list is re-read and padded before it reaches its adapter, so the grid shows the
            // padded list.
            activity.grades = DataUtil.getCfgFilterParamList("grade");
            activity.padList(activity.grades);
            ((FilterParamAdapter)activity.gradeGrid.getAdapter()).setItems(activity.grades);

            activity.versions = DataUtil.getCfgFilterParamList("version");
            activity.padList(activity.versions);
            ((FilterParamAdapter)activity.versionGrid.getAdapter()).setItems(activity.versions);

            // Runs last, after both grids have their new items.
            activity.restoreSelection();
        }
    }
}
