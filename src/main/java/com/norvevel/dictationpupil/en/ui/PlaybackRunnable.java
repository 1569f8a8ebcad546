/*
 * Plays one unit's words one after another. Each run advances activity.state, resolves that word's
 * MP3 file, plays it, and posts the activity's playNextRunnable to run again once the clip and a
 * one-second gap have passed. Past the last word it releases the shared MediaPlayer. A missing
 * file is queued for download instead of played.
 */
package com.norvevel.dictationpupil.en.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.norvevel.dictationpupil.en.core.Constants;
import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.io.IOException;

class PlaybackRunnable implements Runnable {

	final CourseAsignedBookUnitActivity activity;
	
	PlaybackRunnable(CourseAsignedBookUnitActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void run() {
        // state is advanced before it is read, so it points at the word about to be played.
        activity.state++;
        Log.i(CourseAsignedBookUnitActivity.TAG, "index=" + activity.state + "  size=" + activity.shownWords.size());
        // Past the end of shownWords the player is reset, released and cleared, so a later run
        // builds a new one.
        if (activity.state >= activity.shownWords.size()) {
            activity.player.reset();
            activity.player.release();
            activity.player = null;
            return;
        }
        String path = "";
        final String aliasVoice = activity.shownWords.get(activity.state).voice;
        // A stored voice name is used unless it is null or the literal text "null"; otherwise the
        // file name is built as "<normalized word>.<enukus>.mp3".
        if (null != aliasVoice && !aliasVoice.equals("null")) {
            path = AppUtils.resolvePath(activity.shownWords.get(activity.state).voice);
        } else {
            path = AppUtils.resolvePath(String.format("%s.%s.mp3", AppUtils.normalizeText(activity.shownWords.get(activity.state).word), activity.book.enukus));
        }
        final File wordFile = new File(path);
        if (wordFile.isFile()) {
            try {
                if (null == activity.player)
                    activity.player = new MediaPlayer();
                activity.player.reset();
                activity.player.setDataSource(activity.getBaseContext(), Uri.parse(path));
                activity.player.prepare();
                // The next step is posted before start: clip length plus 1000 ms, e.g. a 1500 ms
                // clip runs the next word after 2500 ms.
                activity.handler.postDelayed(activity.playNextRunnable, activity.player.getDuration() + 1000);
                activity.player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A missing file is queued for download by name, and this branch posts no next run.
            Log.i(CourseAsignedBookUnitActivity.TAG, wordFile.getName() + "  is not exists ? redownload it !");
            Constants.onlineUtil.enqueueDownload(wordFile.getName(), "", -1);
            Constants.onlineUtil.dispatchPendingDownloads();
        }
    }

}
