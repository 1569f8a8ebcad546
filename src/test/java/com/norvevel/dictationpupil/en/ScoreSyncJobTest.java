/*
 * Checks score sync for a signed-in user. It seeds a score on the server, records a finished word
 * for the guest, and starts background sync. It then signs in and polls until the server's score
 * has reached the local database and the guest's unit score has reached the server under the
 * account. Finally it checks that the server holds nothing for the guest's id.
 */
package com.norvevel.dictationpupil.en;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norvevel.dictationpupil.en.auth.AuthActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.DictUserScore;
import com.norvevel.dictationpupil.en.db.entity.UserWordProgress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Job 13: a signed-in user's scores come down from the server and go up to it; the guest's stay local. */
public class ScoreSyncJobTest extends AppTestBase {

	/**
	 * Sends a request to the score API, writing the body as UTF-8 when one is given, and returns
	 * the reply text. getInputStream throws on an HTTP error status.
	 */
	private static String server(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example" + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void loginBringsTheServersScoresDownAndSendsLocalOnesUp() throws Exception {
		// Seeds one server score for account 1001 in unit 1.
		server("PUT", "/dict_user_scores", "{\"dict_user_scores\":[{\"userid\":1001,\"course\":\"pep\",\"bookid\":1,\"unitid\":1,"
				+ "\"wordcount\":5,\"starcount\":1,\"aootastarcount\":1,\"donetime\":\"earlier\"}]}");
		firstLaunch();
		UserWordProgress done = new UserWordProgress();
		done.userid = Constants.DEFAULT_USER_ID;
		done.course = "pep";
		done.bookid = 1;
		done.unitid = 2;
		done.wordid = 6;
		// A progress of "-1~-1" with one pass marks the word as done. That gives unit 2 a local
		// score of one word.
		done.progress = "-1~-1";
		done.passtimes = 1;
		DataUtil.updateUserWordProgressList(Collections.singletonList(done));
		// Sync is already running before sign-in, so the login must drive the exchange.
		Constants.onlineUtil.startBackgroundSync();

		Activity auth = show(new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
		((EditText) auth.findViewById(R.id.auther_input_username)).setText("xiaoming");
		((EditText) auth.findViewById(R.id.auther_input_password)).setText("123456");
		auth.findViewById(R.id.auther_btn_login).performClick();
		// The download runs in the background, so the test polls for the row.
		waitFor("the server's score to come down", () -> DataUtil.getOneUserScore(1001, "pep", 1, 1) != null);
		DictUserScore down = DataUtil.getOneUserScore(1001, "pep", 1, 1);
		assertEquals(5, (int) down.wordcount);
		assertEquals("earlier", down.donetime);

		JSONArray[] up = new JSONArray[1];
		waitFor("the local score to go up", () -> {
			try {
				// Polls until the account has two scores on the server: the seeded one plus the
				// uploaded one.
				return (up[0] = new JSONArray(server("GET", "/dict_user_scores/filter/1001", null))).length() == 2;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The order of the list is not fixed, so the entry for unit 2 is picked by its unitid.
		JSONObject mine = up[0].getJSONObject(up[0].getJSONObject(0).getInt("unitid") == 2 ? 0 : 1);
		assertEquals(2, mine.getInt("unitid"));
		assertEquals(1, mine.getInt("starcount"));
		assertEquals(1, mine.getInt("wordcount"));
		// Nothing was stored on the server under the guest's id 0.
		assertEquals("[]", server("GET", "/dict_user_scores/filter/0", null));
	}
}
