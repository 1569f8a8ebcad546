/*
 * Holds one pending download's path, course and book id, plus the dispatched flag set by the
 * dispatch loop.
 */
package com.norvevel.dictationpupil.en.util;

class DownloadQueueEntry {

	String path;
    String course;
    Integer bookId;
	boolean finished;
	boolean dispatched;

    final ContentUpdater owner;


    DownloadQueueEntry(ContentUpdater owner) {
        this.owner = owner;
    }
}
