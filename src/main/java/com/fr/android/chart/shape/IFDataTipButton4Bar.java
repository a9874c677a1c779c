/*
 * Makes the data tip knob of track-based charts draggable. onDragStart records where the knob was.
 * Each move hands both touch points, this knob and the tip's series to the plot, then refreshes
 * the chart. On release the plot aligns the tip to its series and category. makeSure4Drag turns an
 * offset from the drag start into a knob position held on the track.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;

/**
 * The knob of a category chart's data tip: it slides along its axis track, choosing the point it
 * passes, and settles on the nearest point when let go.
 */
public class IFDataTipButton4Bar extends IFDataTipButton {
    /**
     * Read at every move and release, so the tip's current series and category are used.
     */
    private final IFDataTip dataTip;
    private double startX;
    private double startY;

    public IFDataTipButton4Bar(IFDataTip dataTip) {
        this.dataTip = dataTip;
    }

    @Override
    public boolean isDragEnable() {
        // Overrides the adapter's false, so this knob can start a drag.
        return true;
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph target) {
        target.setDragTarget(this);
    }

    @Override
    public void onDragStart(IFPoint2D p, IFChartGlyph target) {
        // getCenterX already returns the drag position while dragged, so a second drag continues
        // from where the knob was left, not from the point.
        startX = getCenterX();
        startY = getCenterY();
    }

    @Override
    public void doOnMove(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target) {
        IFPlotGlyph plot = target.getPlotGlyph();
        // A move without a plot or with a missing point does nothing and refreshes nothing.
        if (plot == null || p1 == null || p2 == null) {
            return;
        }
        plot.onDataTipButtonDrag(p1, p2, this, dataTip.getSeriesNum(), target);
        target.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph target) {
        IFPlotGlyph plot = target.getPlotGlyph();
        if (plot == null) {
            return;
        }
        // Lets the plot settle the tip on its current series and category. The knob keeps dragged
        // set until reset() is called.
        plot.alignDataTip(dataTip.getSeriesNum(), dataTip.getCategoryNum());
        target.refreshNoLayoutNoChangeAxis();
    }

    /**
     * Moves the knob by (dx, dy) from where the drag began, along its track and not past its ends.
     */
    public void makeSure4Drag(double dx, double dy) {
        // The flag is set before the position, and the coordinate off the track stays at the drag
        // start.
        dragged = true;
        dragX = startX;
        dragY = startY;
        if (isOnHorizontalTrack()) {
            // Example: axisX 50, axisLength 200, startX 100 and dx 180 give 280, which is held to
            // 250, the far end of the track.
            dragX = clamp(startX + dx, axisX, axisX + axisLength);
        } else {
            // The track runs up the screen, so its far end is axisY - axisLength. clamp accepts
            // the two bounds in either order.
            dragY = clamp(startY + dy, axisY, axisY - axisLength);
        }
    }

    private static double clamp(double v, double a, double b) {
        // Example: bounds 250 and 50 with v -10 give max(50, min(250, -10)) = 50. A value between
        // the bounds comes back unchanged.
        return Math.max(Math.min(a, b), Math.min(Math.max(a, b), v));
    }
}
