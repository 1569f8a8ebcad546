/*
 * Login screen that reads a username and password and hands the network work to background
 * threads. Every UI change travels back through an AuthHandler on the main thread. A login runs as
 * a LoginThread kept in the static authThread field, which DialogKeyListener and AuthThread.cancel
 * also read and clear, so the back key on the progress dialog can abandon it. A registration runs
 * as a RegisterThread that no field tracks. The threads call showToast, showToastRes and
 * dismissProgress, which only post messages, so those methods work from any thread.
 */
package com.norvevel.dictationpupil.en.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.core.BasicActivity;
import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.db.DataUtil;
import com.norvevel.dictationpupil.en.db.entity.User;
import com.norvevel.dictationpupil.en.ui.AboutActivity;
import com.norvevel.dictationpupil.en.util.AppUtils;

public class AuthActivity extends BasicActivity implements View.OnClickListener {
	private static final String TAG = AuthActivity.class.getSimpleName();
	protected TextView messageView;
	protected EditText usernameInput;
	protected EditText passwordInput;
	ProgressDialog progressDialog;
	private AuthHandler handler;
	/**
	 * Shared by every instance so the dialog key listener can reach the running login; null, or a
	 * thread that has finished, means no login is in progress.
	 */
	static AuthThread authThread;

	/**
	 * Puts the text in the message bundle under "content", the key AuthHandler reads back, so a
	 * worker thread never builds a Toast itself.
	 */
	void showToast(String content) {
		Message msg = new Message();
		msg.what = AuthHandler.AUTH_MSG_SHOWTOAST;
		Bundle b = new Bundle();
		b.putString("content", content);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	void showToastRes(int resId) {
		showToast(getString(resId));
	}

	/**
	 * A new LoginThread is built only when none exists or the last one has finished, and it is
	 * started only while still NEW. So a second tap during a running login neither restarts it nor
	 * starts another, and the credentials typed for that tap are ignored.
	 */
	private void startLogin(String username, String password) {
		if (authThread == null || !authThread.isAlive()) {
			authThread = new LoginThread(this, username, password);
		}
		if (authThread.getState() == Thread.State.NEW) {
			authThread.start();
		}
	}

	/**
	 * Each call starts a fresh thread that is not stored in authThread, so the back key on the
	 * progress dialog cannot cancel a registration.
	 */
	private void startRegister(String username, String password, String email) {
		new RegisterThread(this, username, password, email).start();
	}

	/**
	 * When offline, only a toast appears and no progress dialog is shown; the caller still starts
	 * the request either way.
	 */
	private void showProgressIfOnline() {
		if (!AppUtils.isNetworkConnected()) {
			Toast.makeText(this, R.string.server_network_err, Toast.LENGTH_SHORT).show();
		} else {
			Message msg = new Message();
			msg.what = AuthHandler.AUTH_MSG_SHOWPROGRESS;
			handler.sendMessage(msg);
		}
	}

	final void dismissProgress() {
		Message msg = new Message();
		msg.what = AuthHandler.AUTH_MSG_DISMISSPROGRESS;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The username must be non-empty to go on, though only the fixed reset page address is
			// opened in a browser and this screen is closed.
			case R.id.auther_btn_resetpwd:
				String username = usernameInput.getText().toString();
				if (username.length() < 1) {
					showToastRes(R.string.auther_toast_input_username);
					return;
				}
				startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.NORVEVEL_SERVER_NAME + Constants.NORVEVEL_SERVER_INTERFACE_RESET))
				);
				finish();
				break;
			case R.id.auther_btn_register:
				username = usernameInput.getText().toString();
				if (username.length() < 1) {
					showToastRes(R.string.auther_toast_input_username);
					return;
				}
				String password = passwordInput.getText().toString();
				if (password.length() < 1) {
					showToastRes(R.string.auther_toast_input_password);
					return;
				}
				// Registration sends the username a second time as the email field.
				String email = username;
				showProgressIfOnline();
				startRegister(username, password, email);
				break;
			case R.id.auther_btn_login:
				username = usernameInput.getText().toString();
				if (username.length() < 1) {
					showToastRes(R.string.auther_toast_input_username);
					return;
				}
				password = passwordInput.getText().toString();
				if (password.length() < 1) {
					showToastRes(R.string.auther_toast_input_password);
					return;
				}
				showProgressIfOnline();
				startLogin(username, password);
				break;
			// Skips sign-in by marking the built-in default user as activated, then closes the
			// screen.
			case R.id.auther_btn_simplyactivate:
				DataUtil.setUserActivated(Constants.DEFAULT_USER_ID);
				finish();
				break;
			case R.id.about:
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auther);

		messageView = (TextView) findViewById(R.id.auther_lbl_message);
		messageView.setText(getString(R.string.auther_prompt_input_username_password));

		findViewById(R.id.about).setOnClickListener(this);
		usernameInput = (EditText) findViewById(R.id.auther_input_username);

		// 使用已激活用户的用户名登录
		User u = DataUtil.getUserActivated();
		// Only a real account is prefilled, since the default user id marks the anonymous
		// placeholder.
		if (u.id != Constants.DEFAULT_USER_ID) {
			usernameInput.setText(u.username);
		}

		passwordInput = (EditText) findViewById(R.id.auther_input_password);
		findViewById(R.id.auther_btn_login).setOnClickListener(this);
		findViewById(R.id.auther_btn_register).setOnClickListener(this);
		findViewById(R.id.auther_btn_simplyactivate).setOnClickListener(this);
		findViewById(R.id.auther_btn_resetpwd).setOnClickListener(this);

		// Created here on the main thread, so its messages run there; any toast or progress call
		// made before this line would meet a null handler.
		handler = new AuthHandler(this);

		// After the delay, a real user who is already activated is sent on to AboutActivity; with
		// the default user active, the screen stays for sign-in.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				User user = DataUtil.getUserActivated();
				if (user.id == Constants.DEFAULT_USER_ID) {
					return;
				}
				startActivity(
						new Intent(AuthActivity.this, AboutActivity.class)
				);
				finish();
			}
		}, 200);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Clears only the shared reference: a login already in flight keeps running, and the next
		// startLogin builds a new thread.
		authThread = null;
	}
}
