/*
 * Creates data series from JSON. It looks up "type" in a static registry of two names and calls
 * that class's public single-JSONObject constructor by reflection. Null options, a missing or
 * unknown type, or any reflection failure give null. The reflection failures are logged.
 */
package com.fr.android.chart.plot;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFChartDataSeriesFactory {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static Map<String, Class<? extends IFDataSeries>> series = new HashMap<String, Class<? extends IFDataSeries>>();

    static {
        series.put("DataSeries", IFDataSeries.class);
        series.put("DataSeries4Area", IFDataSeries4Area.class);
    }

    public static IFDataSeries createDataSeries(JSONObject options) {
        if(options == null) {
            return null;
        }

        String type = options.optString("type");
        Class<? extends IFDataSeries> clazz = series.get(type);
        if (clazz == null) {
            return null;
        }

        try {
            // getConstructor finds only a public constructor. An exception thrown inside the
            // constructor arrives wrapped in InvocationTargetException.
            Constructor<? extends IFDataSeries> constructor = clazz.getConstructor(JSONObject.class);
            return constructor.newInstance(options);
        } catch (NoSuchMethodException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InstantiationException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            IFLogger.error(e.getMessage(), e);
        }

        return null;
    }
}
