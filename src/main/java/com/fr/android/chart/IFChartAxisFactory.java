/*
 * Creates axis glyphs by reflection. The type name is appended to a fixed package and class
 * prefix; the class is then loaded, checked to be an axis, and built through its constructor that
 * takes the axis JSON.
 */
package com.fr.android.chart;

import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

/**
 * Builds an axis from its JSON and type name ("CategoryAxisGlyph", "DateAxisGlyph",
 * "ValueAxisGlyph", "RangeAxisGlyph", "RadarAxisGlyph" and their "...4Pad" kinds): the class
 * chart.axis.IF + type, made with its JSON constructor.
 */
public class IFChartAxisFactory {
    private static final String AXIS_PACKAGE = "com.fr.android.chart.axis.IF";

    private IFChartAxisFactory() {
    }

    /**
     * Null when there is no JSON (an axis the plot does not have) or the type names no axis.
     */
    public static IFAxisGlyph createAxisGlyph(JSONObject json, String type) {
        if (json == null || IFStringUtils.isEmpty(type)) {
            return null;
        }
        try {
            Class<?> axisClass = Class.forName(AXIS_PACKAGE + type);
            // Catches a type that names a class in that package which is not an axis; without this
            // check the cast would fail.
            if (!IFAxisGlyph.class.isAssignableFrom(axisClass)) {
                return null;
            }
            return (IFAxisGlyph) axisClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (ReflectiveOperationException e) {
            IFLogger.error("Unknown axis type " + type, e);
            return null;
        }
    }
}
