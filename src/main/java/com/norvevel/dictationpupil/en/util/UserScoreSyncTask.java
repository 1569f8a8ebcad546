/*
 * Syncs the active user's unit scores both ways, running as a Runnable. It first downloads the
 * server's records and writes each one into the local table, updating the row with the same user,
 * course, book and unit or creating one. It then uploads every local score for that user in a
 * single PUT, so the upload carries the merged values. Any exception aborts the remaining steps
 * and is only printed, so a failed download also skips the upload.
 */
package com.norvevel.dictationpupil.en.util;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.core.ExtApplication;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

import org.json.JSONArray;

class UserScoreSyncTask implements Runnable {
	final ContentUpdater host;
	UserScoreSyncTask(ContentUpdater host) { this.host = host; }
	
	@Override
	public void run() {

		// 1.从Server下载DictUserScore到本地更新
		if(! AppUtils.isNetworkConnected()) return;
		User curr_user = DataUtil.getUserActivated();
		// The default user id is never synced.
		if(curr_user.id.equals(Constants.DEFAULT_USER_ID)) return;

		RuntimeExceptionDao<DictUserScore, Integer> ormbase = null;
		try {
			HttpClient httpClient = new HttpClient();
			Map<String, String> querys = new HashMap<String, String>(2);
			querys.put("userid", String.valueOf(curr_user.id));
			querys.put("deviceToken", AppUtils.getDeviceId());
			
			HttpEncodingOptions encodingOptions = new HttpEncodingOptions("utf8");
			
			
			// The user id goes in both the path and the query, with the device id sent as
			// deviceToken. The response text is read back from encodingOptions after the request.
			httpClient.request("https://api.service.example/dict_user_scores/filter/"+curr_user.id, "GET", querys, null, encodingOptions);
			String responText = encodingOptions.getText();
			JSONArray jsonArray = new JSONArray(responText);

			ormbase = ExtApplication.application.dbHelper.getRTUserScoreDao();
			for(int i=0; i<jsonArray.length(); i++) {
				int userid = jsonArray.getJSONObject(i).getInt("userid");
				String course = jsonArray.getJSONObject(i).getString("course");
				int bookid = jsonArray.getJSONObject(i).getInt("bookid");
				int unitid = jsonArray.getJSONObject(i).getInt("unitid");
				
				// The four key fields identify a score. An existing row gets its word count, both
				// star counts and done time overwritten with the server values.
				DictUserScore us = DataUtil.getOneUserScore(userid, course, bookid, unitid);
				if(us != null) {
					UpdateBuilder<DictUserScore, Integer> builder = ormbase.updateBuilder();
					builder.where().eq("userid", userid).and().eq("course", course).and().eq("bookid", bookid).and().eq("unitid", unitid);
					builder.updateColumnValue("wordcount", jsonArray.getJSONObject(i).getInt("wordcount"));
					builder.updateColumnValue("starcount", jsonArray.getJSONObject(i).getInt("starcount"));
					builder.updateColumnValue("aootastarcount", jsonArray.getJSONObject(i).getInt("aootastarcount"));
					builder.updateColumnValue("donetime", jsonArray.getJSONObject(i).getString("donetime"));
					
					builder.update();
				}else{
					us = new DictUserScore();
					us.userid = userid;
					us.course = course;
					us.bookid = bookid;
					us.unitid = unitid;
					us.wordcount = jsonArray.getJSONObject(i).getInt("wordcount");
					us.starcount = jsonArray.getJSONObject(i).getInt("starcount");
					us.aootastarcount = jsonArray.getJSONObject(i).getInt("aootastarcount");
					us.donetime = jsonArray.getJSONObject(i).getString("donetime");

					ormbase.create(us);
				}
			}
			
			// 2.更新本地数据到Server
			List userScoreList = DataUtil.getUserScoreList(curr_user.id);
			// Gson serialises the entity list field by field, and the result is wrapped under a
			// dict_user_scores key. Only the status code is logged; the response body is not read.
			if(userScoreList.size() > 0) {
				JsonArray json_user_scores = new GsonBuilder().create()
						.toJsonTree(userScoreList).getAsJsonArray();
				JsonObject json_tbl = new JsonObject();
				json_tbl.add("dict_user_scores", json_user_scores);
				URL url = new URL("https://api.service.example/dict_user_scores");
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				try {
					conn.setDoOutput(true);
					conn.setRequestMethod("PUT");
					OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
					out.write(json_tbl.toString());
					out.close();
					Log.i(ContentUpdater.logTag, "ResponseCode:" + conn.getResponseCode());
				} finally {
					// disconnect runs even if writing fails, and the exception still reaches the
					// outer catch.
					conn.disconnect();
				}
			} else {
				Log.i(ContentUpdater.logTag, "UserStory Point .. nothing save to server...更新完成 ");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
