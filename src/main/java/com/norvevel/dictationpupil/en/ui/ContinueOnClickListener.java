/*
 * Click handler for the launch screen's new-version popup that skips the update and enters the
 * app.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class ContinueOnClickListener implements View.OnClickListener {
    final LaunchActivity activity;
    final PopupWindow popup;

    ContinueOnClickListener(LaunchActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);

        popup.dismiss();
        // Cleared before enterApp runs, so enterApp reads it as false.
        activity.hasNewVersion = false;
        activity.enterApp();
    }
}
