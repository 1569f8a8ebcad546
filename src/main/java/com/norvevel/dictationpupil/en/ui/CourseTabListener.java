package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sets mineMode to false on the activity and redraws its tabs.
 */
class CourseTabListener implements OnClickListener {

    final MineAndCousesActivity activity;

    CourseTabListener(MineAndCousesActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.mineMode = false;
        activity.updateTabs();
    }

}
