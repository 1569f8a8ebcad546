/*
 * Adds left and right swipe detection and a list of raw touch observers to an activity. Each touch
 * event goes first to every registered listener, whose return values are ignored, then to the
 * GestureDetector built in onCreate, but only while swipes are enabled, and last to normal
 * dispatch. Neither the listeners nor the detector can consume an event. Subclasses implement the
 * two swipe callbacks and turn detection on with setSwipeEnabled.
 */
package com.norvevel.dictationpupil.en.core;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 支持左右滑动手势的Activity基类：触摸事件先交给注册的监听器，再用于识别左右滑动
 */
public abstract class GestureBasicActivity extends BasicActivity {

	public interface MyOnTouchListener {
		boolean onTouch(MotionEvent ev);
	}

	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();
	private GestureDetector gestureDetector;
	/**
	 * False until a subclass calls setSwipeEnabled(true), so by default no fling reaches the
	 * detector.
	 */
	private boolean swipeEnabled;

	public void registerOneTouchListener(MyOnTouchListener listener) {
		onTouchListeners.add(listener);
	}

	public void removeOneTouchListener(MyOnTouchListener listener) {
		onTouchListeners.remove(listener);
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	protected abstract void onSwipeToLeft();

	protected abstract void onSwipeToRight();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 横向滑动超过120且速度超过200才算，纵向超过250不算
				if (e1 == null || e2 == null || Math.abs(e1.getY() - e2.getY()) > 250) {
					return false;
				}
				// Left means the finger moved toward smaller x. A fling from x 400 to x 250 moves
				// 150 px with velocity -300, which passes both limits and counts as a swipe to the
				// left.
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					onSwipeToLeft();
					return true;
				} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
					onSwipeToRight();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (int i = 0; i < onTouchListeners.size(); i++) {
			onTouchListeners.get(i).onTouch(ev);
		}
		if (swipeEnabled) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
