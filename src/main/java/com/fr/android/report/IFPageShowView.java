/*
 * Builds the adapter from the row blocks and sizes itself to the widest block; touches are split
 * between a zoom, which goes wholly to the listener, and taps, which are resolved to a cell
 * through the adapter. resetCurrentScale is how a zoom reaches the rows.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * The scrolling page of a report: a list of the row blocks cut by the grid. A tap goes to the cell
 * under it, a double tap and a pinch go to the listener (which zooms), and a zoom resizes the rows.
 */
public class IFPageShowView extends ListView {

    private IFPageShowAdapter adapter;

    private IFDoubleTapListener doubleTapListener;

    private GestureDetector gestureDetector;

    private int pageWidth;

    private boolean zooming = false;

    public IFPageShowView(Context context, org.mozilla.javascript.Context jsCx, List<IFPageItemCaches> items,
                          IFDoubleTapListener doubleTapListener) {
        super(context);
        this.doubleTapListener = doubleTapListener;
        setDivider(null);
        setDividerHeight(0);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(android.R.color.transparent);
        setBackgroundColor(Color.WHITE);
        adapter = new IFPageShowAdapter(context, jsCx, items);
        if (items != null) {
            for (IFPageItemCaches item : items) {
                // The list's unscaled width is the widest block; resetCurrentScale multiplies it.
                pageWidth = Math.max(pageWidth, item.getItemWidth());
            }
        }
        setAdapter(adapter);
        setLayoutParams(new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                clickCell(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (IFPageShowView.this.doubleTapListener != null) {
                    IFPageShowView.this.doubleTapListener.doDoubleTap(e);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Two fingers zoom; the zoom lasts until all fingers are up, so the list does not scroll
        // with the last finger.
        if (ev.getPointerCount() > 1 || zooming) {
            // Stays true through pointer-up and moves of the last finger, and turns false on the
            // final up or cancel; those events are still consumed, so neither the gesture detector
            // nor the list sees any of the zoom.
            zooming = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
            if (doubleTapListener != null) {
                doubleTapListener.scale(ev);
            }
            return true;
        }
        // Single-finger events feed both the detector, for taps, and the list, for scrolling.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    private void clickCell(MotionEvent e) {
        int position = pointToPosition((int) e.getX(), (int) e.getY());
        if (position == INVALID_POSITION) {
            return;
        }
        // Adapter positions become child indexes by subtracting the first visible one; the tap is
        // then made relative to that row's top-left.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        IFCell cell = adapter.findCell(position, e.getX() - row.getLeft(), e.getY() - row.getTop());
        if (cell != null) {
            cell.clickHandler(e);
        }
    }

    /**
     * Zooms the page to the given factor of the fitted size, e.g. 2 shows every cell twice as
     * wide.
     */
    public void resetCurrentScale(float scale) {
        adapter.setScale(scale);
        // Width scales with the page: pageWidth 800 at scale 2 gives 1600. notifyDataSetChanged
        // makes getView run again, which applies the new scale to each row.
        getLayoutParams().width = (int) (pageWidth * scale);
        setLayoutParams(getLayoutParams());
        adapter.notifyDataSetChanged();
    }

    public float getCurrentScale() {
        return adapter.getScale();
    }
}
