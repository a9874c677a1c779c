/*
 * Shows a form's chart widget by two rounds of requests. The first size it gets triggers
 * loadChart, which sends the pixel size and parameters for the chart source. showSource then
 * fetches every chart the source lists through loadCharts, and showChart draws them as a map or as
 * glyphs. A widget it depends on calls relate and a linking chart or report calls
 * dealRelateReport; both reload once a first load has happened. loadCount ties each answer to its
 * load, so only the newest one is shown. The static loadCharts and addGlyphs take everything they
 * need as arguments.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPainter;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.chart.IFGisMap;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Chart widget ("chartwidget") on a phone: once it knows its size it asks the server for the
 * chart's source at that size (fr_form/form_getsource), with the values of the widgets it depends
 * on, then fetches the chart (chart/writer_out_html) and shows it. A GIS chart shows as a map.
 * It loads again when a widget it depends on changes, or a chart or report links to it.
 */
public class IFChart extends IFWidget {

    /**
     * In dip; at density 2 the minimum is 500 pixels.
     */
    private static final int MIN_HEIGHT = 250;

    /**
     * The only child view; each show empties it before adding the new chart.
     */
    private FrameLayout chartArea;

    /**
     * The sibling widgets searched for the names in "dependence"; until setWidgets is called they
     * are null, and the parameters then carry no widget values.
     */
    private ArrayList<IFWidget> widgets;

    /**
     * Values set by a chart or report linking to this one; they win over the widgets' values.
     */
    private JSONObject relatedParas = new JSONObject();

    /**
     * The size of the last load in pixels; it stays 0 until the first load, which relate takes as
     * not loaded yet.
     */
    private int loadedWidth;

    private int loadedHeight;

