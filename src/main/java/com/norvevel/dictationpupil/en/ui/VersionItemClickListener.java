/*
 * Grid click listener that passes a tapped cell to the filter activity as a "version" selection
 * over its versions list.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.widget.AdapterView;

class VersionItemClickListener implements AdapterView.OnItemClickListener {
    final CourseFilterActivity activity;

    VersionItemClickListener(CourseFilterActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.onItemSelected(view, position, "version", activity.versions);
    }
}
