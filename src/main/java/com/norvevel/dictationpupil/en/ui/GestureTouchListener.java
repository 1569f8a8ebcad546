/*
 * Adapter that receives touch events from GestureBasicActivity and passes them to the fragment's
 * GestureDetector, which calls the fragment's gesture callbacks such as onFling.
 */
package com.norvevel.dictationpupil.en.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvevel.dictationpupil.en.core.GestureBasicActivity.MyOnTouchListener;

class GestureTouchListener implements MyOnTouchListener {
    
    final GestureDetector detector;
    final CourseBookListFragment fragment;
    
    GestureTouchListener(CourseBookListFragment f, GestureDetector d){
        fragment = f;
        detector = d;
    }
    
    @Override
    public boolean onTouch(MotionEvent event) {
        // The detector's result is returned to the activity as this listener's result.
        return detector.onTouchEvent(event);
        
    }
    
}
