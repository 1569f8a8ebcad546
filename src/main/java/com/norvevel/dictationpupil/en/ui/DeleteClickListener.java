/*
 * Per-row click handler for the delete icon that opens the fragment's confirmation popup for the
 * row's course and book id.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DeleteClickListener implements OnClickListener{

    final CourseBookListAdapter adapter;
    /**
     * Captured when the row is bound, so a recycled row gets a fresh listener with its own book.
     */
    final String course;
    final int bookId;
    
    DeleteClickListener(CourseBookListAdapter adt, String c, int i){
        adapter = adt;
        course = c;
        bookId = i;
    }
    
    @Override
    public void onClick(View v) {
        adapter.fragment.showDeleteDialog(course, bookId);
    }
    
}
