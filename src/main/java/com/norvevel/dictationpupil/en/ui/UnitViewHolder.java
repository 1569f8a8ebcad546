/*
 * Holds the four TextViews of a word row in the unit list, along with the owning activity.
 */
package com.norvevel.dictationpupil.en.ui;

import android.widget.TextView;

class UnitViewHolder {
	
	final CourseAsignedBookUnitActivity activity;
	
	UnitViewHolder(CourseAsignedBookUnitActivity activity) {
		this.activity = activity;
	}
	
	public TextView wordText;
	
	public TextView indexText;
	
	public TextView passTimesText;
	
	public TextView meansText;
}
