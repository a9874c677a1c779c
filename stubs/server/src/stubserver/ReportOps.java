/*
 * Part of the stand-in report server (stubs/server): the operations of report pages —
 * opening a report entry or a report a hyperlink names, its view pages, its fill-in sheets, the
 * shown text of a fill-in value, and verifying and submitting filled-in values — answered from the
 * report files in reports/ of the data folder.
 */
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A report file holds {"id" (its entry's id, if any), "reportlet" (its path, which hyperlinks
 * name), "parameterFile" (a file of the data folder with the parameter panel: isShowWindow, delay,
 * parameter), "pages": [{"name", "layout": {frozenRow, frozenColumn, colCount, rowCount, colWidth,
 * rowHeight}, "rows": [{"row", "cells": [CELL, ...]}]}], "verify": [{"location", "maxValue" or
 * "minValue", "message"}]}. Each page is a view page and a fill-in sheet alike. A cell's text may
 * name parameters as ${NAME} (the values the session submitted, or a hyperlink's) and the server's
 * address as ${server}. A chart cell's "value" is {"type": "simplechart", "template": a sample
 * chart, "rows": [first, last], "category": column, "value": column, "title", "seriesName"}: the
 * chart of those rows of its page.
 * <p>
 * fs_main/entry_report (by "id") and a request without op and cmd but with "reportlet" start a
 * session on the report. page_content/json gives page "pn"; fr_write/read_by_json gives sheet
 * "reportIndex" (0-based; or page "pn") with the values submitted so far in its cells;
 * fr_write/write_present the text a cell's "dictionary" shows for a value; fr_write/verify checks
 * the values of a reportXML against the cells' widget rules and the report's "verify" rules, and
 * fr_write/submit checks and keeps them. A view page lists its chart cells as its "charts", each
 * value naming the url of its chart (chart/writer_out_html with "reportchart") and its painter.
 */
public class ReportOps implements Ops {

    /**
     * Report session id to report file name.
     */
    public static final String SESSIONS = "report-sessions";

    /**
     * Report file name to {sheet index: {"col,row": value}} of the values submitted.
     */
    public static final String VALUES = "report-values";

    private static final String DIR = "reports";

    private static final Pattern CELL = Pattern.compile(
            "<C c=\"(\\d+)\" r=\"(\\d+)\"><O t=\"([^\"]*)\">\\s*<!\\[CDATA\\[(.*?)\\]\\]></O></C>", Pattern.DOTALL);

    private static final Pattern SHEET = Pattern.compile("<Report [^>]*name=\"(-?\\d+)\"");

    private static final Pattern PARAM = Pattern.compile("\\$\\{([^}]+)\\}");

    private final AtomicLong ids = new AtomicLong();

