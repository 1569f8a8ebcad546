/*
 * Sends one feedback text to the server off the UI thread and reports the outcome on the UI
 * thread. doInBackground builds a form-style body and posts it, and onPostExecute shows a toast
 * only for results that do not start with "no ". The progress values it publishes reach
 * updateProgress, which does nothing with them.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.util.Calendar;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

/**
 * Posts feedback in the background and shows a toast afterwards unless the device was offline or
 * the request failed.
 */
class FeedbackTask extends AsyncTask<String, Integer, String> {

    final CourseAsignedBookUnitActivity activity;

    FeedbackTask(CourseAsignedBookUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        updateProgress(progresses);
    }

    @Override
    protected String doInBackground(String... params) {
        return submitFeedback(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showFeedbackResult(result);
    }

    /**
     * Expects the feedback text in params[0] and returns that same text on success, so the toast
     * can quote it.
     */
    protected String submitFeedback(String... params) {
        try {
            if (!AppUtils.isNetworkConnected()) {
                return "no network";
            }
            HttpClient httpClient = new HttpClient();
            HttpEncodingOptions httpEncodingOptions = new HttpEncodingOptions("utf8");
            StringBuilder strBuilder = new StringBuilder();
            // Body fields are key=value pairs joined by "&", appended in the order shown.
            strBuilder.append("devicetoken=").append(AppUtils.getDeviceId());
            strBuilder.append("&userid=").append(String.valueOf(activity.user.id));
            // topicid and replytopicid both get the same millisecond timestamp, taken once.
            long timepoint = Calendar.getInstance().getTimeInMillis();
            strBuilder.append("&topicid=").append(String.valueOf(timepoint));
            strBuilder.append("&replytopicid=").append(String.valueOf(timepoint));
            strBuilder.append("&ip=").append(AppUtils.getLocalIpAddress());
            strBuilder.append("&clientdevice=").append(AppUtils.getDeviceInfo());
            strBuilder.append("&content=").append(params[0]);
            publishProgress(1);
            httpClient.request("https://app-server.example/dict_feedback", "POST", null, strBuilder.toString(), httpEncodingOptions);
            publishProgress(100);
        } catch (Exception ex) {
            // A failed request returns a "no " result, so no success toast is shown.
            Thread.interrupted();
            return "no feedback sent";
        }
        return params[0];
    }

    /**
     * Both failure results, "no network" and "no feedback sent", start with "no ", so this single
     * prefix check filters out every failure.
     */
    protected void showFeedbackResult(String feedback) {
        if (!feedback.startsWith("no ")) {
            // msg_feedback_result is a format string that takes the feedback text as its argument.
            String feedbackResult = String.format(activity.getString(R.string.msg_feedback_result), feedback);
            Toast toast = Toast.makeText(activity.getBaseContext(), feedbackResult, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void updateProgress(Integer... progresses) {

    }
}
