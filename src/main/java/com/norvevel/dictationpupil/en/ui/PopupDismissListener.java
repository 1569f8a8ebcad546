/*
 * Close handler for a popup: a click dismisses the popup and restores the activity window to full
 * opacity, undoing the dimming applied while it was open.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {

    final CourseAsignedBookUnitActivity activity;
    final PopupWindow popupWindow;

    PopupDismissListener(CourseAsignedBookUnitActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = 1f;
        activity.getWindow().setAttributes(wl);
    }

}
