/*
 * Touch listener on the book grid that blocks touches while the fragment is loading.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.MotionEvent;
import android.view.View;

class BookListTouchListener implements View.OnTouchListener {
    final BookListFragment fragment;

    BookListTouchListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the RecyclerView does not scroll or take clicks
        // during a load.
        return fragment.loading;
    }
}
