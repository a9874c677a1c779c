/*
 * Computes a chart's layout in one pass over a working copy of its bounds. The title is cut off
 * the top, and the change buttons, legend and data sheet then get the same working rectangle in
 * turn; the plot receives what is left. Order matters: each step sees the rectangle as earlier
 * steps left it. The plot needs bounds before its axes are refreshed and laid out, and its axes
 * before its series. Finally the data sheet and the plot are aligned with each other.
 */
package com.fr.android.chart;

import android.graphics.Paint;

import com.fr.android.chart.datasheet.IFDataSheetGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.title.IFChartTitleGlyph;
import com.fr.android.stable.IFStringUtils;

/**
 * Lays a chart out in its bounds: the title takes a strip at the top, the change-chart dots one at
 * the bottom, the legend its side, the data sheet a table at the bottom; the plot gets the rest
 * (less its data tip bar), takes its axis ranges from the data and lays out its axes, then its
 * series, and the data sheet lines its columns up with the plot's categories.
 */
public class IFChartGlyphLayout {

    private IFChartGlyphLayout() {
    }

    public static void doLayout(Paint paint, IFChartGlyph chartGlyph) {
        IFChartRect bounds = chartGlyph.getBounds();
        if (bounds == null) {
            return;
        }
        // Works on a copy, so the chart's own bounds stay unchanged while the working rectangle
        // shrinks.
        IFChartRect chartBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // Layout measures text, so a new Paint is made when the caller passes none.
        Paint layoutPaint = paint == null ? new Paint() : paint;

        layoutTitle(chartGlyph.getTitleGlyph(), chartBounds);
        chartGlyph.initChangeButtons(chartBounds);
        IFLegendGlyph legend = chartGlyph.getLegendGlyph();
        // A hidden legend, or one with no items, is given null bounds and takes no space.
        if (legend != null && legend.isVisible() && legend.getItems() != null && legend.getItems().length > 0) {
            legend.layoutLegendAndRefreshChartBounds(layoutPaint, chartBounds);
        } else if (legend != null) {
            legend.setBounds(null);
        }

        IFPlotGlyph plot = chartGlyph.getPlotGlyph();
        if (plot == null) {
            return;
        }
        IFDataSheetGlyph dataSheet = chartGlyph.getDataSheetGlyph();
        boolean hasDataSheet = dataSheet != null && dataSheet.isVisible() && dataSheet.getSeriesSize() > 0;
        if (hasDataSheet) {
            // The data sheet takes its preferred height from the bottom of what remains, and the
            // plot loses that height. Example: with 300 left and a sheet height of 60, the sheet
            // starts 240 below the top and the plot keeps 240.
            IFChartDimension dim = dataSheet.getPrefferedSize(layoutPaint, chartGlyph);
            dataSheet.setBounds(new IFChartRect(chartBounds.getX(), chartBounds.getY() + chartBounds.getHeight() - dim.getHeight(),
                    chartBounds.getWidth(), dim.getHeight()));
            chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - dim.getHeight());
        }
        plot.dataTipInfoDoLayout(chartBounds);
        // Each call gets its own clone, so a later change to one rectangle does not move the
        // other.
        plot.setPlotZeroBounds(chartBounds.clone());
        plot.setBounds(chartBounds.clone());
        plot.refreshAxisGlyph();
        plot.layoutAxisGlyph();
        plot.layoutDataSeriesGlyph();
        if (hasDataSheet) {
            // Sheet and plot are laid out against each other only after the plot has placed its
            // series.
            dataSheet.doLayout(plot);
            plot.doLayout(dataSheet);
        }
    }

    /**
     * A visible title with text takes the whole width of a strip at the top, as tall as its text
     * (at most a fifth of the chart); its position aligns the text in the strip.
     */
    private static void layoutTitle(IFChartTitleGlyph title, IFChartRect chartBounds) {
        if (title == null) {
            return;
        }
        if (!title.isVisible() || IFStringUtils.isEmpty(title.getText())) {
            title.setBounds(null);
            return;
        }
        IFChartDimension dim = title.preferredDimension(chartBounds.getWidth(), chartBounds.getHeight());
        title.setBounds(new IFChartRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), dim.getHeight()));
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + dim.getHeight(), chartBounds.getWidth(),
                chartBounds.getHeight() - dim.getHeight());
    }
}
