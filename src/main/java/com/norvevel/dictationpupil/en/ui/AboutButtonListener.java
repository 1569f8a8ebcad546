package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;

class AboutButtonListener implements OnClickListener {

    final AboutActivity activity;
    
    AboutButtonListener(AboutActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(View v) {
        // Opens the update popup on the About screen when the clicked view is tapped.
        activity.showUpdatePopup();
    }

}
