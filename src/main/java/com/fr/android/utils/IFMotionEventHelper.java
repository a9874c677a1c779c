/*
 * Supplies gesture constants and touch geometry: distances between two points or two pointers, and
 * a tap test based on press duration.
 */
package com.fr.android.utils;

import android.view.MotionEvent;

public class IFMotionEventHelper {

	public static final int NATIVE_EVENT_CLICK = 11;
	public static final int NATIVE_EVENT_LONG_CLICK = 13;
	public static final int NATIVE_EVENT_SWIPE_LEFT = 17;
	public static final int NATIVE_EVENT_SWIPE_RIGHT = 19;
	public static final int NATIVE_DRAG = 23;
	public static final int NATIVE_DROP = 29;
	
	public static final int SINGLE_CLICK_TIME = 200;
	public static final int DOUBLE_CLICK_TIME = 300;
	public static final int DOUBLE_CLICK_DISTANCE = 20;
	public static final int SINGLE_CLICK_DISTANCE = 10;


	public static float get2PointerDistance(MotionEvent event) {
		float disX = 0;
		float disY = 0;
		// With fewer than two pointers it returns 0; pointers at (0,0) and (3,4) give 5.
		if (event.getPointerCount() >= 2) {
			disX = event.getX(0) - event.getX(1);
			disY = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(disX * disX + disY * disY);
		} else
			return 0;
	}


	public static boolean isSingleTap(MotionEvent e1) {
		if(e1 == null) {
			return false;
		}
		// Measures time from the down event to this one: down at 1000 ms and event at 1150 ms give
		// 150, under 200, so a tap.
		long dTime = e1.getEventTime() - e1.getDownTime();
		if (Math.abs(dTime) < SINGLE_CLICK_TIME) {
			return true;
		}
		return false;
	}

	
	public static float getDistance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

}
