/*
 * Callbacks for touch gestures on charts: taps, drags, long-press drags and rotations, each
 * reported with IFPoint2D positions and the IFChartGlyph involved, plus a flag for whether
 * dragging is enabled.
 */
package com.fr.android.base;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.shape.IFPoint2D;

public interface IFChartHandler {
    public void onClick(IFPoint2D location, IFChartGlyph target);

    public void doOnMove(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target);

    public void onDragEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target);

    public void findLongPressDragTargetGlyph(IFChartGlyph target);

    public void findDragTargetGlyph(IFChartGlyph target);

    public void onDragStart(IFPoint2D p, IFChartGlyph target);

    public void longDragStart(IFPoint2D p, IFChartGlyph target);

    public void onRotateStart(IFPoint2D rotateCenter, IFChartGlyph target);

    public void onRotateEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target);

    public boolean isDragEnable();
}
