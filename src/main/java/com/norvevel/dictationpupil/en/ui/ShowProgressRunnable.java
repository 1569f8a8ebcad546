/*
 * Runnable posted after decoding finishes that shows the bottom panel and restarts the browser
 * fragment.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;

class ShowProgressRunnable implements Runnable {

    final DownloadReceiver receiver;
    
    ShowProgressRunnable(DownloadReceiver r){
        receiver = r;
    }

    @Override
    public void run() {
        receiver.activity.bottomPanel.setVisibility(View.VISIBLE);
        if (receiver.activity.isBrowserOpen()) {
            // An open browser is closed before onStart runs.
            receiver.activity.closeBrowser();
        }
        receiver.activity.getBrowserFragment().onStart();
    }

}
