/*
 * Callbacks the page view hands its double taps and multi-finger touches to; scale receives every
 * event of a zoom gesture.
 */
package com.fr.android.report;

import android.view.MotionEvent;

/**
 * What the page view hands on from the gestures it does not handle itself: a double tap and a
 * pinch.
 */
public interface IFDoubleTapListener {

    void doDoubleTap(MotionEvent e);

    /**
     * @return true when the event was taken as a zoom
     */
    boolean scale(MotionEvent event);
}
