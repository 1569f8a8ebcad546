/*
 * Runnable that shows a long toast on the application context saying the data import failed and
 * the app cannot be used.
 */
package com.norvevel.dictationpupil.en.ui;

import android.widget.Toast;

class ImportFailedToastRunnable implements Runnable {
    final LaunchActivity activity;

    ImportFailedToastRunnable(LaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplication(), "无法导入数据，程序无法使用", Toast.LENGTH_LONG).show();
    }
}
