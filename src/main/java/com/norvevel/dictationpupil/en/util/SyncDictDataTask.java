/*
 * Performs the full dictionary sync. It sends the saved full-content version, and if the server's
 * version is newer it upserts every book, clears each book's units and words, upserts the units,
 * then replaces the filter parameters from a second request. Progress broadcasts follow the book
 * and unit rows. Whether or not new content arrived, it saves ContentUpdater.latestVersionId as
 * the incremental id, so a later version check compares against that id rather than starting
 * another full sync. It then broadcasts a book-unit refresh.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Intent;

import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncDictDataTask implements Runnable {
    final ContentUpdater owner;
    SyncDictDataTask(ContentUpdater owner) {
        this.owner = owner;
    }
    public void run() {

        // When offline, this returns without saving anything or broadcasting.
        if(!AppUtils.isNetworkConnected()){
            return;
        }

        try
        {
            HttpClient client = new HttpClient();
            StringBuilder content=new StringBuilder();
            content.append("deviceToken=").append(AppUtils.getDeviceId());
            // This key is separate from the incremental id, so the two sync paths keep their own
            // version numbers.
            int localVersionId = ExtApplication.application.defaultSp.getInt("local_content_version_id",0);
            content.append("&versionid=").append(localVersionId);
            HttpEncodingOptions responseEncode=new HttpEncodingOptions("utf8");
            String url="https://content.example/get_dict_data_config";

            client.request(url, "POST", null, content.toString(), responseEncode);

            JSONObject jsonObjectAll = new JSONObject(responseEncode.getText());

            String serverVersionId = jsonObjectAll.get("content_version_id").toString();
            int remoteVersionId = Integer.parseInt(serverVersionId.equals("null")? "0" : serverVersionId);
            if(remoteVersionId <= localVersionId)
            {
                // latestVersionId holds whatever the last version check in this process stored, or
                // 0 if none has run.
                ExtApplication.application.defaultSp.edit().putInt("local_upd_content_latestid", ContentUpdater.latestVersionId).commit();
                Intent intent = new Intent("broadcast_refresh_book_unit");
                ExtApplication.application.getApplicationContext().sendBroadcast(intent);

                return;
            }

            JSONArray bookJSONArray = jsonObjectAll.getJSONArray("dict_books");
            JSONArray bookunitsJSONArray = jsonObjectAll.getJSONArray("dict_book_units");
            int j = 0;
            ExtApplication.application.dbHelper.getRTDictBooksDao();
            RuntimeExceptionDao bookUnitDao = ExtApplication.application.dbHelper.getRTDictBookUnitsDao();
            RuntimeExceptionDao wordsDao = ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();


            RuntimeExceptionDao cfgParamDao = ExtApplication.application.dbHelper.getRTCfgFilterParamDao();

            // This is the shared denominator for both loops. For example, 4 books and 6 units
            // gives 10, so each row advances progress by 10 and the last row reaches 100. When
            // both arrays are empty, the loops never divide.
            int length = bookJSONArray.length() + bookunitsJSONArray.length();

            int processed=0;
            for(j=0;j<bookJSONArray.length();j++)
            {
                String course = bookJSONArray.getJSONObject(j).getString("course");

                int bookid = bookJSONArray.getJSONObject(j).getInt("bookid");
                DataUtil.upsertDictBooks(bookJSONArray.getJSONObject(j));

                // Units and words of each listed book are removed. Units come back from the second
                // loop, but words are not fetched here.
                DeleteBuilder bub = bookUnitDao.deleteBuilder();
                bub.where().eq("course", course).and().eq("bookid", bookid);
                bub.delete();

                DeleteBuilder wordsb = wordsDao.deleteBuilder();
                wordsb.where().eq("course", course).and().eq("bookid", bookid);
                wordsb.delete();

                processed++;
                owner.broadcastProgress(processed*100/length);
            }

            for(j=0;j<bookunitsJSONArray.length();j++)
            {
                DataUtil.upsertDictBookUnit(bookunitsJSONArray.getJSONObject(j));
                processed++;
                owner.broadcastProgress(processed*100/length);
            }

            responseEncode=new HttpEncodingOptions("utf8");
            url="https://content.example/get_dict_cfgparam";
            client.request(url, "POST", null, "", responseEncode);
            JSONArray jsonArrayCfgParam = new JSONArray(responseEncode.getText());
            length = jsonArrayCfgParam.length();
            // An empty parameter array leaves the existing table untouched.
            if(length > 0) {
                DeleteBuilder cpb = cfgParamDao.deleteBuilder();
                cpb.delete();
            }

            for (j=0;j<length;j++)
            {
                DataUtil.upsertCfgParam(jsonArrayCfgParam.getJSONObject(j));
            }
            ExtApplication.application.getApplicationContext().sendBroadcast(new Intent("broadcast_refresh_cfg_filter_param"));

            if(remoteVersionId > localVersionId) {
                // Both ids are written only after books, units and parameters were stored, so a
                // failure above leaves them unchanged and the next run repeats the sync.
                ExtApplication.application.defaultSp.edit().putInt("local_content_version_id", remoteVersionId).commit();
            }
            ExtApplication.application.defaultSp.edit().putInt("local_upd_content_latestid",ContentUpdater.latestVersionId).commit();
            Intent intent = new Intent("broadcast_refresh_book_unit");
            ExtApplication.application.getApplicationContext().sendBroadcast(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Failures still broadcast a refresh, so listeners reload whatever was written before
            // the error.
            ExtApplication.application.getApplicationContext().sendBroadcast(new Intent("broadcast_refresh_book_unit"));
        }
    }
}
