/*
 * Background task that posts one feedback message, with device and network details, to the
 * feedback service over HTTP.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.AsyncTask;

import com.norvevel.dictationpupil.en.util.AppUtils;

import java.net.URLEncoder;
import java.util.Calendar;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

//反馈任务
class LaunchFeedbackTask extends AsyncTask<String, Integer, String> {
    final LaunchActivity activity;

    LaunchFeedbackTask(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // When offline, the task returns "no network" without sending anything; params[0] must
            // hold the feedback text in every case.
            if (!AppUtils.isNetworkConnected()) {
                return "no network";
            }

            HttpClient httpClient = new HttpClient();
            HttpEncodingOptions options = new HttpEncodingOptions("utf8");

            StringBuilder args = new StringBuilder();
            args.append("devicetoken=").append(AppUtils.getDeviceId());
            args.append("&userid=").append(String.valueOf(0));
            // One timestamp in milliseconds serves as both topicid and replytopicid.
            final long now = Calendar.getInstance().getTimeInMillis();
            args.append("&topicid=").append(String.valueOf(now));
            args.append("&replytopicid=").append(String.valueOf(now));
            args.append("&ip=").append(AppUtils.getLocalIpAddress());
            args.append("&clientdevice=").append(AppUtils.getDeviceInfo());
            // The content is URL-encoded, so reserved characters stay inside its field.
            args.append("&content=").append(URLEncoder.encode(params[0], "UTF-8"));
            // Progress 1 and 100 bracket the request, but onProgressUpdate does nothing with them.
            this.publishProgress(1);
            httpClient.request("https://feedback-server.example/dict_feedback", "POST", null, args.toString(), options);
            this.publishProgress(100);
        } catch (Exception e) {
            // Any failure is swallowed. Thread.interrupted() clears the worker thread's interrupt
            // flag, so the pooled thread is not left interrupted.
            Thread.interrupted();
        }

        // After an attempt, whether it succeeded or failed, the result is the original feedback
        // text.
        return params[0];
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
