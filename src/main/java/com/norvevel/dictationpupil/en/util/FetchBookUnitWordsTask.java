/*
 * Fetches the word list for one course and book with a form POST, upserts each word row into the
 * local database, then broadcasts a refresh carrying the same course and book id.
 */
package com.norvevel.dictationpupil.en.util;

import android.content.Intent;

import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchBookUnitWordsTask implements Runnable {
    final ContentUpdater owner;
    private int bookId;
    private String course;

    public FetchBookUnitWordsTask(ContentUpdater owner,  String course,int bookid) {
        this.owner = owner;
        this.bookId = bookid;
        this.course =course;
    }
    public void run() {
        // Offline or failing runs send no broadcast, so refresh listeners hear nothing.
        if(!AppUtils.isNetworkConnected()){
            return;
        }

        try
        {
            HttpClient client = new HttpClient();
            StringBuilder content=new StringBuilder();
            content.append("deviceToken=").append(AppUtils.getDeviceId());
            content.append("&course=").append(course);
            content.append("&bookid=").append(bookId);
            HttpEncodingOptions responseEncode=new HttpEncodingOptions("utf8");
            String url = "https://content.example/get_dict_assign_book_unit_words";
            // The body is form text built from raw values, such as
            // deviceToken=<id>&course=<course>&bookid=7, and the response is decoded as UTF-8.
            client.request(url, "POST", null, content.toString(), responseEncode);

            JSONObject jsonObjectAll = new JSONObject(responseEncode.getText());
            ExtApplication.application.dbHelper.getRTDictBookUnitWordsDao();
            JSONArray unitWordsJSONArray = jsonObjectAll.getJSONArray("dict_book_unit_words");
            for(int j=0;j<unitWordsJSONArray.length();j++)
            {
                // Rows are upserted one by one without clearing existing words first, so words
                // absent from the response stay in the database.
                DataUtil.upsertDataUnitWords(unitWordsJSONArray.getJSONObject(j));
            }
            Intent intent = new Intent("broadcast_refresh_book_unit_words");
            intent.putExtra("bookid", bookId);
            intent.putExtra("course", course);
            ExtApplication.application.getApplicationContext().sendBroadcast(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
