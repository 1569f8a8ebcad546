/*
 * Dialog cancel listener that finishes the launch activity, so cancelling the dialog closes that
 * screen.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final LaunchActivity activity;

    ExitOnCancelListener(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
