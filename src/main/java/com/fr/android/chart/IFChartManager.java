/*
 * Keeps a process-wide registry from chart id to chart glyph. Charts are held through weak
 * references, so registered charts can still be garbage collected, and a collected chart reads as
 * missing. changeParameter4Form uses the registry to push hyperlink parameters into the form
 * widgets of every live chart.
 */
package com.fr.android.chart;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The charts shown, by chart id (registered when a chart is given its id), so that linked and
 * refreshed chart data (relateChartList) reaches them.
 */
public class IFChartManager {
    /**
     * Nothing in this class removes entries, so the ids of collected charts stay mapped to empty
     * references; lookups and scans skip those.
     */
    private static final Map<String, WeakReference<IFChartGlyph>> CHARTS = new HashMap<String, WeakReference<IFChartGlyph>>();

    private IFChartManager() {
    }

    public static synchronized void addChartGlyph(String chartID, IFChartGlyph chartGlyph) {
        if (IFStringUtils.isNotEmpty(chartID) && chartGlyph != null) {
            CHARTS.put(chartID, new WeakReference<IFChartGlyph>(chartGlyph));
        }
    }

    public static synchronized IFChartGlyph getChartGlyph(String chartID) {
        WeakReference<IFChartGlyph> ref = CHARTS.get(chartID);
        // Returns null both for an unknown id and for a chart that has already been collected.
        return ref == null ? null : ref.get();
    }

    /**
     * A chart hyperlink that links to the widget related sets its parameters (a JSON object of
     * name and value) into the form: every form widget, of the charts shown, named like a
     * parameter takes its value, so that the linked report finds it there.
     */
    public static void changeParameter4Form(String related, String parameters) {
        if (IFStringUtils.isEmpty(parameters)) {
            return;
        }
        JSONObject paras;
        try {
            paras = new JSONObject(parameters);
        } catch (JSONException e) {
            IFLogger.error("Error in chart parameters " + parameters);
            return;
        }
        // Each widget is checked against every parameter name. A name that matches related under
        // equalsNoCap is skipped, so the widget the link targets is not overwritten. Example:
        // {"area":"East"} with related "city" gives every widget whose name matches area the value
        // East.
        for (IFWidget widget : formWidgets()) {
            Iterator<String> names = paras.keys();
            while (names.hasNext()) {
                String name = names.next();
                if (IFUIHelper.equalsNoCap(name, widget.getWidgetName()) && !IFUIHelper.equalsNoCap(name, related)) {
                    widget.setValue(paras.optString(name));
                }
            }
        }
    }

    /**
     * Gathers the widgets of all live charts while holding the class lock. It drops nulls and
     * duplicates, so a widget shared by two charts is set only once per parameter.
     */
    private static synchronized List<IFWidget> formWidgets() {
        List<IFWidget> widgets = new ArrayList<IFWidget>();
        for (WeakReference<IFChartGlyph> ref : CHARTS.values()) {
            IFChartGlyph chart = ref.get();
            if (chart == null || chart.widgets == null) {
                continue;
            }
            for (IFWidget widget : chart.widgets) {
                if (widget != null && !widgets.contains(widget)) {
                    widgets.add(widget);
                }
            }
        }
        return widgets;
    }
}
