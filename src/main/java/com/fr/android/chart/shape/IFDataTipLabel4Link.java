/*
 * Handles a tap on a map's tip bar by passing the chosen point's hyperlink to the chart. A tap
 * with no plot, or with no chosen point, does nothing.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * The data tip bar of a map: a tap follows the hyperlink of the chosen area.
 */
public class IFDataTipLabel4Link extends IFChartHandlerAdapter {

    @Override
    public void onClick(IFPoint2D location, IFChartGlyph target) {
        IFPlotGlyph plot = target.getPlotGlyph();
        // The plot can be missing, so the chosen point falls back to null, and the tap is then
        // ignored.
        IFDataPoint chosen = plot == null ? null : plot.getChooseDataPoint();
        if (chosen != null) {
            // Only the hyperlink is passed on. No redraw is asked for.
            target.getClickAttr(chosen.getHyperlink());
        }
    }
}
