/*
 * Click handler for the launch screen's update popup: it undims the window, dismisses the popup,
 * then starts installing the update.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norvevel.dictationpupil.en.util.AppUtils;

class LaunchInstallUpdateListener implements View.OnClickListener {
    final LaunchActivity activity;
    final PopupWindow popup;

    LaunchInstallUpdateListener(LaunchActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onClick(View v) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);

        popup.dismiss();

        // The popup is closed before the install starts.
        AppUtils.installUpdate();
    }
}
