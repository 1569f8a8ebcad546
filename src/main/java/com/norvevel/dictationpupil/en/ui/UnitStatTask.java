/*
 * Posts one unit's practice statistics to the server in the background. The caller passes course,
 * book id, duration and pass count as params[0] to params[3]. The result and progress hooks are
 * empty, so callers see no outcome unless they override them.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.AsyncTask;

import com.norvevel.dictationpupil.en.util.AppUtils;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

public class UnitStatTask extends AsyncTask<String, Integer, String> {

    final CourseAsignedBookUnitActivity activity;

    public UnitStatTask(CourseAsignedBookUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        return postUnitStat(params);
    }

    /**
     * Returns "no network" when offline, and otherwise params[0] whether the request succeeded or
     * threw.
     */
    protected String postUnitStat(String... params) {
        try {
            if (!AppUtils.isNetworkConnected()) {
                return "no network";
            }
            HttpClient httpClient = new HttpClient();
            HttpEncodingOptions httpEncodingOptions = new HttpEncodingOptions("utf8");
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("devicetoken=").append(AppUtils.getDeviceId());
            // userid is always sent as 0 here, unlike FeedbackTask, which sends the activity
            // user's id.
            strBuilder.append("&userid=").append(String.valueOf(0));
            // Reads params[0] to params[3]; fewer than four values throws, and the catch below
            // handles it.
            strBuilder.append("&course=").append(params[0]);
            strBuilder.append("&bookid=").append(params[1]);
            strBuilder.append("&duration=").append(params[2]);
            strBuilder.append("&passtimes=").append(params[3]);
            publishProgress(1);
            httpClient.request("https://app-server.example/dict_stat_user_unit", "POST", null, strBuilder.toString(), httpEncodingOptions);
            publishProgress(100);
        } catch (Exception ex) {
            ex.printStackTrace();
            Thread.interrupted();
        }
        return params[0];
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        onStatProgress(progresses);
    }

    @Override
    protected void onPostExecute(String result) {
        onStatPosted(result);
    }

    protected void onStatPosted(String result) {

    }

    protected void onStatProgress(Integer... progresses) {

    }
}
