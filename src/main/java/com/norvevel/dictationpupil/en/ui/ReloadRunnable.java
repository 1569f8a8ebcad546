/*
 * Runnable that calls checkPendingDownloads on the activity when it runs.
 */
package com.norvevel.dictationpupil.en.ui;

class ReloadRunnable implements Runnable {
    
    final CourseAsignedBookActivity activity;
    
    ReloadRunnable(CourseAsignedBookActivity a) {
        activity = a;
    }
    
    @Override
    public void run() {
        activity.checkPendingDownloads();
    }
    
}
