/*
 * Scrolling comes wholly from HorizontalScrollView; the two overrides only check the finger count
 * before passing an event on.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller around a report page. It leaves gestures of two or more fingers to its
 * content, so a pinch reaches the page view and zooms instead of scrolling.
 */
public class IFHorizontalScrollView extends HorizontalScrollView {

    public IFHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a second finger down it never takes the gesture from its child, even in the middle
        // of a drag.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers events that already come here because this view took the gesture earlier; with
        // two fingers it stops consuming them.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
