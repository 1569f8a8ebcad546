/*
 * Task posted by DownloadedFileReceiver that later tells the fragment one cover file has arrived.
 */
package com.norvevel.dictationpupil.en.ui;

class CoverRefreshRunnable implements Runnable {
    final DownloadedFileReceiver receiver;
    final String coverFilename;
    final String course;
    final int bookId;

    CoverRefreshRunnable(DownloadedFileReceiver receiver, String coverFilename, String course, int bookId) {
        this.receiver = receiver;
        this.coverFilename = coverFilename;
        this.course = course;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        // An intent without a "content" extra gives a null filename, which is skipped here.
        if (coverFilename != null)
            receiver.fragment.onCoverDownloaded(this.coverFilename, this.course, this.bookId);
    }
}
