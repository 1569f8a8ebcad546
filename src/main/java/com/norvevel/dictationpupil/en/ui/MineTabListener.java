package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sets mineMode to true on the activity and redraws its tabs.
 */
class MineTabListener implements OnClickListener {

    final MineAndCousesActivity activity;
    
    MineTabListener(MineAndCousesActivity a){
        activity = a;
    }
    
    @Override
    public void onClick(View v) {
        activity.mineMode = true;
        activity.updateTabs();
    }

}
