/*
 * Holds the views found once when a book row is inflated, so recycled rows skip the lookups.
 */
package com.norvevel.dictationpupil.en.ui;

import android.widget.ImageView;
import android.widget.TextView;

import dormeTix.RoundProgressBar;

class CourseBookViewHolder {
	public ImageView cover;
	public TextView title;
	public TextView publisher;
	public RoundProgressBar progressBar;
	public ImageView deleteButton;
	
	/**
	 * Not read within the holder itself.
	 */
	final CourseBookListAdapter adapter;
	
	CourseBookViewHolder(CourseBookListAdapter adt){
		adapter = adt;
	}
}
