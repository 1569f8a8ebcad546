/*
 * Coordinates background content work: version checks, full and incremental dictionary syncs, book
 * word fetches, a background sync task and queued downloads each become a Runnable handed to an
 * executor. Every job except single-file fetches shares one single-thread executor, so those jobs
 * run one after another in submission order. Single-file fetches use a separate single thread and
 * can overlap them. The download queue is a plain list guarded by this object's monitor, which
 * DownloadFileTask also locks when it removes its finished entry. latestVersionId is filled by the
 * version check and later written to preferences by the full sync.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Intent;
import android.util.Log;

import com.norvevel.dictationpupil.en.core.ExtApplication;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentUpdater {
    /**
     * A raw list of DownloadQueueEntry, read and written only inside synchronized blocks on this
     * object, because download tasks remove entries from an executor thread.
     */
    ArrayList downloadQueue;
    private ExecutorService serialExecutor;
    private ExecutorService fileExecutor;
    private ExecutorService downloadPool;
    static final String logTag = ContentUpdater.class.getSimpleName();
    static int latestVersionId = 0;
    private int pendingCount = 0;
    public static int progress = 0;
    public static long lastUpdateTime = 0;

    public ContentUpdater() {
        if (downloadQueue == null) {
            downloadQueue = new ArrayList();
        }
        serialExecutor = Executors.newSingleThreadExecutor();
        downloadPool = Executors.newFixedThreadPool(3);
        fileExecutor = Executors.newSingleThreadExecutor();
    }

    final void broadcastProgress(int percent)
    {
        Intent intent = new Intent("broadcast_upd_dict_data_config");
        // Values above 100 are sent as 100, so 105 becomes 100; values of 100 or less pass through
        // unchanged.
        intent.putExtra("dictProcess", percent > 100 ? 100 : percent);
        ExtApplication.application.getApplicationContext().sendBroadcast(intent);
    }

    public void checkVersion() {
        serialExecutor.execute(new CheckVersionTask(this));
    }
    public void fetchFile(String key) {
        fileExecutor.execute(new FetchFileTask(this, key));
    }
    public void fetchBookUnitWords(String course,int bookid) {
        serialExecutor.execute(new FetchBookUnitWordsTask(this, course, bookid));
    }
    public void enqueueDownload(String key,String course,int bookid) {
        // Offline calls are dropped rather than kept for later.
        if(!AppUtils.isNetworkConnected()){
            return;
        }

        DownloadQueueEntry d = new DownloadQueueEntry(this);
        d.path = key;
        d.course = course;
        d.bookId = bookid;
        d.finished = false;
        d.dispatched = false;
        // Deduplicates by path. A path still waiting or still downloading is ignored, because in
        // this code entries leave the list only when their DownloadFileTask removes them.
        synchronized (this) {
            for (int i = 0; i < downloadQueue.size(); i ++){
                if (((DownloadQueueEntry)downloadQueue.get(i)).path.equals(key))
                {
                    Log.i(logTag, key + " downtask exists");
                    return;
                }
            }
            downloadQueue.add(d);
        }
    }
    public void fetchUpdateContents() {
        serialExecutor.execute(new FetchUpdateContentsTask(this));
    }
    public void addDownloadTask(String key,String course,int bookid) {
        if(!AppUtils.isNetworkConnected()){
            return;
        }

        DownloadQueueEntry d = new DownloadQueueEntry(this);
        d.path = key;
        d.course = course;
        d.bookId = bookid;
        d.finished = false;
        d.dispatched = false;
        // Unlike enqueueDownload, this adds the entry even when the same path is already queued.
        synchronized (this) {
            downloadQueue.add(d);
        }
    }
    public void syncDictData()
    {
        serialExecutor.execute(new SyncDictDataTask(this));
    }
    public void startBackgroundSync()
    {
        serialExecutor.execute(new UserScoreSyncTask(this));
    }

    // Hands every queued entry that has not been dispatched yet to the executor, one at a time.
    public void dispatchPendingDownloads()
    {
        try {
            boolean retry = false;
            // Each pass dispatches at most one entry, marks it, and rescans from index 0. The loop
            // ends on the first pass that finds nothing undispatched. For example, [a dispatched,
            // b, c] takes three passes: b, then c, then an empty pass.
            do {
                retry = false;
                synchronized (this) {
                    int size = downloadQueue.size();
                    for (int i = 0; i < size; i++) {
                        if (((DownloadQueueEntry) downloadQueue.get(i)).dispatched == false) {
                            // execute only queues the task, so holding the lock does not wait on
                            // the download. The task runs after whatever is already on the serial
                            // executor, including the caller when the caller is itself a task
                            // there.
                            serialExecutor.execute(new DownloadFileTask(this, ((DownloadQueueEntry) downloadQueue.get(i)).path, ((DownloadQueueEntry) downloadQueue.get(i)).course, ((DownloadQueueEntry) downloadQueue.get(i)).bookId));
                            ((DownloadQueueEntry) downloadQueue.get(i)).dispatched = true;
                            retry = true;
                            break;
                        }

                    }
                }
            } while (retry == true);
        }catch(Exception ex){
                ex.printStackTrace();
        }
    }
}
