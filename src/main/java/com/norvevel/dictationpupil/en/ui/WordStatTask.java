/*
 * Uploads the active user's per-word statistics for the activity's course, book and unit as JSON
 * in the background. The list from DataUtil is converted with Gson into a JSON array, wrapped
 * under "dict_user_scores", and sent with HTTP PUT. The result and progress hooks are empty.
 */
package com.norvevel.dictationpupil.en.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class WordStatTask extends AsyncTask<String, Integer, String> {

    final CourseAsignedBookUnitActivity activity;

    public WordStatTask(CourseAsignedBookUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        return uploadWordStats(params);
    }

    /**
     * Returns "no network." when offline and an empty string otherwise, including after a failure,
     * so the result does not tell success from failure.
     */
    protected String uploadWordStats(String... params) {
        String resultText = "";
        HttpURLConnection connection = null;
        try {
            if (AppUtils.isNetworkConnected()) {
                publishProgress(1);
                // Gson serializes the returned statistics into a tree, and getAsJsonArray requires
                // that tree to be a JSON array.
                com.google.gson.JsonArray userStatWord = (new com.google.gson.GsonBuilder()).create().toJsonTree(DataUtil.getUserStatWord(activity.user.id, activity.course, activity.bookId, activity.unitId)).getAsJsonArray();
                com.google.gson.JsonObject payLoad = new com.google.gson.JsonObject();
                payLoad.add("dict_user_scores", userStatWord);
                URL url = new URL("https://app-server.example/dict_stat_user_word");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("PUT");
                // Writing the body to the output stream starts the request; closing the writer
                // finishes the body.
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(payLoad.toString());
                wr.close();
                // Reading the response code waits for the server to answer; the code is only
                // logged.
                Log.i(CourseAsignedBookUnitActivity.TAG, "ResponseCode:" + connection.getResponseCode());
                publishProgress(100);
            } else {
                resultText = "no network.";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clears the thread's interrupted flag after a failure.
            Thread.interrupted();
        } finally {
            // Closes the connection's socket, also when writing the body failed.
            if (connection != null)
                connection.disconnect();
        }
        return resultText;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
        onUploadProgress(progresses);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploadDone(result);
    }

    protected void onUploadDone(String result) {

    }

    protected void onUploadProgress(Integer... progresses) {

    }
}
