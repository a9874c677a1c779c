package com.fr.android.chart.shape;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * The category row of the data tip bar: a tap moves the tip to the next category.
 */
public class IFDataTipLabel4Category extends IFChartHandlerAdapter {

    @Override
    public void onClick(IFPoint2D location, IFChartGlyph target) {
        IFPlotGlyph plot = target.getPlotGlyph();
        IFDataPoint chosen = plot == null ? null : plot.getChooseDataPoint();
        if (chosen == null) {
            return;
        }
        plot.onDataTipCategoryClick(chosen.getSeriesIndex(), chosen.getCategoryIndex(), target);
        target.setNeedAnimateDraw(true);
    }
}
