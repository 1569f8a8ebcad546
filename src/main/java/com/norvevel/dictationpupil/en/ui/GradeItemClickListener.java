/*
 * Grid click listener that forwards a tapped cell to the filter activity as a "grade" selection
 * over its grades list.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.widget.AdapterView;

class GradeItemClickListener implements AdapterView.OnItemClickListener {
    final CourseFilterActivity activity;

    GradeItemClickListener(CourseFilterActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.onItemSelected(view, position, "grade", activity.grades);
    }
}
