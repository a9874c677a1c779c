/*
 * Merges the Android gesture and double-tap listener interfaces into one type. A single object can
 * therefore be handed to a GestureDetector for both sets of events. It only redeclares their
 * methods and adds none.
 */
package com.fr.android.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public interface IFTouchEventManager extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    boolean onSingleTapConfirmed(MotionEvent e);

	boolean onDoubleTap(MotionEvent e);

	boolean onDoubleTapEvent(MotionEvent e);

	boolean onDown(MotionEvent e);

	void onShowPress(MotionEvent e);

	boolean onSingleTapUp(MotionEvent e);

	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	void onLongPress(MotionEvent e);

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
