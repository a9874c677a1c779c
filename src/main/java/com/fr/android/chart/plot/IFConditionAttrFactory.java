/*
 * Supplies the fallback attribute when no condition holds one of the requested kind. It picks a
 * colour from the given array by series or category index, falling back to the chart palette, and
 * wraps it as a colour or background attribute. Any other kind comes back unchanged.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * Makes the attribute a series or data point has when no condition gives one.
 */
public class IFConditionAttrFactory {

    private IFConditionAttrFactory() {
    }

    /**
     * A colour or background attribute takes the colour at the target's series index (or category
     * index when byCategory is set) in colors, cycled, or in the chart palette when colors is empty
     * (a plot that lays out another's series); any other kind, or no colours, keeps the prototype
     * with its defaults.
     */
    public static IFDataSeriesCondition createNewCondition(IFDataSeriesCondition prototype, Object target, int[] colors, boolean byCategory) {
        // With null colours nothing is made, and the caller gets the same prototype instance it
        // passed in.
        if (colors == null) {
            return prototype;
        }
        // A target that is neither a point nor a series uses index 0, the first colour.
        int index = 0;
        if (target instanceof IFDataPoint) {
            IFDataPoint point = (IFDataPoint) target;
            index = byCategory ? point.getCategoryIndex() : point.getSeriesIndex();
        } else if (target instanceof IFDataSeries) {
            index = ((IFDataSeries) target).getSeriesIndex();
        }
        // An empty array asks for a palette just long enough for this index. For index 3, it
        // builds 4 colours and takes colors[3].
        if (colors.length == 0) {
            colors = IFChartBaseUtils.createFillColorArray(null, Math.abs(index) + 1);
        }
        // Colours cycle. With 3 colours, index 4 takes colors[1], and index -2 takes colors[2].
        int color = colors[Math.abs(index) % colors.length];
        if (prototype instanceof IFChartAttrBackground) {
            // A new background attribute is built each call, so callers don't share one mutable
            // instance.
            IFChartAttrBackground background = new IFChartAttrBackground();
            background.setSeriesBackground(IFColorBackground.getInstance(color));
            return background;
        }
        if (prototype instanceof IFChartAttrColor) {
            return new IFChartAttrColor(color);
        }
        return prototype;
    }
}
