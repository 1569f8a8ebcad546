/*
 * Click handler for the arrange fragment's replay button. It replays the sentence through
 * playAudio, which also reattaches the completion listener.
 */
package com.norvevel.dictationpupil.en.examine;

import android.view.View;

class ArrangeReplayClickListener implements View.OnClickListener {
    final ArrangeExamineFragment fragment;

    ArrangeReplayClickListener(ArrangeExamineFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.playAudio();
    }
}
