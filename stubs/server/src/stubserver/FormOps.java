/*
 * Part of the stand-in report server (stubs/server): the operations of forms (dashboards) —
 * opening a form (fs_main/entry_report for a form entry, or a request with "formlet" and no op),
 * fr_form/load_content (the form's layout and widgets), fr_form/load_content_mobile (a page of a
 * report block), fr_form/form_getsource and chart/writer_out_html (a chart block). Forms are the
 * files of forms/ in the data folder; what a block shows is computed from the parameter values
 * the session submitted and those the request sends.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A form file holds:
 * <pre>
 * {"entryId": 13, "formlet": "sales_board.frm",
 *  "parameter": [...], "isShowWindow": false, "delay": true,      (a parameter panel, optional)
 *  "layout": {"type": "fit", "widgetName": ..., "items": [widget options, ...]},
 *  "reports": {"BLOCK": {"header": [texts], "colWidth": [px], "rowsPerPage": 5,
 *                        "filters": {"PARAM": column}, "rows": [[texts], ...]}},
 *  "charts": {"BLOCK": {"template": "forms/charts/x.json" (or a list: one chart each, to switch
 *                                   between), "source": "REPORT BLOCK",
 *                       "category": column, "value": column, "title": text, "seriesName": text,
 *                       "gis": true (a map of the categories, addresses or "longitude,latitude", no template)}}}
 * </pre>
 * Each widget takes the value of the parameter of its name; a radio or check box group that
 * depends on other widgets takes the items of its options file (parameters/NAME.json) that their
 * values allow. A report block keeps the rows whose filter columns hold the values of their
 * parameters (names ignoring case; an empty value keeps every row). A chart block sums the value column of its
 * source's kept rows by category and draws the sums as its template's only series.
 */
public class FormOps implements Ops {

    /**
     * Name of the state that keeps, for each session id, the name of the form file it opened.
     */
    private static final String SESSIONS = "forms";

    /**
     * Name of the state that keeps what each chart address given by form_getsource draws.
     */
    private static final String CHARTS = "formcharts";

    /**
     * Name of the state that keeps the values each report block of a session was last sent.
     */
    private static final String REPORT_VALUES = "formreports";

    /**
     * The widget types whose "items" are widgets.
     */
    private static final List<String> LAYOUTS = Arrays.asList("fit", "border", "horizontal", "vertical", "absolute");

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static final int ROW_HEIGHT = 25;

