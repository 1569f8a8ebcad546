/*
 * Polls the book's download on the activity. It drops everything queued on the activity's handler
 * and rechecks word downloads. Once the book reports 100 or more, it switches the screen to view
 * state 1 and refreshes its tabs.
 */
package com.norvevel.dictationpupil.en.ui;

import com.norvevel.dictationpupil.en.db.DataUtil;

class DownloadCheckRunnable implements Runnable {

    final CourseAsignedBookActivity activity;

    DownloadCheckRunnable(CourseAsignedBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.removeCallbacksAndMessages(null);
        activity.recheckWordsDownload();
        if (activity.book.download >= 100) {
            activity.handler.removeCallbacksAndMessages(null);
            activity.updateViewState(1);
            activity.updateTabs();
            if (activity.getBrowserFragment() != null) {
                DataUtil.checkDecodedAll(activity.course, activity.bookId);
            }
        }
    }
}
