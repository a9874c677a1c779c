/*
 * Turns a plot type name from chart JSON into a plot object by reflection, and gives code-built
 * plots a default axis font. Creation tries the two-argument constructor first and falls back to
 * the no-argument one. Every failure ends in null, never in an exception, so callers must check
 * the result.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * Builds the plot of a chart from its JSON and plot type ("Bar2DPlotGlyph", "PiePlotGlyph", ...):
 * the class IF + type of this package, made with its (JSONObject, IFChartGlyph) constructor, or
 * with its no-argument one when it has none (the funnel).
 */
public class IFChartPlotFactory {
    private static final String PLOT_PACKAGE = "com.fr.android.chart.plot.IF";
    /**
     * Font size of axis labels in BI charts, in dip.
     */
    private static final int BI_FONT_SIZE = 10;

    private IFChartPlotFactory() {
    }

    /**
     * Null when there is no JSON or the type names no plot.
     */
    public static IFPlotGlyph createPlotGlyph(JSONObject json, String plotType, IFChartGlyph chartGlyph) {
        if (json == null || IFStringUtils.isEmpty(plotType)) {
            return null;
        }
        try {
            // For example, "Bar2DPlotGlyph" resolves to
            // com.fr.android.chart.plot.IFBar2DPlotGlyph. A type naming no class raises
            // ClassNotFoundException, which is logged below.
            Class<?> plotClass = Class.forName(PLOT_PACKAGE + plotType);
            // A class that exists but is not an IFPlotGlyph gives null without a log entry, and
            // this check keeps the casts below from failing.
            if (!IFPlotGlyph.class.isAssignableFrom(plotClass)) {
                return null;
            }
            try {
                Constructor<?> ctor = plotClass.getConstructor(JSONObject.class, IFChartGlyph.class);
                return (IFPlotGlyph) ctor.newInstance(json, chartGlyph);
            } catch (NoSuchMethodException e) {
                // The no-argument path ignores both json and chartGlyph, so such a plot gets none
                // of the JSON settings.
                return (IFPlotGlyph) plotClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            IFLogger.error("Unknown plot type " + plotType, e);
            return null;
        }
    }

    /**
     * Gives the axes of a plot built in code (BI) the chart font, where they have none.
     */
    public static void setChartFontAttr(IFPlotGlyph plotGlyph) {
        if (plotGlyph == null) {
            return;
        }
        // Only a radar plot has the extra radar axis. Any null slot in the array is skipped below.
        IFAxisGlyph radarAxis = plotGlyph instanceof IFRadarPlotGlyph ? ((IFRadarPlotGlyph) plotGlyph).getRadarAxisGlyph() : null;
        IFAxisGlyph[] axes = {plotGlyph.getxAxisGlyph(), plotGlyph.getyAxisGlyph(), plotGlyph.getSecondAxisGlyph(), radarAxis};
        for (IFAxisGlyph axis : axes) {
            // An axis that already has a text attribute keeps it. Each axis gets its own attribute
            // object, sized by converting BI_FONT_SIZE with dip2px4Chart.
            if (axis != null && axis.getTextAttr() == null) {
                axis.setTextAttr(new IFChartTextAttr(IFHelper.dip2px4Chart(BI_FONT_SIZE)));
            }
        }
    }
}
