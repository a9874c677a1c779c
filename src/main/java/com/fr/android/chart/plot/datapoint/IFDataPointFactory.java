/*
 * Finds the point class by name through reflection and calls its JSONObject constructor. In every
 * other case it falls back to a plain point.
 */
package com.fr.android.chart.plot.datapoint;

import com.fr.android.stable.IFLogger;

import org.json.JSONObject;

/**
 * Builds a data point from its JSON and the series' point type ("DataPoint", "DataPoint4Pie",
 * "DataPoint4XY", "DataPoint4Bubble", "DataPoint4Stock", "DataPoint4Gantt", "DataPoint4Map"): the
 * class IF + type of this package, made with its JSON constructor. An unknown or missing type gives
 * a plain IFDataPoint.
 */
public class IFDataPointFactory {
    private static final String POINT_PACKAGE = "com.fr.android.chart.plot.datapoint.IF";

    private IFDataPointFactory() {
    }

    public static IFDataPoint createDataPoint(JSONObject json, String dataPointType) {
        // A null or empty type skips reflection entirely.
        if (dataPointType != null && !dataPointType.isEmpty()) {
            try {
                Class<?> pointClass = Class.forName(POINT_PACKAGE + dataPointType);
                // A class that exists but is not a data point falls through to the plain point
                // without logging.
                if (IFDataPoint.class.isAssignableFrom(pointClass)) {
                    return (IFDataPoint) pointClass.getConstructor(JSONObject.class).newInstance(json);
                }
            } catch (ReflectiveOperationException e) {
                // A missing class or constructor, or a constructor that throws, is logged and also
                // falls back to the plain point.
                IFLogger.error("Unknown data point type " + dataPointType, e);
            }
        }
        return new IFDataPoint(json);
    }
}
