/*
 * Click handler that opens the About screen from MineAndCousesActivity.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.norvevel.dictationpupil.en.db.DataUtil;

class OpenAboutListener implements OnClickListener {

    final MineAndCousesActivity activity;
    
    OpenAboutListener(MineAndCousesActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(View v) {
        // The activated user is read again just before the About screen opens.
        activity.activeUser = DataUtil.getUserActivated();
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
    
}
