/*
 * Sends the registration request off the main thread: it posts username, password, email and
 * device token to the register interface and reads a JSON reply whose boolean flag tells whether
 * it succeeded. On failure it shows the server's errors text. On success it stores a new activated
 * User, calls combineUserProcess, starts the background sync and moves on to AboutActivity. Unlike
 * LoginThread it has no cancel path, so its outcome is always applied.
 */
package com.norvevel.dictationpupil.en.auth;

import android.content.Intent;
import android.util.Log;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.ui.AboutActivity;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.IOException;
import java.net.URLEncoder;

import dormeTix.http.HttpClient;
import dormeTix.http.HttpEncodingOptions;

import org.json.JSONObject;

class RegisterThread extends Thread {
	final AuthActivity activity;
	final String username;
	final String password;
	final String email;

	RegisterThread(AuthActivity activity, String username,
					String password, String email) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.email = email;
	}

	@Override
	public void run() {
		String result = "";
		try {
			final String deviceToken = AppUtils.getDeviceId();
			HttpClient httpClient = new HttpClient();
			final HttpEncodingOptions encodingOptions = new HttpEncodingOptions("utf8");
			StringBuilder sb = new StringBuilder();
			sb.append("username=");
			sb.append(URLEncoder.encode(username, "UTF-8"));
			sb.append("&password=");
			sb.append(URLEncoder.encode(password, "UTF-8"));
			sb.append("&email=");
			sb.append(URLEncoder.encode(email, "UTF-8"));
			sb.append("&deviceToken=");
			sb.append(deviceToken);
			sb.append("&plat=0");
			httpClient.request(Constants.NORVEVEL_SERVER_NAME + Constants.NORVEVEL_SERVER_INTERFACE_REGISTER, "post", null, sb.toString(), encodingOptions);
			// converting response to string
			result = encodingOptions.getText();
			JSONObject json = new JSONObject(result);
			Log.i("register", "server responded. result:" + result);
			// Before the errors text is shown, the field names username and email in it are
			// replaced with Chinese labels; if the errors key is missing, the generic result-error
			// branch runs instead.
			if (!json.getBoolean("flag")) {
				activity.dismissProgress();
				String errors = json.getString("errors");
				errors = errors.replace("username", "用户名");
				errors = errors.replace("email", "注册邮箱");
				activity.showToast(errors);
			} else {
				User user = new User();
				user.id = Integer.parseInt(json.getString("uid"));
				user.username = username;
				user.nickname = username;
				user.activated = true;
				// Carries over the course chosen while the default user was active, which needs
				// the default user row written at first launch; if getUser returns null here, the
				// result-error toast follows.
				user.learning_course_id = DataUtil.getUser(Constants.DEFAULT_USER_ID).learning_course_id;
				DataUtil.saveUser(user);
				DataUtil.setUserActivated(user.id);
				Log.i("register", "register succeeded.");
				DataUtil.combineUserProcess(user.id);
				Constants.onlineUtil.startBackgroundSync();

				Intent intent = new Intent(activity, AboutActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (IOException e) {
			activity.dismissProgress();
			activity.showToastRes(R.string.auther_toast_register_network_err);
			Log.e("register", "server response:" + result);
		} catch (Exception e) {
			activity.dismissProgress();
			activity.showToastRes(R.string.auther_toast_register_result_err);
			Log.e("register", "server response:" + result);
		}
	}
}
