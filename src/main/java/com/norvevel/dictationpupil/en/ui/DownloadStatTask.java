/*
 * Sends one download count for a course and book to the statistics server, off the main thread.
 * execute receives {course, bookId}, and doInBackground hands them to sendDownloadStat. That
 * method posts a form body and publishes progress 1 and 100 around the request. The result, either
 * the course or "no network", reaches onStatSent on the main thread. onStatProgress and onStatSent
 * are empty hooks that subclasses may override.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.AsyncTask;

import com.norvevel.dictationpupil.en.util.AppUtils;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

/**
 * Reports a book download to the statistics server.
 */
public class DownloadStatTask extends AsyncTask {
    final CourseAsignedBookActivity activity;

    public DownloadStatTask(CourseAsignedBookActivity activity) {
        this.activity = activity;
    }

    protected void onStatProgress(Integer... progress) {

    }

    protected void onStatSent(String course) {

    }

    /**
     * Returns "no network" when offline, without making a request; otherwise it returns args[0],
     * whether the request succeeds or throws.
     */
    protected String sendDownloadStat(String... args) {
        try {
            if (!AppUtils.isNetworkConnected())
                return "no network";
            {
                HttpClient client = new HttpClient();
                String str = "https://server.example/dict_stat_download";
                HttpEncodingOptions encoding = new HttpEncodingOptions("utf8");
                StringBuilder builder_post = new StringBuilder();
                builder_post.append("devicetoken=").append(AppUtils.getDeviceId());
                builder_post.append("&userid=").append(String.valueOf(0));
                builder_post.append("&course=").append(args[0]);
                builder_post.append("&bookid=").append(args[1]);
                builder_post.append("&downcount=").append(1);
                publishProgress(new Integer[]{1});
                client.request(str, "POST", null, builder_post.toString(), encoding);
                publishProgress(new Integer[]{100});
            }
        } catch (Exception e) {
            // Clears the current thread's interrupt flag after any failure in the request.
            Thread.interrupted();
        }
        return args[0];
    }

    @Override
    protected void onPostExecute(Object course) {
        onStatSent((String) course);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Object[] ints) {
        onStatProgress((Integer[]) ints);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast holds only because callers pass a String[] to execute, which the varargs call
        // forwards unchanged as the array.
        return sendDownloadStat((String[]) objects);
    }
}
