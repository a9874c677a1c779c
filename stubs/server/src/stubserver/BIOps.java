/*
 * Part of the stand-in report server (stubs/server): the operations of BI dashboards — the lists
 * of shared and saved dashboards, opening one (a BI session with its widgets and controls), the
 * data of a widget computed from a fact table under the session's controls and the widget's drill
 * filters, the values of a field, and setting or removing a control — answered from the files of
 * the data folder's bi/ folder: dashboards.json, dashboard_ID.json and table_NAME.json.
 */
package stubserver;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State kept while running: each BI session's dashboard and the controls set on it, by name.
 */
public class BIOps implements Ops {

    private static final String FOLDER = "bi/";

    private final AtomicLong sessionIds = new AtomicLong(1);

    /**
     * A BI session: the dashboard it opened and its controls in the form the app sends them.
     */
    private static final class Session {
        final Map<String, Object> dashboard;
        final Map<String, Map<String, Object>> controls = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

        Session(Map<String, Object> dashboard) {
            this.dashboard = dashboard;
        }
    }

    @Override
    public String handle(Request request) throws IOException {
        if (request.is("fr_bi_dezi", "my_bi_shared")) {
            return dashboardList(request, "shared");
        }
        if (request.is("fr_bi_dezi", "my_bi_saved")) {
            return dashboardList(request, "saved");
        }
        if (request.is("fr_bi", "bi_init")) {
            return open(request);
        }
        if (request.is("fr_bi", "mobile_widget_setting")) {
            return widgetData(request);
        }
        if (request.is("fr_bi_dezi", "get_dimension_field_value")) {
            return fieldValues(request);
        }
        if (request.is("fr_bi_dezi", "set_control_value")) {
            return setControl(request);
        }
        if (request.is("fr_bi_dezi", "remove_control")) {
            Session session = session(request);
            if (session != null) {
                session.controls.remove(request.param("name"));
            }
            return Json.write(session != null);
        }
        return null;
    }

    // ---------------------------------------------------------------- dashboards and sessions

    @SuppressWarnings("unchecked")
    private static List<Object> dashboards(Request request) throws IOException {
        return (List<Object>) request.data(FOLDER + "dashboards.json");
    }

    /**
     * The dashboards of one list, each with the address that opens it.
     */
    @SuppressWarnings("unchecked")
    private static String dashboardList(Request request, String list) throws IOException {
        List<Object> result = new ArrayList<Object>();
        for (Object item : dashboards(request)) {
            Map<String, Object> entry = (Map<String, Object>) item;
            if (!list.equals(entry.get("list"))) {
                continue;
            }
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("id", entry.get("id"));
            node.put("text", entry.get("text"));
            node.put("buildurl", request.baseUrl() + "?op=fr_bi&cmd=bi_init&id=" + entry.get("id"));
            node.put("available", true);
            node.put("lastModify", entry.get("lastModify"));
            result.add(node);
        }
        return Json.write(result);
    }

    /**
     * Opens a dashboard: a new session, with no control set yet (the dashboard files give their
     * controls no value), and the widgets and controls to show.
     */
    @SuppressWarnings("unchecked")
    private String open(Request request) throws IOException {
        Map<String, Object> dashboard = null;
        for (Object item : dashboards(request)) {
            Map<String, Object> entry = (Map<String, Object>) item;
            if (String.valueOf(entry.get("id")).equals(request.param("id"))) {
                dashboard = (Map<String, Object>) request.data(FOLDER + entry.get("file"));
            }
        }
        if (dashboard == null) {
            return error("没有这个仪表板: " + request.param("id"));
        }
        String sessionId = "bi" + sessionIds.getAndIncrement();
        request.state("bi").put(sessionId, new Session(dashboard));

        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("sessionID", sessionId);
        answer.put("widgets", dashboard.get("widgets"));
        answer.put("controls", dashboard.get("controls"));
        return Json.write(answer);
    }

    private static Session session(Request request) {
        Object session = request.state("bi").get(request.param("sessionID"));
        return session instanceof Session ? (Session) session : null;
    }

