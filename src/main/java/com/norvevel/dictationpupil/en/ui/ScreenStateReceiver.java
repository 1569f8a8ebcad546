/*
 * Listens for screen on and off broadcasts for the book screen. The screen may turn off while the
 * activity is not finishing, is in view mode 0 and its media controller reports playing. In that
 * case it opens the full-screen player with an onPauseStart flag and the current media
 * description. A screen-on event is only logged.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.norvevel.dictationpupil.en.logging.Logger;
import com.norvevel.dictationpupil.en.uamp.ui.FullScreenPlayerActivity;

class ScreenStateReceiver extends BroadcastReceiver {

    final CourseAsignedBookActivity activity;

    ScreenStateReceiver(CourseAsignedBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (!activity.finishing) {
                if (activity.viewMode == 0) {
                    MediaControllerCompat controller = activity.getSupportMediaController();
                    // A controller without a playback state yet counts as not playing.
                    PlaybackStateCompat playback = controller.getPlaybackState();
                    int state = playback == null ? PlaybackStateCompat.STATE_NONE : playback.getState();
                    // Paused, buffering or stopped playback leaves the screen as it is.
                    if (state == PlaybackStateCompat.STATE_PLAYING) {
                        Intent intent_play = new Intent(activity, FullScreenPlayerActivity.class);
                        // SINGLE_TOP keeps a player already at the top from being stacked again;
                        // that instance receives the intent through onNewIntent instead.
                        intent_play.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent_play.putExtra("onPauseStart", true);
                        // Without metadata the player opens with no description extra.
                        MediaMetadataCompat metadata = controller.getMetadata();
                        if (metadata != null) {
                            intent_play.putExtra("com.norvevel.dictationpupil.en.uamp.CURRENT_MEDIA_DESCRIPTION", metadata.getDescription());
                        }
                        activity.startActivity(intent_play);
                    }
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            Logger.log(CourseAsignedBookActivity.TAG, "Screen On event");
        }
    }
}
