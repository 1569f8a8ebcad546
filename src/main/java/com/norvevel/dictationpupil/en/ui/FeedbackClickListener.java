/*
 * Click handler for a feedback option in a popup: it sends the option's text tagged with the
 * current course, book and unit through FeedbackTask, then closes the popup and restores the
 * window's full opacity.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

class FeedbackClickListener implements View.OnClickListener {

    final CourseAsignedBookUnitActivity activity;
    final PopupWindow popupWindow;

    FeedbackClickListener(CourseAsignedBookUnitActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Prefixes the clicked TextView's text with the unit key; e.g. course "en", book 3, unit 7
        // and text "Wrong audio" give "en_3_7 Wrong audio".
        String feedbackContent = activity.course + "_" + activity.bookId + "_" + activity.unitId + " " + ((TextView) v).getText().toString();
        FeedbackTask feedbackTask = new FeedbackTask(activity);
        feedbackTask.execute(feedbackContent);
        popupWindow.dismiss();
        // Alpha 1 undoes the dimming applied while the popup was open.
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = 1f;
        activity.getWindow().setAttributes(wl);
    }
}