    @SuppressWarnings("unchecked")
    private static String setControl(Request request) {
        Session session = session(request);
        if (session == null) {
            return error("BI 会话已失效");
        }
        Map<String, Object> control = (Map<String, Object>) Json.parse(request.param("config"));
        session.controls.put(request.param("name"), control);
        return Json.write(true);
    }

    // ---------------------------------------------------------------- field values

    /**
     * The distinct values of the first field of "config", in the order of the table, that contain
     * the keyword.
     */
    @SuppressWarnings("unchecked")
    private static String fieldValues(Request request) throws IOException {
        List<Object> elements = Json.list(Json.parse(request.param("config")));
        List<Object> result = new ArrayList<Object>();
        if (elements.isEmpty()) {
            return Json.write(result);
        }
        Map<String, Object> element = (Map<String, Object>) elements.get(0);
        Table table = Table.load(request, (String) element.get("table_name"));
        int column = table.column((String) element.get("field_name"));
        List<String> seen = new ArrayList<String>();
        for (List<Object> row : table.rows) {
            String value = text(row.get(column));
            if (value.contains(request.param("keyword")) && !seen.contains(value)) {
                seen.add(value);
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("value", value);
                result.add(item);
            }
        }
        return Json.write(result);
    }

    // ---------------------------------------------------------------- widget data

    /**
     * The data of a widget ("html") over the rows that the session's controls and the widget's
     * drill filters keep: a detail widget lists the rows; other widgets group the rows by their
     * dimensions, and sum each target per group ("n" value, "s" sums in view order, "c" groups
     * below).
     */
    @SuppressWarnings("unchecked")
    private static String widgetData(Request request) throws IOException {
        Session session = session(request);
        if (session == null) {
            return error("BI 会话已失效");
        }
        Map<String, Object> config = (Map<String, Object>) Json.parse(request.param("config"));
        Map<String, Object> view = (Map<String, Object>) config.get("view");
        int type = number(view.get("type")).intValue();

        Map<String, Object> html = type == 8 ? detail(request, session, config, view) : statistics(request, session, config, view);
        if (html == null) {
            return error("组件没有数据字段");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("html", html);
        answer.put("page", 1L);
        return Json.write(answer);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> detail(Request request, Session session, Map<String, Object> config, Map<String, Object> view) throws IOException {
        Map<String, Map<String, Object>> details = elementsByName(Json.list(config.get("details")));
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Object name : Json.list(view.get("dimensions"))) {
            Map<String, Object> element = details.get(String.valueOf(name));
            if (element != null) {
                shown.add(element);
            }
        }
        if (shown.isEmpty()) {
            return null;
        }
        Table table = Table.load(request, (String) shown.get(0).get("table_name"));
        List<Object> lines = new ArrayList<Object>();
        for (List<Object> row : rows(table, session, config, details)) {
            List<Object> line = new ArrayList<Object>();
            for (Map<String, Object> element : shown) {
                line.add(cell(row.get(table.column((String) element.get("field_name")))));
            }
            lines.add(line);
        }
        Map<String, Object> html = new LinkedHashMap<String, Object>();
        html.put("c", lines);
        return html;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> statistics(Request request, Session session, Map<String, Object> config, Map<String, Object> view) throws IOException {
        Map<String, Map<String, Object>> dimensions = elementsByName(Json.list(config.get("dimensions")));
        Map<String, Map<String, Object>> targets = elementsByName(Json.list(config.get("targets")));

        // the x dimensions, then the y ones, each a level of groups
        List<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();
        for (Object group : Json.list(view.get("groups_of_dimensions"))) {
            levels.addAll(pick(dimensions, Json.list(group)));
        }
        List<Map<String, Object>> shownTargets = new ArrayList<Map<String, Object>>();
        for (Object group : Json.list(view.get("groups_of_targets"))) {
            shownTargets.addAll(pick(targets, Json.list(group)));
        }

        Map<String, Object> anyElement = !shownTargets.isEmpty() ? shownTargets.get(0) : !levels.isEmpty() ? levels.get(0) : null;
        if (anyElement == null) {
            return null;
        }
        Table table = Table.load(request, (String) anyElement.get("table_name"));
        return tree(table, rows(table, session, config, dimensions), levels, 0, shownTargets);
    }

    /**
     * One level of groups: "c" the groups of the first dimension (each with the levels below),
     * "s" the sums of all the rows.
     */
    private static Map<String, Object> tree(Table table, List<List<Object>> rows, List<Map<String, Object>> levels, int level, List<Map<String, Object>> targets) {
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        if (level < levels.size()) {
            List<Object> children = new ArrayList<Object>();
            for (Map.Entry<String, List<List<Object>>> group : group(table, rows, levels.get(level)).entrySet()) {
                Map<String, Object> child = new LinkedHashMap<String, Object>();
                child.put("n", group.getKey());
                child.putAll(tree(table, group.getValue(), levels, level + 1, targets));
                children.add(child);
            }
            node.put("c", children);
        }
        node.put("s", sums(table, rows, targets));
        return node;
    }

    private static Map<String, List<List<Object>>> group(Table table, List<List<Object>> rows, Map<String, Object> dimension) {
        int column = table.column((String) dimension.get("field_name"));
        Map<String, List<List<Object>>> groups = new LinkedHashMap<String, List<List<Object>>>();
        for (List<Object> row : rows) {
            groups.computeIfAbsent(text(row.get(column)), k -> new ArrayList<List<Object>>()).add(row);
        }
        return groups;
    }

    /**
     * Per target: the sum of a number field, or the count of filled cells of another field.
     */
    private static List<Object> sums(Table table, List<List<Object>> rows, List<Map<String, Object>> targets) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> target : targets) {
            int column = table.column((String) target.get("field_name"));
            double sum = 0;
            for (List<Object> row : rows) {
                Object value = row.get(column);
                if (value instanceof Number) {
                    sum += ((Number) value).doubleValue();
                } else if (!text(value).isEmpty()) {
                    sum += 1;
                }
            }
            result.add(cell(sum));
        }
        return result;
    }

