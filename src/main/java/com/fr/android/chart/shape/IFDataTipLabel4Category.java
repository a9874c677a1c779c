/*
 * Keeps the tap handling of the series row, null checks and redraw request included, and changes
 * only the move. A tap asks the plot for its category step from the chosen point's series and
 * category.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * The category row of the data tip bar: a tap moves the tip to the next category.
 */
public class IFDataTipLabel4Category extends IFDataTipLabel4Series {

    @Override
    protected void moveTip(IFPlotGlyph plot, IFDataPoint chosen, IFChartGlyph target) {
        // Both indices come from the chosen point, not from the data tip.
        plot.onDataTipCategoryClick(chosen.getSeriesIndex(), chosen.getCategoryIndex(), target);
    }
}
