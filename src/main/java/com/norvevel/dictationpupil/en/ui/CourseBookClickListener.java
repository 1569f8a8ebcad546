/*
 * Row click handler that reports the book at a fixed list position to the fragment's host activity
 * through its CourseModeListener.
 */
package com.norvevel.dictationpupil.en.ui;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.norvevel.dictationpupil.en.db.entity.DictBooks;

class CourseBookClickListener implements OnClickListener {

	final CourseBookListAdapter adapter;
	/**
	 * Fixed when the row is bound; getView creates a new listener on every bind, so a recycled row
	 * points at its current book.
	 */
	final int position;
    
    CourseBookClickListener(CourseBookListAdapter adt, int pos){
        adapter = adt;
        position = pos;
    }
    
	@Override
	public void onClick(View v) {
		Log.i(CourseBookListFragment.TAG, "mine is " + position);
		
		// The course and book id are read from the adapter's current list, so the position must
		// still be in range for that list.
		adapter.fragment.listener.onBookSelected(((DictBooks)adapter.books.get(position)).course, ((DictBooks)adapter.books.get(position)).bookid);
	}

}