    /**
     * Counts the loads, so that the answer to an older one is dropped.
     */
    private int loadCount;

    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                   String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        chartArea = new FrameLayout(context);
        // Fills the widget, so the chart area's size is the widget's size.
        chartArea.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return chartArea;
    }

    @Override
    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A re-layout at the size already loaded, say 600×400 again, sends nothing, and neither
        // does a zero size while the widget is hidden.
        if (w > 0 && h > 0 && (w != loadedWidth || h != loadedHeight)) {
            // The request is sent after this layout pass, so that the chart is added outside it.
            post(new Runnable() {
                @Override
                public void run() {
                    // loadChart reads getWidth and getHeight when it runs, not w and h. Two size
                    // changes before it runs post two loads, and loadCount drops the older answer.
                    loadChart();
                }
            });
        }
    }

    /**
     * A widget this chart depends on has changed.
     */
    @Override
    public void relate() {
        // A change before the first load is not lost, because that load reads the widgets' values
        // as they stand then.
        if (loadedWidth > 0) {
            loadChart();
        }
    }

    /**
     * A chart or report links to this chart with these values (a JSON object).
     */
    @Override
    public void dealRelateReport(String para) {
        try {
            JSONObject values = new JSONObject(para);
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values add to those of earlier links: a name sent again replaces its old value,
                // and the other names stay.
                relatedParas.put(key, values.opt(key));
            }
        } catch (JSONException e) {
            // Malformed text is logged, and the chart still reloads with the values it had.
            IFLogger.error(e.getMessage());
        }
        relate();
    }

    @Override
    public int getWidgetMinimumHeight() {
        return IFHelper.dip2px(getContext(), MIN_HEIGHT);
    }

    private void loadChart() {
        // Recorded before the request, so onSizeChanged compares against the size asked for even
        // while the answer is pending.
        loadedWidth = getWidth();
        loadedHeight = getHeight();
        // Captured by the callbacks below; showSource compares it with loadCount when the charts
        // arrive.
        final int load = ++loadCount;
        // Offline, the source comes from the cache by entry and widget name, with no size or
        // parameters, and a cache miss leaves the old chart in place.
        if (IFAppConfig.isOffLine) {
            IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
            JSONObject source = cacheManager.getFormChartWidget(entryInfoID, widgetName);
            cacheManager.closeDB();
            if (source != null) {
                showSource(load, source);
            }
            return;
        }
        JSONObject size = new JSONObject();
        try {
            // In pixels, as in {"width":600,"height":400}.
            size.put("width", loadedWidth);
            size.put("height", loadedHeight);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("__chartsourcename__", widgetName);
        others.put("__chartsize__", size.toString());
        others.put("__parameters__", getParameters().toString());
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "form_getsource", others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject source) {
                // A null source or a failure leaves the chart shown before unchanged; the failure
                // is only logged.
                if (source != null) {
                    showSource(load, source);
                }
            }

            @Override
            public void loadFail() {
                IFLogger.error("Failed to load the chart " + widgetName);
            }
        });
    }

    /**
     * The chart's parameters: those its options depend on ("dependPara.para", "$" dropped), the
     * current values of the widgets it depends on, the values the linkage gave it, and those a
     * linking chart or report sent, each overriding the ones before.
     */
    private JSONObject getParameters() {
        JSONObject paras = new JSONObject();
        try {
            JSONObject depPara = options.optJSONObject("dependPara");
            JSONObject defaults = depPara == null ? null : depPara.optJSONObject("para");
            if (defaults != null) {
                // Every "$" in the text is removed, in names and values alike, so {"$area":"east"}
                // becomes {"area":"east"}. If this parse throws, the catch returns the still empty
                // object.
                paras = new JSONObject(defaults.toString().replace("$", ""));
            }
            JSONArray dependence = options.optJSONArray("dependence");
            for (int i = 0; dependence != null && widgets != null && i < dependence.length(); i++) {
                for (IFWidget widget : widgets) {
                    // Names are compared with IFUIHelper.equalsNoCap, and the value is stored
                    // under the widget's own name, not under the spelling in "dependence".
                    if (IFUIHelper.equalsNoCap(dependence.optString(i), widget.getWidgetName())) {
                        paras.put(widget.getWidgetName(), widget.getValue());
                    }
                }
            }
            if (depMap != null) {
                for (Map.Entry<String, String> entry : depMap.entrySet()) {
                    paras.put(entry.getKey(), entry.getValue());
                }
            }
            Iterator<String> keys = relatedParas.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                paras.put(key, relatedParas.opt(key));
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return paras;
    }

    /**
     * Shows the charts the source points to; with several (a chart that can be switched), the
     * default one, the others a swipe away.
     */
    private void showSource(final int load, JSONObject source) {
        // Read here because loadCharts passes only the charts on, and the painter needs this ID to
        // group them.
        final String painterID = source.optString("chartpainter_id_web_change_selected");
        loadCharts(entryInfoID, source, new Callback<JSONObject[]>() {
            @Override
            public void load(JSONObject[] charts) {
                // Drops stale answers: if the charts of load 1 arrive after load 2 began,
                // loadCount is 2 and they are ignored. Offline, the answer comes before loadChart
                // returns.
                if (load == loadCount) {
                    showChart(charts, painterID);
                }
            }

            @Override
            public void loadFail() {
                IFLogger.error("Failed to load the chart " + widgetName);
            }
        });
    }

    /**
     * Fetches the charts a source (a chart block's, or a report's chart cell's value) points to:
     * its "items", each with the url of one chart, under the painter
     * "chartpainter_id_web_change_selected". Offline they are read from the cache that the
     * download filled for the entry. They are handed on once all are there.
     */
    public static void loadCharts(int entryInfoID, JSONObject source, final Callback<JSONObject[]> callback) {
        JSONArray items = source.optJSONArray("items");
        // Without items the callback is never called, neither load nor loadFail.
        if (items == null || items.length() == 0) {
            return;
        }
        String painterID = source.optString("chartpainter_id_web_change_selected");
        // One slot per item, filled by index, so the order matches "items" however the answers
        // arrive.
        final JSONObject[] charts = new JSONObject[items.length()];
        if (IFAppConfig.isOffLine) {
            IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
            for (int i = 0; i < charts.length; i++) {
                // The cache keeps each chart under "content" of its row.
                charts[i] = cacheManager.getEntryinfoChart(entryInfoID, painterID, i).optJSONObject("content");
            }
            cacheManager.closeDB();
            // A single chart missing from the cache silences the whole set: there is no load and
            // no loadFail.
            if (!Arrays.asList(charts).contains(null)) {
                callback.load(charts);
            }
            return;
        }
        // All requests go out at once, and the answer that fills the last empty slot calls back;
        // with three items answered in the order 2, 0, 1, the answer for item 1 does.
        for (int i = 0; i < charts.length; i++) {
            final int index = i;
            String url = items.optJSONObject(i).optString("url");
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl() + url, "chart", "writer_out_html", null, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject chart) {
                    charts[index] = chart;
                    // A null answer leaves its slot empty, so the set is never handed on.
                    if (chart != null && !Arrays.asList(charts).contains(null)) {
                        callback.load(charts);
                    }
                }

                @Override
                public void loadFail() {
                    // Each failed item calls loadFail, so a set with two failures reports twice.
                    callback.loadFail();
                }
            });
        }
    }

    private void showChart(JSONObject[] charts, String painterID) {
        // Clears the previous chart or map first, so a reload replaces what was shown rather than
        // stacking on it.
        chartArea.removeAllViews();
        // A GIS chart carries its attributes under "chartAttr" and is drawn on a map.
        if (charts[0].has("chartAttr")) {
            // Only the first chart is drawn as a map; any others in the set are not shown.
            IFGisMap map = new IFGisMap(getContext(), jsCx, parentScope, sessionID, widgetName, charts[0]);
            chartArea.addView(map.getMapView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        addGlyphs(chartArea, jsCx, parentScope, charts, painterID, sessionID, widgetName, widgets, loadedWidth, loadedHeight);
    }

    /**
     * Adds a glyph of each chart to the area, at the size given; the painter switches between
     * them: the first shows, a swipe on one shows the next.
     */
    public static void addGlyphs(ViewGroup area, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject[] charts,
                                 String painterID, String sessionID, String widgetName, ArrayList<IFWidget> widgets, int width, int height) {
        IFChartGlyph[] glyphs = new IFChartGlyph[charts.length];
        for (int i = 0; i < charts.length; i++) {
            JSONObject chart = charts[i];
            IFChartGlyph glyph = glyphs[i] = new IFChartGlyph(area.getContext(), jsCx, parentScope, chart);
            glyph.setSessionID(sessionID);
            // A chart without its own "chartID" takes the painter's ID.
            glyph.setChartID(IFStringUtils.isNotEmpty(chart.optString("chartID")) ? chart.optString("chartID") : painterID);
            glyph.setChartPainterID(painterID);
            glyph.setChartCount(charts.length);
            glyph.setWidgetName(widgetName);
            glyph.setWidgets(widgets);
            // Each glyph gets the full size at the area's origin, so the glyphs all share the same
            // spot in the area.
            glyph.initDimension(0, 0, width, height);
            area.addView(glyph, new FrameLayout.LayoutParams(width, height));
        }
        IFChartPainter painter = new IFChartPainter(painterID, glyphs);
        IFChartPainterManager.addChartPainter(painter);
        painter.showChartGlyphByIndex(0);
    }
}
