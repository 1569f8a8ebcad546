/*
 * Runnable posted by DownloadReceiver that collects pending files first, then refreshes the book
 * state.
 */
package com.norvevel.dictationpupil.en.ui;

class RefreshBookRunnable implements Runnable {

    final DownloadReceiver receiver;
    
    RefreshBookRunnable(DownloadReceiver r){
        receiver = r;
    }

    @Override
    public void run() {
        receiver.activity.collectPendingFiles();
        receiver.activity.refreshBookState(); 
    }

}
