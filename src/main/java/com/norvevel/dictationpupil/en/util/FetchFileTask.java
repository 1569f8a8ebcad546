/*
 * Downloads one file on ContentUpdater's separate file executor; the download result is ignored
 * and failures are only printed.
 */
package com.norvevel.dictationpupil.en.util;

class FetchFileTask implements Runnable {
    final String path;
    final ContentUpdater owner;

    FetchFileTask(ContentUpdater owner, String path) {
        this.owner = owner;
        this.path = path;
    }
    public void run() {
        try {
            AppUtils.downloadFile(path);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