    @Override
    public String handle(Request request) throws IOException {
        if (request.is("fs_main", "entry_report")) {
            String name = request.findData(DIR, "id", request.param("id"));
            return name == null ? null : entry(request, name);
        }
        if (request.op().isEmpty() && request.cmd().isEmpty() && !request.param("reportlet").isEmpty()) {
            String name = request.findData(DIR, "reportlet", request.param("reportlet"));
            return name == null ? null : entry(request, name);
        }
        if (request.is("chart", "writer_out_html") && !request.param("reportchart").isEmpty()) {
            return chart(request);
        }
        String name = (String) request.state(SESSIONS).get(request.param("sessionID"));
        if (name == null) {
            return null;
        }
        if (request.is("page_content", "json")) {
            return viewPage(request, name);
        }
        if (request.is("fr_write", "read_by_json")) {
            return writePage(request, name);
        }
        if (request.is("fr_write", "write_present")) {
            return present(request, name);
        }
        if (request.is("fr_write", "verify")) {
            String message = check(request, name, request.param("reportXML"));
            return Json.write(Collections.singletonList(Collections.singletonMap("fr_verifyinfo",
                    result(message.isEmpty(), message.isEmpty() ? "校验通过" : message))));
        }
        if (request.is("fr_write", "submit")) {
            return submit(request, name);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> report(Request request, String name) throws IOException {
        return (Map<String, Object>) request.data(DIR + "/" + name);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> pages(Map<String, Object> report) {
        Object pages = report.get("pages");
        return pages instanceof List ? (List<Map<String, Object>>) pages : new ArrayList<Map<String, Object>>();
    }

    /**
     * A new session on the report; the parameters a hyperlink sends for the ${NAME}s of the
     * report's pages become the session's values.
     */
    @SuppressWarnings("unchecked")
    private String entry(Request request, String name) throws IOException {
        Map<String, Object> report = report(request, name);
        String session = "report-" + ids.incrementAndGet();
        request.state(SESSIONS).put(session, name);

        Map<String, Object> values = new LinkedHashMap<String, Object>();
        Matcher names = PARAM.matcher(Json.write(report.get("pages")));
        while (names.find()) {
            if (!request.param(names.group(1)).isEmpty()) {
                values.put(names.group(1), request.param(names.group(1)));
            }
        }
        request.state(ParameterOps.STATE).put(session, values);

        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("sessionid", session);
        answer.put("reportlet", report.get("reportlet"));
        answer.put("isShowWindow", false);
        answer.put("delay", false);
        if (report.get("parameterFile") instanceof String) {
            answer.putAll((Map<String, Object>) request.data((String) report.get("parameterFile")));
        }
        List<Map<String, Object>> pages = pages(report);
        if (pages.size() > 1) {
            List<Object> sheets = new ArrayList<Object>();
            for (Map<String, Object> page : pages) {
                sheets.add(page.get("name"));
            }
            answer.put("sheets", sheets);
        }
        answer.put("parameters", new ArrayList<Object>());
        return Json.write(answer);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> page(List<Map<String, Object>> pages, int index) {
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("report without pages");
        }
        return pages.get(Math.max(0, Math.min(index, pages.size() - 1)));
    }

    @SuppressWarnings("unchecked")
    private String viewPage(Request request, String name) throws IOException {
        List<Map<String, Object>> pages = pages(report(request, name));
        int pn = number(request.param("pn"), 1);
        Map<String, Object> page = page(pages, pn - 1);
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("pageLayoutInfo", page.get("layout"));
        List<Object> rows = rows(request, name, pages.indexOf(page), page);
        detail.put("rows", rows);

        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("reportTotalPage", pages.size());
        answer.put("currentPage", pages.indexOf(page) + 1);
        answer.put("sessionID", request.param("sessionID"));
        answer.put("charts", charts(name, pages.indexOf(page), rows));
        answer.put("needcaches", new ArrayList<Object>());
        answer.put("detail", Collections.singletonList(detail));
        return Json.write(answer);
    }

    /**
     * The chart cells of a page's rows: each value becomes the url of its chart and its painter
     * id, as the app fetches and keeps the chart; both name the report's file, sheet and cell.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> charts(String name, int sheet, List<Object> rows) {
        List<Object> charts = new ArrayList<Object>();
        for (Object row : rows) {
            for (Object item : (List<Object>) ((Map<String, Object>) row).get("cells")) {
                Map<String, Object> cell = (Map<String, Object>) item;
                if (cell.get("value") instanceof Map && "simplechart".equals(((Map<String, Object>) cell.get("value")).get("type"))) {
                    Map<String, Object> chart = new LinkedHashMap<String, Object>();
                    chart.put("url", "?reportchart=" + name + "&sheet=" + sheet + "&col=" + cell.get("col") + "&row=" + cell.get("row"));
                    Map<String, Object> value = new LinkedHashMap<String, Object>();
                    value.put("type", "simplechart");
                    value.put("items", Collections.singletonList(chart));
                    value.put("chartpainter_id_web_change_selected", name + "/" + sheet + "/" + location(cell));
                    cell.put("value", value);
                    charts.add(cell);
                }
            }
        }
        return charts;
    }

    /**
     * The chart of a chart cell: its template drawing its rows of the page, each the text of its
     * category column and the number of its value column.
     */
    @SuppressWarnings("unchecked")
    private static String chart(Request request) throws IOException {
        Map<String, Object> page = page(pages(report(request, request.param("reportchart"))), number(request.param("sheet"), 0));
        Map<String, Object> spec = (Map<String, Object>) cell(page, number(request.param("col"), -1), number(request.param("row"), -1)).get("value");
        List<Object> range = (List<Object>) spec.get("rows");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int r = ((Number) range.get(0)).intValue(); r <= ((Number) range.get(1)).intValue(); r++) {
            Object category = cell(page, ((Number) spec.get("category")).intValue(), r).get("text");
            Object value = cell(page, ((Number) spec.get("value")).intValue(), r).get("text");
            rows.add(new Object[]{category, Double.parseDouble(String.valueOf(value)), null});
        }
        return Json.write(ChartOps.draw(request, spec, rows));
    }

    @SuppressWarnings("unchecked")
    private String writePage(Request request, String name) throws IOException {
        List<Map<String, Object>> pages = pages(report(request, name));
        int index = request.param("reportIndex").isEmpty()
                ? number(request.param("pn"), 1) - 1 : number(request.param("reportIndex"), 0);
        Map<String, Object> page = page(pages, index);
        index = pages.indexOf(page);

        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("reportTotalPage", pages.size());
        answer.put("currentPage", index + 1);
        answer.put("sessionID", request.param("sessionID"));
        answer.put("charts", new ArrayList<Object>());
        List<Object> caches = new ArrayList<Object>();
        answer.put("needcaches", caches);
        answer.putAll((Map<String, Object>) page.get("layout"));
        List<Object> rows = rows(request, name, index, page);
        for (Object row : rows) {
            for (Object item : (List<Object>) ((Map<String, Object>) row).get("cells")) {
                Map<String, Object> cell = (Map<String, Object>) item;
                Map<String, Object> widget = (Map<String, Object>) cell.get("widget");
                if (widget != null && "combo".equals(widget.get("type"))) {
                    Map<String, Object> cache = new LinkedHashMap<String, Object>();
                    cache.put("location", location(cell));
                    cache.put("type", widget.get("type"));
                    caches.add(cache);
                }
            }
        }
        answer.put("rows", rows);
        return Json.write(answer);
    }

    private static String location(Map<String, Object> cell) {
        return location(((Number) cell.get("col")).intValue(), ((Number) cell.get("row")).intValue());
    }

    /**
     * "A1" for column 0, row 0.
     */
    static String location(int col, int row) {
        StringBuilder letters = new StringBuilder();
        for (int n = col + 1; n > 0; n = (n - 1) / 26) {
            letters.insert(0, (char) ('A' + (n - 1) % 26));
        }
        return letters.toString() + (row + 1);
    }

    /**
     * The page's rows as sent: texts with parameters and the server's address put in, and the
     * fill-in cells showing the values submitted.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> rows(Request request, String name, int sheet, Map<String, Object> page) {
        Map<String, Object> values = ParameterOps.sessionValues(request, request.param("sessionID"));
        Map<String, Object> submitted = submitted(request, name, sheet);
        String text = Json.write(page.get("rows")).replace("${server}", request.baseUrl());
        List<Object> rows = (List<Object>) Json.parse(text);
        for (Object row : rows) {
            for (Object item : (List<Object>) ((Map<String, Object>) row).get("cells")) {
                Map<String, Object> cell = (Map<String, Object>) item;
                if (cell.get("text") instanceof String) {
                    cell.put("text", fill((String) cell.get("text"), values));
                }
                Object value = submitted.get(cell.get("col") + "," + cell.get("row"));
                if (value != null && cell.get("widget") != null) {
                    cell.put("text", shown(cell, String.valueOf(value)));
                }
            }
        }
        return rows;
    }

    private static String fill(String text, Map<String, Object> values) {
        Matcher matcher = PARAM.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            Object value = null;
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(matcher.group(1))) {
                    value = entry.getValue();
                }
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The text a fill-in cell shows for a value: its "dictionary" entry, else the value.
     */
    @SuppressWarnings("unchecked")
    private static String shown(Map<String, Object> cell, String value) {
        Object dictionary = cell.get("dictionary");
        if (dictionary instanceof Map && ((Map<String, Object>) dictionary).get(value) != null) {
            return String.valueOf(((Map<String, Object>) dictionary).get(value));
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> submitted(Request request, String name, int sheet) {
        Object report = request.state(VALUES).get(name);
        Object values = report instanceof Map ? ((Map<String, Object>) report).get(String.valueOf(sheet)) : null;
        return values instanceof Map ? (Map<String, Object>) values : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cell(Map<String, Object> page, int col, int row) {
        for (Object line : (List<Object>) page.get("rows")) {
            for (Object item : (List<Object>) ((Map<String, Object>) line).get("cells")) {
                Map<String, Object> cell = (Map<String, Object>) item;
                if (((Number) cell.get("col")).intValue() == col && ((Number) cell.get("row")).intValue() == row) {
                    return cell;
                }
            }
        }
        return null;
    }

    private static String present(Request request, String name) throws IOException {
        Map<String, Object> page = page(pages(report(request, name)), number(request.param("rptIdx"), 0));
        Map<String, Object> cell = cell(page, number(request.param("col"), -1), number(request.param("row"), -1));
        String value = request.param("value");
        return cell == null ? value : shown(cell, value);
    }

    /**
     * The sheet index and the {"col,row": value} of a reportXML.
     */
    private static Map<String, String> cells(String reportXML) {
        Map<String, String> cells = new LinkedHashMap<String, String>();
        Matcher matcher = CELL.matcher(reportXML);
        while (matcher.find()) {
            cells.put(matcher.group(1) + "," + matcher.group(2), URLDecoder.decode(matcher.group(4), StandardCharsets.UTF_8));
        }
        return cells;
    }

    private static int sheet(String reportXML) {
        Matcher matcher = SHEET.matcher(reportXML);
        return matcher.find() ? Math.max(0, Integer.parseInt(matcher.group(1))) : 0;
    }

    /**
     * The messages (one a line) of the values that break a rule: the widget's own (allowBlank,
     * number with allowDecimals, allowNegative, minValue, maxValue; regex for text) with its
     * "errorMsg", then the report's "verify" rules; "" when all pass.
     */
    @SuppressWarnings("unchecked")
    static String check(Request request, String name, String reportXML) throws IOException {
        Map<String, Object> report = report(request, name);
        int sheet = sheet(reportXML);
        Map<String, Object> page = page(pages(report), sheet);
        Map<String, String> cells = cells(reportXML);
        List<String> messages = new ArrayList<String>();
        for (Map.Entry<String, String> entry : cells.entrySet()) {
            String[] colRow = entry.getKey().split(",");
            Map<String, Object> cell = cell(page, Integer.parseInt(colRow[0]), Integer.parseInt(colRow[1]));
            Map<String, Object> widget = cell == null ? null : (Map<String, Object>) cell.get("widget");
            if (widget != null && !valid(entry.getValue(), widget)) {
                Object message = widget.get("errorMsg");
                messages.add(location(cell) + ":" + (message == null ? "输入值不正确" : message));
            }
        }
        Object rules = report.get("verify");
        for (Object item : rules instanceof List ? (List<Object>) rules : new ArrayList<Object>()) {
            Map<String, Object> rule = (Map<String, Object>) item;
            String location = String.valueOf(rule.get("location"));
            for (Map.Entry<String, String> entry : cells.entrySet()) {
                String[] colRow = entry.getKey().split(",");
                if (location.equalsIgnoreCase(location(Integer.parseInt(colRow[0]), Integer.parseInt(colRow[1])))
                        && !inRange(entry.getValue(), rule)) {
                    messages.add(String.valueOf(rule.get("message")));
                }
            }
        }
        return String.join("\n", messages);
    }

    private static boolean valid(String value, Map<String, Object> widget) {
        if (value.isEmpty()) {
            return !Boolean.FALSE.equals(widget.get("allowBlank"));
        }
        if ("number".equals(widget.get("type"))) {
            String pattern = Boolean.FALSE.equals(widget.get("allowDecimals")) ? "-?\\d+" : "-?\\d+(\\.\\d+)?";
            if (!value.matches(pattern) || (Boolean.FALSE.equals(widget.get("allowNegative")) && value.startsWith("-"))) {
                return false;
            }
            return inRange(value, widget);
        }
        Object regex = widget.get("regex");
        return !(regex instanceof String) || ((String) regex).isEmpty() || value.matches((String) regex);
    }

    private static boolean inRange(String value, Map<String, Object> rule) {
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return !(rule.get("minValue") instanceof Number || rule.get("maxValue") instanceof Number);
        }
        return !(rule.get("minValue") instanceof Number && number < ((Number) rule.get("minValue")).doubleValue())
                && !(rule.get("maxValue") instanceof Number && number > ((Number) rule.get("maxValue")).doubleValue());
    }

    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("success", success);
        result.put("message", message);
        return result;
    }

    /**
     * Checks the values again and, when they pass, keeps them for the sheet: a reload shows them.
     */
    @SuppressWarnings("unchecked")
    private static String submit(Request request, String name) throws IOException {
        String reportXML = request.param("reportXML");
        String message = check(request, name, reportXML);
        if (message.isEmpty()) {
            Map<String, Object> report = (Map<String, Object>) request.state(VALUES).computeIfAbsent(name,
                    k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
            Map<String, Object> values = new LinkedHashMap<String, Object>(submitted(request, name, sheet(reportXML)));
            values.putAll(cells(reportXML));
            report.put(String.valueOf(sheet(reportXML)), values);
        }
        return Json.write(Collections.singletonList(Collections.singletonMap("fr_submitinfo",
                result(message.isEmpty(), message.isEmpty() ? "提交成功" : message))));
    }
}
