/*
 * Runs when the sentence audio finishes. After a correct answer it waits one second on the
 * fragment's main-thread handler, then reports the answer as correct.
 */
package com.norvevel.dictationpupil.en.examine;

import android.media.MediaPlayer;

class ArrangeCompletionListener implements MediaPlayer.OnCompletionListener {
    final ArrangeExamineFragment fragment;

    ArrangeCompletionListener(ArrangeExamineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(this.fragment.correct){
            this.fragment.handler.postDelayed(new ArrangeNextRunnable(this), 1000);
        }
    }
}
