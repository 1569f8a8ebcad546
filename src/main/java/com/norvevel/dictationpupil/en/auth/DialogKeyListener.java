/*
 * Back-key hook on the login progress dialog: it tries to cancel the current login and closes the
 * dialog only when that cancel succeeds, which means no response had been claimed yet.
 */
package com.norvevel.dictationpupil.en.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
	final AuthHandler authHandler;
	DialogKeyListener(AuthHandler authHandler) {
		this.authHandler = authHandler;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AuthThread authThread = AuthActivity.authThread;
			if (authThread != null) {
				if (authThread.cancel()) {
					authHandler.activity.progressDialog.dismiss();
				}
			}
		}
		return false;
	}
}
