/*
 * Callbacks the host activity of CourseBookListFragment implements for refresh, book selection and
 * swipes.
 */
package com.norvevel.dictationpupil.en.ui;

public interface CourseModeListener {
	
	void onRefresh();
	
	void onBookSelected(String course, int bookId);
	
	void onPageSwiped(boolean isNext);
}
