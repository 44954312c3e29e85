/*
 * Grid view that detects fast swipes. Each touch goes first to a GestureDetector, whose onDown and
 * onFling callbacks record the swipe direction in flingDir and pass horizontal swipes to the
 * hosting WindowsManager. While a direction is recorded, the grid skips its own touch handling.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import com.fenbelio.dzh.WindowsManager;
import com.fenbelio.dzh.util.Functions;

public class MyGrid extends GridView implements GestureDetector.OnGestureListener {
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	int flingDir;
	protected GestureDetector mGestureDetector;
	protected WindowsManager application;
	
	public MyGrid(Context context) {
		super(context);
		// The context must be the WindowsManager activity, or this cast throws.
		application = (WindowsManager)context;
		mGestureDetector = new GestureDetector(this);
	}
	
	public MyGrid(Context context, AttributeSet attr) {
		super(context, attr);
		application = (WindowsManager)context;
		mGestureDetector = new GestureDetector(this);
	}
	
	public void onFlingLeft(){
		application.onFlingLeft();
	}
	
	public void onFlingRight(){
		application.onFlingRight();
	}
	
	public int getFlingDir() {
		return flingDir;
	}
	
	public void resetFlingDir() {
		flingDir = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Any recognised swipe (1 to 4) keeps the event from GridView, so a swipe doesn't also
		// scroll or select.
		if (flingDir > 0) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		// Each gesture starts with no direction, so an earlier swipe never blocks the next one.
		resetFlingDir();
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// Checks run in the order up, down, left, right, each needing over 120 pixels of
			// travel and over 200 pixels per second on that axis; for example x going from 400 to
			// 200 at velocityX -900 gives left, flingDir 3.
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 1;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 2;
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 3;
				onFlingLeft();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				flingDir = 4;
				onFlingRight();
			} else {
				flingDir = 0;
			}
		} catch (Exception e) {
			// After an exception flingDir keeps its previous value.
			Functions.Log(this.toString(), "fling dir=" + flingDir + ";fling exception=" + e.toString());
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
