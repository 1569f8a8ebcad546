/*
 * Click handler for one book cell that reports that book's course and bookid to the fragment's
 * CourseSelectListener.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.View;

import com.norvevel.dictationpupil.en.db.entity.DictBooks;

class BookClickListener implements View.OnClickListener {
    final BookListAdapter adapter;
    final int position;

    BookClickListener(BookListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the cell is bound, and each rebind installs a new listener
        // with the current position.
        adapter.fragment.listener.onBookSelected(((DictBooks) adapter.books.get(position)).course, ((DictBooks) adapter.books.get(position)).bookid);
    }
}
