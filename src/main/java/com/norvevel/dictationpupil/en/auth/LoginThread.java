/*
 * Sends the login request off the main thread: it posts a form-encoded body to the login
 * interface, then either drops the answer because the user cancelled first, or parses the JSON
 * reply. On success it creates or updates the local User, makes it the activated user, calls
 * combineUserProcess, starts the shared background sync and opens AboutActivity. On failure it
 * hides the progress dialog and shows either the server's message or a local error toast.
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

class LoginThread extends AuthThread {
    final AuthActivity authActivity;
    private String username;
    private String password;

    public LoginThread(AuthActivity activity, String username, String password) {
        super(activity);
        authActivity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        String serverResult = "";
        try {
            final String deviceToken = AppUtils.getDeviceId();
            HttpClient httpClient = new HttpClient();
            final HttpEncodingOptions encodingOptions = new HttpEncodingOptions("utf8", false);
            // Username and password are URL-encoded so characters such as '&' or '=' cannot split
            // the form; the device token is appended as it is.
            StringBuilder sb = new StringBuilder();
            sb.append("username=");
            sb.append(URLEncoder.encode(username, "UTF-8"));
            sb.append("&password=");
            sb.append(URLEncoder.encode(password, "UTF-8"));
            sb.append("&deviceToken=");
            sb.append(deviceToken);
            sb.append("&plat=0");
            httpClient.request(Constants.NORVEVEL_SERVER_NAME + Constants.NORVEVEL_SERVER_INTERFACE_LOGIN,
                    "post", null, sb.toString(), encodingOptions);
            // Claims the response under the same lock as cancel: if cancel has already cleared
            // running, the result is dropped silently; otherwise responded is set, and later
            // cancels return false.
            synchronized (this) {
                if (!running) {
                    return;
                } else {
                    responded = true;
                }
            }
            // converting response to string
            serverResult = encodingOptions.getText();
            JSONObject json = new JSONObject(encodingOptions.getText());
            Log.i("login", "server responded. result:" + json.getInt("result"));
            // Any result other than 1 counts as a refusal, and the server's msg text is shown
            // unchanged.
            if (json.getInt("result") != 1) {
                authActivity.dismissProgress();
                authActivity.showToast(json.getString("msg"));
            } else {
                JSONObject userJson = json.getJSONObject("userinfo");

                // An existing local record with the server's user id keeps its stored fields, and
                // only avatar and activated are refreshed; a new record uses the typed username as
                // both username and nickname.
                User user = DataUtil.getUser(Integer.parseInt(userJson.getString("userid")));
                if (user == null) {
                    user = new User();
                    user.id = Integer.parseInt(userJson.getString("userid"));
                    user.username = username;
                    user.nickname = username;
                }
                user.avatar = userJson.getString("headpicpath");
                user.activated = true;
                DataUtil.saveUser(user);
                DataUtil.setUserActivated(user.id);
                DataUtil.combineUserProcess(user.id);
                Log.i("login", "logging succeeded.");

                // onlineUtil is a mutable static and must already be assigned when a login
                // completes.
                Constants.onlineUtil.startBackgroundSync();

                authActivity.startActivity(
                        new Intent(authActivity, AboutActivity.class)
                );
                authActivity.finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!running) {
                return;
            }
            authActivity.dismissProgress();
            authActivity.showToastRes(R.string.auther_toast_login_network_err);
            Log.e("login", "server response:" + serverResult);
        } catch (Exception e) {
            e.printStackTrace();
            if (!running) {
                return;
            }
            authActivity.dismissProgress();
            authActivity.showToastRes(R.string.auther_toast_login_result_err);
            Log.e("login", "server response:" + serverResult);
        } finally {
            // Marks the thread as no longer running on every exit path.
            running = false;
        }
    }
}
