/*
 * Starts a book download from a popup: the popup closes, the progress view appears, and the
 * activity rechecks word downloads while the book is under 100.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.widget.PopupWindow;

class DownloadStartClickListener implements View.OnClickListener {
    final CourseAsignedBookActivity activity;
    final PopupWindow popupWindow;

    DownloadStartClickListener(CourseAsignedBookActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.downloadProgress.setVisibility(View.VISIBLE);
        // A negative value sends the stat report and resets the progress view; such a value is
        // also under 100, so the next block runs too, e.g. -1 takes both branches.
        if (activity.book.download < 0) {
            activity.downloadIcon.setVisibility(View.INVISIBLE);
            new DownloadStatTask(activity).execute(new String[]{activity.course, String.valueOf(activity.bookId)});
            activity.downloadProgress.setFromprogress(180);
            activity.downloadProgress.setProgress(0);
        }
        if (activity.book.download < 100) {
            activity.downloadIcon.setVisibility(View.INVISIBLE);
            activity.recheckWordsDownload();
        }
    }
}