    // ---------------------------------------------------------------- filters

    /**
     * The rows that the session's controls on this table, the widget's drill filters from other
     * widgets ("drill_target") and its own drill steps ("self_drill") keep.
     */
    @SuppressWarnings("unchecked")
    private static List<List<Object>> rows(Table table, Session session, Map<String, Object> config, Map<String, Map<String, Object>> ownElements) {
        List<List<Object>> result = new ArrayList<List<Object>>();
        List<Map<String, Object>> controls;
        synchronized (session.controls) {
            controls = new ArrayList<Map<String, Object>>(session.controls.values());
        }
        List<Object[]> equalities = new ArrayList<Object[]>();
        for (Object item : Json.list(config.get("drill_target"))) {
            Map<String, Object> drill = (Map<String, Object>) item;
            Map<String, Map<String, Object>> parentElements = widgetElements(session, String.valueOf(drill.get("widget_name")));
            addEqualities(table, drill.get("widget_value"), parentElements, ownElements, equalities);
        }
        if (config.get("self_drill") instanceof Map) {
            for (Object steps : ((Map<String, Object>) config.get("self_drill")).values()) {
                for (Object step : Json.list(steps)) {
                    addEqualities(table, ((Map<String, Object>) step).get("widget_value"), ownElements, ownElements, equalities);
                }
            }
        }
        for (List<Object> row : table.rows) {
            boolean kept = true;
            for (Map<String, Object> control : controls) {
                kept = kept && Filter.keeps(table, row, control);
            }
            for (Object[] equality : equalities) {
                kept = kept && text(row.get((Integer) equality[0])).equals(equality[1]);
            }
            if (kept) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Adds (column, value) for each {dimension name: value} of a drill value, the name looked up
     * among the elements of the widget it came from, then among the widget's own.
     */
    @SuppressWarnings("unchecked")
    private static void addEqualities(Table table, Object widgetValue, Map<String, Map<String, Object>> from,
                                      Map<String, Map<String, Object>> own, List<Object[]> equalities) {
        List<Object> values = widgetValue instanceof Map ? Json.list(((Map<String, Object>) widgetValue).get("value")) : Json.list(widgetValue);
        for (Object item : values) {
            if (!(item instanceof Map)) {
                continue;
            }
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) item).entrySet()) {
                Map<String, Object> element = from.get(entry.getKey());
                if (element == null) {
                    element = own.get(entry.getKey());
                }
                if (element != null && table.name.equals(element.get("table_name")) && table.has((String) element.get("field_name"))) {
                    equalities.add(new Object[]{table.column((String) element.get("field_name")), text(entry.getValue())});
                }
            }
        }
    }

    /**
     * The dimensions (and details) of a widget of the session's dashboard, by name.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> widgetElements(Session session, String widgetName) {
        for (Object item : Json.list(session.dashboard.get("widgets"))) {
            Map<String, Object> widget = (Map<String, Object>) item;
            if (widgetName.equals(widget.get("name"))) {
                List<Object> all = new ArrayList<Object>();
                for (String key : new String[]{"xDimensions", "yDimensions", "dimensions", "details"}) {
                    all.addAll(Json.list(widget.get(key)));
                }
                return elementsByName(all);
            }
        }
        return Collections.emptyMap();
    }

    /**
     * What a control keeps, by its field type ("field_type": 0 number, 1 text, 2 date) and its
     * filter type ("type", and "subtype" for dates). An empty value keeps every row.
     */
    private static final class Filter {

        @SuppressWarnings("unchecked")
        static boolean keeps(Table table, List<Object> row, Map<String, Object> control) {
            List<Object> elements = Json.list(control.get("statistics_element"));
            if (elements.isEmpty()) {
                return true;
            }
            Map<String, Object> element = (Map<String, Object>) elements.get(0);
            if (!table.name.equals(element.get("table_name")) || !table.has((String) element.get("field_name"))) {
                return true;
            }
            Object cell = row.get(table.column((String) element.get("field_name")));
            int fieldType = BIOps.number(control.get("field_type")).intValue();
            int type = BIOps.number(control.get("type")).intValue();
            Object value = control.get("value");
            if (fieldType == 1) {
                return text(cell, type, value);
            } else if (fieldType == 0) {
                return number(cell, type, value);
            }
            return date(cell, type, control.get("subtype"), value);
        }

        private static boolean text(Object cell, int type, Object value) {
            String text = BIOps.text(cell);
            String given = value instanceof String ? (String) value : "";
            switch (type) {
                case 0:
                case 1:
                    List<Object> chosen = Json.list(value);
                    if (chosen.isEmpty()) {
                        return true;
                    }
                    boolean in = false;
                    for (Object item : chosen) {
                        in = in || BIOps.text(item).equals(text);
                    }
                    return type == 0 ? in : !in;
                case 2:
                    return given.isEmpty() || text.contains(given);
                case 3:
                    return given.isEmpty() || !text.contains(given);
                case 4:
                    return text.isEmpty();
                case 5:
                    return !text.isEmpty();
                case 6:
                    return given.isEmpty() || text.startsWith(given);
                case 7:
                    return given.isEmpty() || text.endsWith(given);
                default:
                    return true;
            }
        }

        @SuppressWarnings("unchecked")
        private static boolean number(Object cell, int type, Object value) {
            if (type == 2) {
                return BIOps.text(cell).isEmpty();
            }
            if (type == 3) {
                return !BIOps.text(cell).isEmpty();
            }
            if (!(value instanceof Map)) {
                return true;
            }
            Map<String, Object> range = (Map<String, Object>) value;
            Double min = decimal(range.get("min"));
            Double max = decimal(range.get("max"));
            if (min == null && max == null) {
                return true;
            }
            Double given = decimal(cell);
            boolean in = given != null
                    && (min == null || (truth(range.get("closemin")) ? given >= min : given > min))
                    && (max == null || (truth(range.get("closemax")) ? given <= max : given < max));
            return type == 1 ? !in : in;
        }

        @SuppressWarnings("unchecked")
        private static boolean date(Object cell, int type, Object subtype, Object value) {
            LocalDate day = BIOps.text(cell).isEmpty() ? null : LocalDate.parse(BIOps.text(cell));
            if (type == 2) {
                return day == null;
            }
            if (type == 3) {
                return day != null;
            }
            Map<String, Object> parts = value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
            int sub = subtype == null ? -1 : BIOps.number(subtype).intValue();
            if (type == 7 && sub == 1) {
                Long year = whole(parts.get("year"));
                return year == null || (day != null && day.getYear() == year);
            }
            if (type == 7) {
                LocalDate chosen = fromMillis(value);
                return chosen == null || chosen.equals(day);
            }
            if (sub == 2 || sub == 3) {
                Long year = whole(parts.get("year"));
                Long other = whole(parts.get("other"));
                if (year == null && other == null) {
                    return true;
                }
                if (day == null || (year != null && day.getYear() != year)) {
                    return false;
                }
                if (other == null) {
                    return true;
                }
                return sub == 2 ? (day.getMonthValue() - 1) / 3 + 1 == other : day.getMonthValue() - 1 == other;
            }
            LocalDate start = fromMillis(parts.get("start"));
            LocalDate end = fromMillis(parts.get("end"));
            if (start == null && end == null) {
                return true;
            }
            boolean in = day != null && (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end));
            return type == 1 ? !in : in;
        }

        private static LocalDate fromMillis(Object value) {
            Long millis = whole(value);
            return millis == null ? null : Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        }

        private static Long whole(Object value) {
            Double number = decimal(value);
            return number == null ? null : number.longValue();
        }

        private static boolean truth(Object value) {
            return value == null || Boolean.TRUE.equals(value) || "true".equals(value);
        }
    }

    // ---------------------------------------------------------------- tables and values

    /**
     * A fact table: its field names and rows, from bi/table_NAME.json.
     */
    private static final class Table {
        final String name;
        final List<String> fields = new ArrayList<String>();
        final List<List<Object>> rows = new ArrayList<List<Object>>();

        private Table(String name) {
            this.name = name;
        }

        @SuppressWarnings("unchecked")
        static Table load(Request request, String name) throws IOException {
            if (name == null || !name.matches("[A-Za-z0-9_]+")) {
                throw new IOException("bad table name " + name);
            }
            Table table = new Table(name);
            Map<String, Object> data = (Map<String, Object>) request.data(FOLDER + "table_" + name + ".json");
            for (Object field : Json.list(data.get("fields"))) {
                table.fields.add((String) ((Map<String, Object>) field).get("field_name"));
            }
            for (Object row : Json.list(data.get("rows"))) {
                table.rows.add((List<Object>) row);
            }
            return table;
        }

        boolean has(String field) {
            return fields.contains(field);
        }

        int column(String field) {
            int column = fields.indexOf(field);
            if (column < 0) {
                throw new IllegalArgumentException("no field " + field + " in table " + name);
            }
            return column;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> elementsByName(List<Object> items) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<String, Map<String, Object>>();
        for (Object item : items) {
            if (item instanceof Map && ((Map<String, Object>) item).get("statistics_element") instanceof Map) {
                result.put(String.valueOf(((Map<String, Object>) item).get("name")),
                        (Map<String, Object>) ((Map<String, Object>) item).get("statistics_element"));
            }
        }
        return result;
    }

    private static List<Map<String, Object>> pick(Map<String, Map<String, Object>> elements, List<Object> names) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Object name : Json.list(names)) {
            Map<String, Object> element = elements.get(String.valueOf(name));
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    private static Number number(Object value) {
        Double number = decimal(value);
        return number == null ? 0 : number;
    }

    private static Double decimal(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * A cell as the app shows it: whole numbers without a fraction.
     */
    private static Object cell(Object value) {
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return ((Double) value).longValue();
        }
        return value == null ? "" : value;
    }

    private static String text(Object value) {
        return String.valueOf(cell(value));
    }

    private static String error(String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("error", message);
        return Json.write(answer);
    }
}
