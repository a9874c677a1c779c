/*
 * Holds the rectangle of a drilled map's return button and lets callers hit-test taps against it.
 * A click asks the plot to go back one map layer and then redraw.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.shape.IFChartHandlerAdapter;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

/**
 * The "return" button of a drilled map (drawn by the map plot from the bitmap
 * "map_chart_return"): a tap goes back to the map one layer up.
 */
public class IFMapReturnButton extends IFChartHandlerAdapter {
    private final IFChartRect bounds;

    public IFMapReturnButton(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public boolean containsPoint(IFPoint2D point) {
        // onClick does not check the location itself, so hit testing is left to this method.
        return bounds.isContains(point);
    }

    @Override
    public void onClick(IFPoint2D location, IFChartGlyph target) {
        IFPlotGlyph plot = target.getPlotGlyph();
        if (plot != null) {
            plot.returnBackToLayer();
            // After the layer changes, the chart redraws without animation; a missing plot leaves
            // everything as it was.
            target.setNeedRefreshNoAnimate(true);
        }
    }
}
