/*
 * Downloads one queued path at the lowest thread priority and announces it with a broadcast
 * carrying the path, book id and course. It then removes the matching entry from the owner's
 * download queue, so the same path can be enqueued again.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Intent;

import com.norvevel.dictationpupil.en.core.ExtApplication;

class DownloadFileTask implements Runnable {
	private int bookId;
	private String path;
	private String course;
	final ContentUpdater owner;
	public DownloadFileTask(ContentUpdater owner, String path,String course, int bookid) {
		this.owner = owner;
		this.path = path;
        this.course =course;
        this.bookId = bookid;
	}
	public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

        int ret = 0;
        try
        {

            // -1 stands for offline here. A negative result skips the broadcast, but the queue
            // entry is still removed below.
            ret = AppUtils.isNetworkConnected() ? AppUtils.downloadFile(this.path) : -1;

            if(ret>=0){
                Intent intent = new Intent("broadcast_downloaded_a_file");
                intent.putExtra("content", path);
                intent.putExtra("bookid", bookId);
                intent.putExtra("course", course);
                // A result of 0 on a .php path is broadcast with skip set, while a result of 0 on
                // any other path sends nothing. Any positive result is broadcast without skip.
                if(ret==0&&path.endsWith(".php")) {
                    intent.putExtra("skip", true);
                }
                if(ret > 0 || path.endsWith(".php")) {
                    ExtApplication.application.getApplicationContext().sendBroadcast(intent);
                }
            }
                // This uses the same monitor as ContentUpdater's queue methods. The scan stops at
                // the first null slot or the first entry with this path.
                synchronized (owner) {

                for (int i = 0; i < owner.downloadQueue.size(); i++) {
                    if(owner.downloadQueue.get(i)==null){
                        break;
                    }
                    if (((DownloadQueueEntry) owner.downloadQueue.get(i)).path.equals(path)) {
                        owner.downloadQueue.remove(i);
                        break;
                    }
                }
                }

        } catch (Exception ex) {
            // An exception from the download or broadcast leaves the entry in the queue, where
            // enqueueDownload treats the path as already queued.
            ex.printStackTrace();
        }
	}
}
