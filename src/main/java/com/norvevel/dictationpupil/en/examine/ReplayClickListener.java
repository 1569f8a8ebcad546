/*
 * Click handler for the choice fragment's replay button. It passes each tap to the fragment's
 * playAudio.
 */
package com.norvevel.dictationpupil.en.examine;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final ChoiceExamineFragment fragment;

    ReplayClickListener(ChoiceExamineFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.playAudio();
    }
}
