/*
 * Runnable that draws a download percentage on the round progress bar.
 */
package com.norvevel.dictationpupil.en.ui;

class UpdateProgressRunnable implements Runnable {

    final int percent;
    final CourseAsignedBookActivity activity;
    
    UpdateProgressRunnable(CourseAsignedBookActivity a, int p){
        activity = a;
        percent = p;
    }

    @Override
    public void run() {
        // For example, 50 percent gives a start of 180 - 90 = 90 and a sweep of 180.
        activity.downloadProgress.setFromprogress(180 - percent * 180 / 100);
        activity.downloadProgress.setProgress(percent * 360 / 100);
    }

}
