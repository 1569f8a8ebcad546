/*
 * On a click, plays the unit's shown words aloud starting from the first one, ignoring clicks less
 * than three seconds apart. It resolves the first word's audio file and plays it on the activity's
 * shared MediaPlayer. It also schedules the activity's playNextRunnable one second after the
 * clip's length.
 */
package com.norvevel.dictationpupil.en.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.norvevel.dictationpupil.en.util.AppUtils;

import java.io.File;
import java.io.IOException;

class PlayWordVoiceClickListener implements View.OnClickListener {

    final CourseAsignedBookUnitActivity activity;

    PlayWordVoiceClickListener(CourseAsignedBookUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The last accepted click time lives in preferences, so the throttle spans listener
        // instances; e.g. last 10,000 ms and now 12,500 ms gives 2,500, under 3,000, so the click
        // is ignored.
        long lastUpdate = AppUtils.getLongPref("PLAYUNITWORDS_TIMEPOINT");
        long timeNow = System.currentTimeMillis();
        long stepSize = 3 * 1000;
        if (timeNow - lastUpdate >= stepSize) {
            // Stored before the list is checked, so a click on an empty list still opens a new
            // three-second window.
            AppUtils.putLongPref("PLAYUNITWORDS_TIMEPOINT", timeNow);
            if (activity.player == null) {
                activity.player = new MediaPlayer();
            }
            if (activity.shownWords.size() != 0) {
                // Playback always begins from the first shown word; a sequence still running is
                // stopped, so only one runs.
                activity.state = 0;
                activity.handler.removeCallbacks(activity.playNextRunnable);
                String path = "";
                // A stored voice path is used unless it is null or the text "null"; otherwise the
                // file name is built from the normalized word and the book's enukus value.
                if (activity.shownWords.get(activity.state).voice != null && !activity.shownWords.get(activity.state).voice.equals("null"))
                    path = AppUtils.resolvePath(String.format("%s", activity.shownWords.get(activity.state).voice));
                else {
                    path = AppUtils.resolvePath(String.format("%s.%s.mp3", AppUtils.normalizeText(activity.shownWords.get(activity.state).word), activity.book.enukus));
                }
                // A missing file plays nothing and schedules no next step.
                if ((new File(path).exists())) {
                    try {
                        activity.player.reset();
                        activity.player.setDataSource(activity.getBaseContext(), Uri.parse(path));
                        activity.player.prepare();
                        activity.handler.postDelayed(activity.playNextRunnable, activity.player.getDuration() + 1000);
                        activity.player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
