/*
 * Supplies empty bodies for every gesture callback of IFChartHandler, so a subclass overrides only
 * the gestures it handles. Unless a subclass overrides isDragEnable, it reports that it cannot be
 * dragged.
 */
package com.fr.android.chart.shape;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartGlyph;

/**
 * A touch target of a chart that reacts to few gestures: every gesture does nothing and it cannot
 * be dragged until a subclass says otherwise.
 */
public abstract class IFChartHandlerAdapter implements IFChartHandler {

    @Override
    public void onClick(IFPoint2D location, IFChartGlyph target) {
    }

    @Override
    public void doOnMove(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target) {
    }

    @Override
    public void onDragEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target) {
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph target) {
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph target) {
    }

    @Override
    public void onDragStart(IFPoint2D p, IFChartGlyph target) {
    }

    @Override
    public void longDragStart(IFPoint2D p, IFChartGlyph target) {
    }

    @Override
    public void onRotateStart(IFPoint2D rotateCenter, IFChartGlyph target) {
    }

    @Override
    public void onRotateEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target) {
    }

    @Override
    public boolean isDragEnable() {
        // A drag never starts on a handler that keeps this answer, so its drag callbacks are never
        // reached through dragging.
        return false;
    }
}
