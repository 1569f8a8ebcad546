/*
 * Compares the server's latest incremental content id with the one saved in shared preferences and
 * announces the result in a broadcast with a needUpdate flag. It runs on ContentUpdater's
 * single-thread executor. When the server is ahead, it stores the server id in
 * ContentUpdater.latestVersionId. It then queues either a full dictionary sync (no local id yet)
 * or an incremental update on that same executor, so the chosen job starts only after this run has
 * sent its broadcast.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Intent;
import android.util.Log;

import com.norvevel.dictationpupil.en.core.ExtApplication;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

import org.json.JSONObject;

class CheckVersionTask implements Runnable {
    final ContentUpdater owner;

    CheckVersionTask(ContentUpdater owner) {
        this.owner = owner;
    }

    public void run() {
        int localVersionId = 0;
        // When offline, this returns without any broadcast, so listeners waiting for the version
        // result receive nothing.
        if(!AppUtils.isNetworkConnected()){
            return;
        }
        localVersionId = ExtApplication.application.defaultSp.getInt("local_upd_content_latestid",0);

        try {
            String url = "https://content.example/dict_upd_content/get/latest";

            HttpClient client = new HttpClient();
            HttpEncodingOptions responseEncode = new HttpEncodingOptions("utf8");
            client.request(url, "GET", null, null, responseEncode);

            if (responseEncode.getText() != null &&  !responseEncode.getText().equals("null")) {
                JSONObject jsonObjectAll = new JSONObject(responseEncode.getText());
                String serverVersionId = jsonObjectAll.get("latestid").toString();
                // A JSON null for latestid prints as "null" and is treated as 0. Any other
                // non-numeric text throws and ends in the catch below.
                ContentUpdater.latestVersionId = Integer.parseInt(serverVersionId.equals("null")? "0" : serverVersionId);
                Log.i(ContentUpdater.logTag, "服务器版本" + ContentUpdater.latestVersionId + " 本地版本"+ localVersionId);
                Intent intent = new Intent("broadcast_got_version_information");
                if(localVersionId < ContentUpdater.latestVersionId) {
                    intent.putExtra("needUpdate", true);

                    // Zero means no incremental id has been saved yet. For example, local 0 and
                    // server 12 picks the full sync, while local 5 and server 12 picks the
                    // incremental fetch.
                    if (localVersionId <= 0) {
                        owner.syncDictData();
                    } else {
                        owner.fetchUpdateContents();
                    }
                }else {
                    intent.putExtra("needUpdate", false);
                }
                ExtApplication.application.getApplicationContext().sendBroadcast(intent);
            } else {
                Intent intent = new Intent("broadcast_got_version_information");
                intent.putExtra("needUpdate", false);
                ExtApplication.application.getApplicationContext().sendBroadcast(intent);
            }
        } catch (Exception ex) {
            // Any failure still reports needUpdate false, so listeners get an answer either way.
            ex.printStackTrace();
            Intent intent = new Intent("broadcast_got_version_information");
            intent.putExtra("needUpdate", false);
            ExtApplication.application.getApplicationContext().sendBroadcast(intent);
        }
    }
}
