/*
 * Extends a plot condition with the series type used by combined charts: which renderer draws the
 * series and, through an axis-position attribute, which value axis it uses. The factory methods
 * build a condition for one series. createTypeConditionAttr extracts just the type part.
 * getStackedSeriesList lists the series drawn together under this condition.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFChartAttrAxisPosition;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFDataSeriesCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Condition of a combined chart: besides the attributes, how the series it applies to are drawn
 * (renderer, IFChartConstants BAR_RENDERER ... BAR3D_STACK) and on which value axis. JSON adds
 * "renderer" and "axisPosition" ("LEFT"/"RIGHT") to those of IFConditionAttr.
 */
public class IFCustomAttr extends IFConditionAttr {
    /**
     * Bars are the renderer when the JSON or caller gives none.
     */
    private int renderer = IFChartConstants.BAR_RENDERER;

    public IFCustomAttr() {
    }

    public IFCustomAttr(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        // This runs after super has added the attributes, so the "axisPosition" string replaces
        // any axis attribute from "attrAxisPosition", as long as the two compare equal.
        renderer = json.optInt("renderer", IFChartConstants.BAR_RENDERER);
        if (json.has("axisPosition")) {
            addDataSeriesCondition(new IFChartAttrAxisPosition(json.optString("axisPosition")));
        }
    }

    /**
     * Series seriesIndex drawn as bars.
     */
    public static IFCustomAttr createBarCustomAttr(int seriesIndex) {
        return createCustomAttr(seriesIndex, IFChartConstants.BAR_RENDERER);
    }

    /**
     * Series seriesIndex drawn as a line, on the second (right) axis.
     */
    public static IFCustomAttr createLineCustomAttr(int seriesIndex) {
        // Without the explicit right-axis attribute, getAxisPosition would report the left axis.
        IFCustomAttr attr = createCustomAttr(seriesIndex, IFChartConstants.LINE_RENDERER);
        attr.addDataSeriesCondition(new IFChartAttrAxisPosition(IFChartAxisPosition.AXIS_RIGHT));
        return attr;
    }

    private static IFCustomAttr createCustomAttr(int seriesIndex, int renderer) {
        IFCustomAttr attr = new IFCustomAttr();
        // The condition covers only this series. Its category filter stays null, so every category
        // matches.
        attr.setSeriesIndexes(new int[]{seriesIndex});
        attr.setRenderer(renderer);
        return attr;
    }

    /**
     * A condition holding only the type part of this one: the same series, renderer and axis.
     */
    public IFCustomAttr createTypeConditionAttr() {
        // The copy shares the series index array and the axis attribute instance with this
        // condition rather than copying them. Colour and other attributes are left out.
        IFCustomAttr attr = new IFCustomAttr();
        attr.setSeriesIndexes(getSeriesIndexes());
        attr.setRenderer(renderer);
        IFDataSeriesCondition position = isContains(new IFChartAttrAxisPosition());
        if (position != null) {
            attr.addDataSeriesCondition(position);
        }
        return attr;
    }

    public int getRenderer() {
        return renderer;
    }

    public void setRenderer(int renderer) {
        this.renderer = renderer;
    }

    public IFChartAxisPosition getAxisPosition() {
        // A blank axis attribute serves only as a probe for the stored one. When none is stored,
        // the series goes on the left axis.
        IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) isContains(new IFChartAttrAxisPosition());
        return position == null ? IFChartAxisPosition.AXIS_LEFT : position.getAxisPosition();
    }

    public boolean isStackedBarShape() {
        return renderer == IFChartConstants.BAR_STACK;
    }

    /**
     * Indexes of the series in the list this condition applies to, in list order.
     */
    public Integer[] getStackedSeriesList(List<IFDataSeries> seriesList) {
        // The order follows seriesList, not seriesIndexes. Null entries are skipped.
        List<Integer> result = new ArrayList<Integer>();
        for (IFDataSeries series : seriesList) {
            if (series != null && isApplied(series)) {
                result.add(series.getSeriesIndex());
            }
        }
        return result.toArray(new Integer[result.size()]);
    }
}