    @Override
    public String handle(Request request) throws IOException {
        if (request.is("fs_main", "entry_report")) {
            String form = request.findData("forms", "entryId", request.param("id"));
            return form == null ? null : open(request, form);
        }
        if (request.op().isEmpty() && !request.param("formlet").isEmpty()) {
            String form = request.findData("forms", "formlet", request.param("formlet"));
            return form == null ? null : open(request, form);
        }
        if (request.is("fr_form", "load_content")) {
            return loadContent(request);
        }
        if (request.is("fr_form", "load_content_mobile")) {
            return reportPage(request);
        }
        if (request.is("fr_form", "form_getsource")) {
            return chartSource(request);
        }
        if (request.is("chart", "writer_out_html") && !request.param("formchart").isEmpty()) {
            return chart(request);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> form(Request request, String name) throws IOException {
        return (Map<String, Object>) request.data("forms/" + name);
    }

    /**
     * A new session on the form, with its parameter panel if it has one.
     */
    private static String open(Request request, String form) throws IOException {
        Map<String, Object> data = form(request, form);
        String sessionID = "form" + COUNTER.incrementAndGet();
        request.state(SESSIONS).put(sessionID, form);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("sessionid", sessionID);
        for (String key : new String[]{"parameter", "isShowWindow", "delay"}) {
            if (data.containsKey(key)) {
                answer.put(key, data.get(key));
            }
        }
        return Json.write(answer);
    }

    /**
     * The form of the request's session; an unknown session is an error.
     */
    private static Map<String, Object> sessionForm(Request request) throws IOException {
        Object name = request.state(SESSIONS).get(request.param("sessionID"));
        if (name == null) {
            throw new IllegalArgumentException("no form session " + request.param("sessionID"));
        }
        return form(request, name.toString());
    }

    /**
     * The parameter values: those the session submitted, then those of the request.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> values(Request request) {
        Map<String, Object> values = new LinkedHashMap<String, Object>(ParameterOps.sessionValues(request, request.param("sessionID")));
        if (!request.param("__parameters__").isEmpty()) {
            values.putAll((Map<String, Object>) Json.parse(request.param("__parameters__")));
        }
        return values;
    }

    private static Object valueOf(Map<String, Object> values, String name) {
        Object found = null;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey().replace("$", "").equalsIgnoreCase(name)) {
                found = entry.getValue();
            }
        }
        return found;
    }

    /**
     * The form's layout, each widget holding the value of the parameter of its name, and the
     * lists of its chart and report blocks.
     */
    @SuppressWarnings("unchecked")
    private static String loadContent(Request request) throws IOException {
        Map<String, Object> form = sessionForm(request);
        Map<String, Object> values = values(request);
        // New values for the form: its report blocks' pages follow them, not those sent before.
        if (!request.param("__parameters__").isEmpty()) {
            request.state(REPORT_VALUES).keySet().removeIf(key -> key.startsWith(request.param("sessionID") + "/"));
        }
        Map<String, Object> layout = (Map<String, Object>) Json.parse(Json.write(form.get("layout")));
        List<Object> charts = new ArrayList<Object>();
        List<Object> reports = new ArrayList<Object>();
        // What the widgets depend on: the parameters, else the widgets' own values.
        Map<String, Object> dependence = new LinkedHashMap<String, Object>();
        collectValues(layout, dependence);
        dependence.putAll(values);
        fill(request, layout, values, dependence, charts, reports);

        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("el", layout);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("items", Collections.singletonList(item));
        answer.put("charts", charts);
        answer.put("reports", reports);
        return Json.write(answer);
    }

    @SuppressWarnings("unchecked")
    private static void fill(Request request, Map<String, Object> widget, Map<String, Object> values,
                             Map<String, Object> dependence, List<Object> charts, List<Object> reports) throws IOException {
        String sessionID = request.param("sessionID");
        String name = String.valueOf(widget.get("widgetName"));
        Object value = valueOf(values, name);
        if (value != null && !(widget.get("value") instanceof Map)) {
            widget.put("value", value instanceof List ? joined((List<Object>) value, widget) : value);
        }
        String type = String.valueOf(widget.get("type"));
        if (("radiogroup".equals(type) || "checkboxgroup".equals(type)) && widget.get("dependence") instanceof List) {
            List<Object> items = groupItems(request, name, dependence);
            if (items != null) {
                widget.put("items", items);
            }
        }
        if ("chartwidget".equals(type)) {
            Map<String, Object> para = new LinkedHashMap<String, Object>();
            if (widget.get("dependence") instanceof List) {
                for (Object source : (List<Object>) widget.get("dependence")) {
                    Object given = valueOf(dependence, source.toString());
                    para.put("$" + source, given == null ? "" : given);
                }
            }
            Map<String, Object> dependPara = new LinkedHashMap<String, Object>();
            dependPara.put("para", para);
            widget.put("dependPara", dependPara);
            Map<String, Object> bounds = widget.get("bounds") instanceof Map ? (Map<String, Object>) widget.get("bounds") : new LinkedHashMap<String, Object>();
            Map<String, Object> chart = new LinkedHashMap<String, Object>();
            chart.put("widgetName", name);
            chart.put("width", bounds.containsKey("width") ? bounds.get("width") : 0);
            chart.put("height", bounds.containsKey("height") ? bounds.get("height") : 0);
            chart.put("sessionID", sessionID);
            chart.put("dependPara", dependPara);
            charts.add(chart);
        } else if ("elementcase".equals(type)) {
            Map<String, Object> report = new LinkedHashMap<String, Object>();
            report.put("widgetName", name);
            report.put("sessionID", sessionID);
            reports.add(report);
        }
        if (widget.get("items") instanceof List && LAYOUTS.contains(type)) {
            for (Object child : (List<Object>) widget.get("items")) {
                if (child instanceof Map) {
                    fill(request, (Map<String, Object>) child, values, dependence, charts, reports);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void collectValues(Map<String, Object> widget, Map<String, Object> values) {
        if (widget.get("value") instanceof String && !widget.get("value").toString().isEmpty()) {
            values.put(String.valueOf(widget.get("widgetName")), widget.get("value"));
        }
        if (widget.get("items") instanceof List && LAYOUTS.contains(String.valueOf(widget.get("type")))) {
            for (Object child : (List<Object>) widget.get("items")) {
                if (child instanceof Map) {
                    collectValues((Map<String, Object>) child, values);
                }
            }
        }
    }

    /**
     * The items of a group that depends on other widgets, for their values: those of its options
     * file (parameters/NAME.json) that widget/getdata offers for the values; null without a file.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> groupItems(Request request, String name, Map<String, Object> values) throws IOException {
        String file = "parameters/" + new File(name.toLowerCase(Locale.ROOT)).getName() + ".json";
        if (!request.dataFile(file).isFile()) {
            return null;
        }
        return ParameterOps.offeredItems((List<Object>) ((Map<String, Object>) request.data(file)).get("items"), values, "");
    }

    private static String joined(List<Object> values, Map<String, Object> widget) {
        String delimiter = widget.containsKey("delimiter") ? widget.get("delimiter").toString() : ",";
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(sb.length() == 0 ? "" : delimiter).append(value);
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> block(Map<String, Object> form, String kind, String name) {
        Map<String, Object> blocks = (Map<String, Object>) form.get(kind);
        for (Map.Entry<String, Object> entry : blocks.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return (Map<String, Object>) entry.getValue();
            }
        }
        throw new IllegalArgumentException("no block " + name + " in " + kind);
    }

    /**
     * The rows of a report block that the parameter values keep.
     */
    @SuppressWarnings("unchecked")
    private static List<List<Object>> keptRows(Map<String, Object> report, Map<String, Object> values) {
        Map<String, Object> filters = report.get("filters") instanceof Map ? (Map<String, Object>) report.get("filters") : new LinkedHashMap<String, Object>();
        List<List<Object>> kept = new ArrayList<List<Object>>();
        for (Object row : (List<Object>) report.get("rows")) {
            List<Object> cells = (List<Object>) row;
            boolean keep = true;
            for (Map.Entry<String, Object> filter : filters.entrySet()) {
                Object value = valueOf(values, filter.getKey());
                int column = ((Number) filter.getValue()).intValue();
                if (value != null && !value.toString().isEmpty() && !value.toString().equals(String.valueOf(cells.get(column)))) {
                    keep = false;
                }
            }
            if (keep) {
                kept.add(cells);
            }
        }
        return kept;
    }

    /**
     * Page "pageIndex" of a report block: its header row, then its kept rows of that page. The
     * values sent with a page hold for the later pages sent without any.
     */
    @SuppressWarnings("unchecked")
    private static String reportPage(Request request) throws IOException {
        Map<String, Object> report = block(sessionForm(request), "reports", request.param("widgetName"));
        // The block keeps the values it was last sent, for the pages asked for without them.
        String key = request.param("sessionID") + "/" + request.param("widgetName").toUpperCase(Locale.ROOT);
        if (!request.param("__parameters__").isEmpty()) {
            request.state(REPORT_VALUES).put(key, Json.parse(request.param("__parameters__")));
        }
        Map<String, Object> values = values(request);
        if (request.param("__parameters__").isEmpty() && request.state(REPORT_VALUES).get(key) != null) {
            values.putAll((Map<String, Object>) request.state(REPORT_VALUES).get(key));
        }
        List<List<Object>> rows = keptRows(report, values);
        int perPage = ((Number) report.get("rowsPerPage")).intValue();
        int total = Math.max(1, (rows.size() + perPage - 1) / perPage);
        int page = request.param("pageIndex").isEmpty() ? 1 : Integer.parseInt(request.param("pageIndex"));
        if (page < 1 || page > total) {
            throw new IllegalArgumentException("no page " + page + " of " + total);
        }

        List<Object> header = (List<Object>) report.get("header");
        List<List<Object>> shown = new ArrayList<List<Object>>();
        shown.add(header);
        shown.addAll(rows.subList((page - 1) * perPage, Math.min(rows.size(), page * perPage)));
        List<Object> pageRows = new ArrayList<Object>();
        List<Object> rowHeight = new ArrayList<Object>();
        for (int r = 0; r < shown.size(); r++) {
            List<Object> cells = new ArrayList<Object>();
            for (int c = 0; c < header.size(); c++) {
                Map<String, Object> cell = new LinkedHashMap<String, Object>();
                cell.put("row", r);
                cell.put("col", c);
                cell.put("rowSpan", 1);
                cell.put("colSpan", 1);
                cell.put("text", String.valueOf(shown.get(r).get(c)));
                cells.add(cell);
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("row", r);
            row.put("cells", cells);
            pageRows.add(row);
            rowHeight.add(ROW_HEIGHT);
        }
        Map<String, Object> layout = new LinkedHashMap<String, Object>();
        layout.put("frozenRow", 0);
        layout.put("frozenColumn", 0);
        layout.put("colCount", header.size());
        layout.put("rowCount", shown.size());
        layout.put("colWidth", report.get("colWidth"));
        layout.put("rowHeight", rowHeight);
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("pageLayoutInfo", layout);
        detail.put("rows", pageRows);

        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("reportTotalPage", total);
        answer.put("currentPage", page);
        answer.put("sessionID", request.param("sessionID"));
        answer.put("charts", new ArrayList<Object>());
        answer.put("needcaches", new ArrayList<Object>());
        answer.put("detail", Collections.singletonList(detail));
        return Json.write(answer);
    }

    /**
     * Where to fetch the chart of a chart block, for the values and size sent; the address
     * remembers them.
     */
    private static String chartSource(Request request) throws IOException {
        String name = request.param("__chartsourcename__");
        Object template = block(sessionForm(request), "charts", name).get("template");
        Map<String, Object> drawn = new LinkedHashMap<String, Object>();
        drawn.put("sessionID", request.param("sessionID"));
        drawn.put("name", name);
        drawn.put("values", values(request));
        String id = "chart" + COUNTER.incrementAndGet();
        request.state(CHARTS).put(id, drawn);

        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < (template instanceof List ? ((List<?>) template).size() : 1); i++) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("url", "?formchart=" + id + "&chartindex=" + i);
            items.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("items", items);
        answer.put("chartpainter_id_web_change_selected", id);
        return Json.write(answer);
    }

    /**
     * The chart of a chart block: its template (that at "chartindex" of a list) with the sums of
     * its source's kept rows.
     */
    @SuppressWarnings("unchecked")
    private static String chart(Request request) throws IOException {
        Map<String, Object> drawn = (Map<String, Object>) request.state(CHARTS).get(request.param("formchart"));
        if (drawn == null) {
            throw new IllegalArgumentException("no chart " + request.param("formchart"));
        }
        Object formName = request.state(SESSIONS).get(drawn.get("sessionID"));
        Map<String, Object> form = form(request, formName.toString());
        Map<String, Object> chartBlock = block(form, "charts", drawn.get("name").toString());
        Map<String, Object> source = block(form, "reports", chartBlock.get("source").toString());
        int category = ((Number) chartBlock.get("category")).intValue();
        int valueColumn = ((Number) chartBlock.get("value")).intValue();
        Map<String, Double> sums = new LinkedHashMap<String, Double>();
        for (List<Object> row : keptRows(source, (Map<String, Object>) drawn.get("values"))) {
            String key = String.valueOf(row.get(category));
            sums.put(key, sums.getOrDefault(key, 0d) + Double.parseDouble(String.valueOf(row.get(valueColumn))));
        }

        if (Boolean.TRUE.equals(chartBlock.get("gis"))) {
            return Json.write(gisChart(sums));
        }
        Object template = chartBlock.get("template");
        if (template instanceof List) {
            template = ((List<Object>) template).get(Integer.parseInt(request.param("chartindex")));
        }
        Map<String, Object> chart = (Map<String, Object>) request.data(template.toString());
        chart.put("chartID", drawn.get("name"));
        if (chartBlock.containsKey("title") && chart.get("titleGlyph") instanceof Map) {
            ((Map<String, Object>) chart.get("titleGlyph")).put("text", chartBlock.get("title"));
        }
        Map<String, Object> plot = (Map<String, Object>) chart.get("plotGlyph");
        Map<String, Object> series = (Map<String, Object>) ((List<Object>) plot.get("seriesList")).get(0);
        String seriesName = chartBlock.containsKey("seriesName") ? chartBlock.get("seriesName").toString() : String.valueOf(series.get("seriesName"));
        series.put("seriesName", seriesName);
        List<Object> templatePoints = (List<Object>) series.get("dataPoints");
        List<Object> points = new ArrayList<Object>();
        List<Object> labels = new ArrayList<Object>();
        for (Map.Entry<String, Double> sum : sums.entrySet()) {
            Map<String, Object> point = (Map<String, Object>) Json.parse(Json.write(templatePoints.get(0)));
            point.put("categoryIndex", labels.size());
            point.put("seriesName", seriesName);
            point.put("categoryName", sum.getKey());
            point.put("categoryOriginalName", sum.getKey());
            point.put("value", sum.getValue());
            if (point.get("dataLabel") instanceof Map) {
                ((Map<String, Object>) point.get("dataLabel")).put("text", String.valueOf(sum.getValue().longValue()));
            }
            points.add(point);
            labels.add(sum.getKey());
        }
        series.put("dataPoints", points);
        // One series, the sums; the template's other series and their legend entries go.
        plot.put("seriesList", Collections.singletonList(series));
        if (chart.get("legendGlyph") instanceof Map && ((Map<String, Object>) chart.get("legendGlyph")).get("items") instanceof List) {
            List<Object> legendItems = (List<Object>) ((Map<String, Object>) chart.get("legendGlyph")).get("items");
            if (!legendItems.isEmpty()) {
                Map<String, Object> legendItem = (Map<String, Object>) legendItems.get(0);
                legendItem.put("label", seriesName);
                legendItems.clear();
                legendItems.add(legendItem);
            }
        }
        if (plot.get("xAxisGlyph") instanceof Map) {
            Map<String, Object> xAxis = (Map<String, Object>) plot.get("xAxisGlyph");
            xAxis.put("categoryLabelList", labels);
            if (xAxis.containsKey("maxValue")) {
                xAxis.put("maxValue", labels.size());
            }
        }
        return Json.write(chart);
    }

    /**
     * A GIS chart: a point at each category, with its sum in the point's tooltip. The categories
     * are "longitude,latitude" pairs when all of them are, else addresses.
     */
    private static Map<String, Object> gisChart(Map<String, Double> sums) {
        List<Object> points = new ArrayList<Object>();
        boolean addresses = false;
        for (Map.Entry<String, Double> sum : sums.entrySet()) {
            addresses |= !sum.getKey().matches("-?[0-9.]+,-?[0-9.]+");
            Map<String, Object> titleValue = new LinkedHashMap<String, Object>();
            titleValue.put("title", sum.getKey());
            titleValue.put("value", sum.getValue());
            Map<String, Object> areaValue = new LinkedHashMap<String, Object>();
            areaValue.put("titleValueList", Collections.singletonList(titleValue));
            Map<String, Object> point = new LinkedHashMap<String, Object>();
            point.put("categoryName", sum.getKey());
            point.put("addressName", sum.getKey());
            point.put("mapAreaValue", areaValue);
            point.put("hyperlink", "");
            points.add(point);
        }
        Map<String, Object> series = new LinkedHashMap<String, Object>();
        series.put("dataPoints", points);
        Map<String, Object> tooltip = new LinkedHashMap<String, Object>();
        tooltip.put("seriesLabel", "${ADDRESS}${VALUE}");
        Map<String, Object> plot = new LinkedHashMap<String, Object>();
        plot.put("addressType", addresses);
        plot.put("hotTooltipStyle", tooltip);
        plot.put("seriesList", Collections.singletonList(series));
        Map<String, Object> chartAttr = new LinkedHashMap<String, Object>();
        chartAttr.put("plotGlyph", plot);
        Map<String, Object> chart = new LinkedHashMap<String, Object>();
        chart.put("plot", "GisMapPlotGlyph");
        chart.put("chartAttr", chartAttr);
        return chart;
    }
}
