/*
 * Main-thread side of the auth screen: it turns the three message codes posted by AuthActivity
 * into showing or hiding a single progress dialog and showing toasts.
 */
package com.norvevel.dictationpupil.en.auth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norvevel.dictationpupil.en.R;

class AuthHandler extends Handler {
	public static final int AUTH_MSG_SHOWTOAST = 3;
	public static final int AUTH_MSG_DISMISSPROGRESS = 2;
	public static final int AUTH_MSG_SHOWPROGRESS = 1;
	final AuthActivity activity;

	AuthHandler(AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		switch (msg.what) {
			case AUTH_MSG_SHOWPROGRESS:
				// The dialog is built once and then reused; being non-cancelable, it closes only
				// through a dismiss message or DialogKeyListener's back-key handling.
				if (activity.progressDialog == null) {
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setIndeterminate(true);
					activity.progressDialog.setMessage(activity.getString(R.string.auther_toast_redirect_injecting));
					activity.progressDialog.setCancelable(false);
					activity.progressDialog.setOnKeyListener(new DialogKeyListener(this));
				}
				activity.progressDialog.show();
				break;
			case AUTH_MSG_DISMISSPROGRESS:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				break;
			case AUTH_MSG_SHOWTOAST:
				// Reads the text that AuthActivity.showToast stored under "content".
				Toast.makeText(activity, b.getString("content"),
						Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
