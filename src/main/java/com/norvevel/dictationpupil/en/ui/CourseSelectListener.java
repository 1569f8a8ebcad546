/*
 * Declares the same three callbacks as CourseModeListener, listed in a different order.
 */
package com.norvevel.dictationpupil.en.ui;

public interface CourseSelectListener {
    
	void onBookSelected(String course, int bookId);
	
	void onPageSwiped(boolean isNext);

	void onRefresh();
}
