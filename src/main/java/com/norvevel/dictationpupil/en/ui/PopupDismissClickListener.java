/*
 * Closes the popup it was built with when clicked, with no other effect on the activity.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final CourseAsignedBookActivity activity;
    final PopupWindow popupWindow;

    PopupDismissClickListener(CourseAsignedBookActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
