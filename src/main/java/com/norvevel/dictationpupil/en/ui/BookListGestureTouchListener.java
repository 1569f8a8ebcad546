/*
 * Links the hosting GestureBasicActivity's touch listener hook to a GestureDetector whose
 * callbacks are the BookListFragment.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvevel.dictationpupil.en.core.GestureBasicActivity.MyOnTouchListener;

class BookListGestureTouchListener implements MyOnTouchListener {
    final BookListFragment fragment;
    final GestureDetector detector;

    BookListGestureTouchListener(BookListFragment fragment, GestureDetector detector) {
        this.fragment = fragment;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        // The detector's result is returned unchanged, so a recognized fling reports true.
        return detector.onTouchEvent(ev);
    }
}
