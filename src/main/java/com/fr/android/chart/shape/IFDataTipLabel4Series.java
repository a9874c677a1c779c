/*
 * Handles a tap on the tip bar's series row. It reads the plot's chosen point, and the moveTip
 * hook asks the plot to move the tip from that point. Then an animated redraw is requested.
 * Subclasses replace only moveTip, so the null checks and the redraw request stay shared.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * The series row of the data tip bar: a tap moves the tip to the next series.
 */
public class IFDataTipLabel4Series extends IFChartHandlerAdapter {

    @Override
    public void onClick(IFPoint2D location, IFChartGlyph target) {
        IFPlotGlyph plot = target.getPlotGlyph();
        IFDataPoint chosen = plot == null ? null : plot.getChooseDataPoint();
        // With no plot or no chosen point, the method returns before the redraw request, so the
        // chart stays as it is.
        if (chosen == null) {
            return;
        }
        moveTip(plot, chosen, target);
        // Set after the move, so the animated draw shows the tip at its new point.
        target.setNeedAnimateDraw(true);
    }

    /**
     * The hook a subclass overrides. Here the plot receives the chosen point's series and category
     * indices.
     */
    protected void moveTip(IFPlotGlyph plot, IFDataPoint chosen, IFChartGlyph target) {
        plot.onDataTipSeriesClick(chosen.getSeriesIndex(), chosen.getCategoryIndex(), target);
    }
}
