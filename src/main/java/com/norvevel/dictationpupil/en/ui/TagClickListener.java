/*
 * Plays audio for whatever the clicked view carries as its tag, passing the tag's text to the unit
 * activity's playAudio.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final CourseAsignedBookUnitActivity activity;

    TagClickListener(CourseAsignedBookUnitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playAudio(v.getTag().toString());
    }
}
