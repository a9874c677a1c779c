/*
 * Names the kinds of animated path drawing, so that path code can pick how a series path unfolds.
 */
package com.fr.android.chart;

/**
 * Which animated drawing a chart path uses: none (the path as it is), a line, an area, the top
 * fold line of an area, a stock high-low line, a radar growing out of or shrinking into its
 * centre, or an XY scatter line.
 */
public enum IFChartActionPlot {
    NONE, LINE, AREA, TOPFOLDLINE, HIGHLOWLINE, RADAR, RADAR_DISAPPEAR, XY
}
