/*
 * Broadcast receiver that turns each finished-file broadcast into a delayed cover refresh on its
 * BookListFragment.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadedFileReceiver extends BroadcastReceiver {
    final BookListFragment fragment;

    DownloadedFileReceiver(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("broadcast_downloaded_a_file".equals(action)) {
            // bookid defaults to -1 when absent, and course and content may be null.
            int bookid = intent.getIntExtra("bookid", -1);
            String course = intent.getStringExtra("course");
            String coverFilename = intent.getStringExtra("content");
            // The refresh waits 500 ms on the fragment's handler instead of running inside
            // onReceive.
            fragment.handler.postDelayed(new CoverRefreshRunnable(this, coverFilename, course, bookid), 500);
        }
    }
}
