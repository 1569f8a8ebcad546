package com.norvevel.dictationpupil.en.ui;

import android.widget.TextView;

/**
 * Holds the four text views of one word row for reuse.
 */
class UnitViewHolder {
	
	final CourseAsignedBookUnitActivity activity;
	
	UnitViewHolder(CourseAsignedBookUnitActivity activity) {
		this.activity = activity;
	}
	
	public TextView wordText;
	
	public TextView statusText;
	
	public TextView phoneticText;
	
	public TextView meaningText;
}
