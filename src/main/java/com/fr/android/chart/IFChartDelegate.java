/*
 * Callbacks through which a chart reports taps, long presses and choices made on its data points.
 */
package com.fr.android.chart;

import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * Told of the user's gestures on the data points of a chart (used by BI).
 */
public interface IFChartDelegate {

    void singleTap(IFDataPoint dataPoint);

    void onLongPress(IFDataPoint dataPoint);

    void oneChooseDataPoint(IFDataPoint dataPoint);
}
