/*
 * Part of the stand-in report server (stubs/server): the operations of the parameter panels —
 * fr_dialog/parameters_d keeps the values a session submits, widget/getdata gives the options of
 * a parameter widget from parameters/<widget name>.json of the data folder, filtered by the
 * values of the parameters it depends on, by the search text and by the start and limit indexes.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An options file holds {"items":[{text, value, dependence?}]} for a list or
 * {"tree":[{text, value, dependence?, children?:[...]}]} for a tree. An item's "dependence"
 * ({"PARAM": "value"}) names the value another parameter must have for the item to be offered;
 * names match ignoring case, and an empty or missing value of that parameter offers every item.
 * Tree nodes get their ids from their places: "01", "02" at the top, "0101" below the first.
 */
public class ParameterOps implements Ops {

    /**
     * Name of the state that keeps, for each session id, the parameter values it submitted.
     */
    public static final String STATE = "parameters";

    private static final int ID_DIGITS = 2;

    @Override
    public String handle(Request request) throws IOException {
        if (request.is("fr_dialog", "parameters_d")) {
            return submit(request);
        }
        if (request.is("widget", "getdata")) {
            return getData(request);
        }
        return null;
    }

    /**
     * The parameter values the session submitted last (names as sent), empty before any.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> sessionValues(Request request, String sessionID) {
        Object values = request.state(STATE).get(sessionID);
        return values instanceof Map ? (Map<String, Object>) values : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static String submit(Request request) {
        String sessionID = request.param("sessionID");
        Map<String, Object> values = new LinkedHashMap<String, Object>(sessionValues(request, sessionID));
        String sent = request.param("__parameters__");
        if (!sent.isEmpty()) {
            Object parsed = Json.parse(sent);
            if (!(parsed instanceof Map)) {
                throw new IllegalArgumentException("__parameters__ is not an object");
            }
            values.putAll((Map<String, Object>) parsed);
        }
        request.state(STATE).put(sessionID, values);
        return Json.write(values);
    }

    @SuppressWarnings("unchecked")
    private static String getData(Request request) throws IOException {
        File file = request.dataFile("parameters/" + fileName(request) + ".json");
        if (!file.isFile()) {
            return "[]";
        }
        Map<String, Object> data = (Map<String, Object>) request.data("parameters/" + file.getName());
        Map<String, Object> dependence = request.param("dependence").isEmpty()
                ? new LinkedHashMap<String, Object>() : (Map<String, Object>) Json.parse(request.param("dependence"));
        String filter = request.param("filter");
        List<Object> answer;
        if (data.get("tree") instanceof List) {
            List<Map<String, Object>> roots = nodes((List<Object>) data.get("tree"), "", dependence);
            if (!filter.isEmpty()) {
                answer = page(request, searchTree(roots, filter));
            } else if (!request.param("id").isEmpty()) {
                Map<String, Object> node = findNode(roots, request.param("id"), request.param("value"));
                answer = node == null || node.get("ChildNodes") == null ? new ArrayList<Object>() : (List<Object>) node.get("ChildNodes");
            } else {
                answer = new ArrayList<Object>(roots);
            }
        } else {
            answer = page(request, offeredItems((List<Object>) data.get("items"), dependence, filter));
        }
        return Json.write(answer);
    }

    /**
     * The {text, value} of the items of a list that the values of the parameters they depend on
     * allow and whose text or value holds the filter (an empty filter holds all).
     */
    @SuppressWarnings("unchecked")
    static List<Object> offeredItems(List<Object> list, Map<String, Object> dependence, String filter) {
        List<Object> items = new ArrayList<Object>();
        for (Object item : list) {
            Map<String, Object> unit = (Map<String, Object>) item;
            if (offered(unit, dependence) && (filter.isEmpty() || contains(unit, filter))) {
                Map<String, Object> shown = new LinkedHashMap<String, Object>();
                shown.put("text", unit.get("text"));
                shown.put("value", unit.get("value"));
                items.add(shown);
            }
        }
        return items;
    }

    /**
     * The widget's file name: its name in lower case, or for a fill-in cell
     * "cell-REPORT-COLUMN-ROW".
     */
    @SuppressWarnings("unchecked")
    private static String fileName(Request request) {
        String name = request.param("widgetname");
        if (name.isEmpty() && !request.param("location").isEmpty()) {
            Map<String, Object> location = (Map<String, Object>) Json.parse(request.param("location"));
            name = "cell-" + location.get("reportIndex") + "-" + location.get("column") + "-" + location.get("row");
        }
        return new File(name.toLowerCase(Locale.ROOT)).getName();
    }

    /**
     * The part of the list from startIndex, at most limitIndex long (all of it without a limit).
     */
    private static List<Object> page(Request request, List<Object> items) {
        int start = request.param("startIndex").isEmpty() ? 0 : Integer.parseInt(request.param("startIndex"));
        int end = items.size();
        if (!request.param("limitIndex").isEmpty()) {
            end = Math.min(end, start + Integer.parseInt(request.param("limitIndex")));
        }
        return start >= end ? new ArrayList<Object>() : new ArrayList<Object>(items.subList(start, end));
    }

    private static boolean contains(Map<String, Object> unit, String filter) {
        return String.valueOf(unit.get("text")).contains(filter) || String.valueOf(unit.get("value")).contains(filter);
    }

    /**
     * Whether the values of the parameters the item depends on allow it.
     */
    @SuppressWarnings("unchecked")
    private static boolean offered(Map<String, Object> unit, Map<String, Object> dependence) {
        Object needs = unit.get("dependence");
        if (!(needs instanceof Map)) {
            return true;
        }
        for (Map.Entry<String, Object> need : ((Map<String, Object>) needs).entrySet()) {
            String given = null;
            for (Map.Entry<String, Object> sent : dependence.entrySet()) {
                if (sent.getKey().equalsIgnoreCase(need.getKey()) && sent.getValue() != null) {
                    given = sent.getValue().toString();
                }
            }
            if (given != null && !given.isEmpty() && !given.equals(String.valueOf(need.getValue()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The offered nodes of a level as the app reads them, with ids and all levels below.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> nodes(List<Object> level, String parentId, Map<String, Object> dependence) {
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < level.size(); i++) {
            Map<String, Object> item = (Map<String, Object>) level.get(i);
            if (!offered(item, dependence)) {
                continue;
            }
            String id = parentId + String.format("%0" + ID_DIGITS + "d", i + 1);
            List<Object> children = item.get("children") instanceof List ? (List<Object>) item.get("children") : new ArrayList<Object>();
            List<Map<String, Object>> childNodes = nodes(children, id, dependence);
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("id", id);
            node.put("text", item.get("text"));
            node.put("value", item.get("value"));
            node.put("hasChildren", !childNodes.isEmpty());
            if (!childNodes.isEmpty()) {
                node.put("ChildNodes", new ArrayList<Object>(childNodes));
            }
            nodes.add(node);
        }
        return nodes;
    }

    private static Map<String, Object> findNode(List<Map<String, Object>> nodes, String id, String value) {
        for (Map<String, Object> node : nodes) {
            if (id.equals(node.get("id")) && (value.isEmpty() || value.equals(node.get("value")))) {
                return node;
            }
            Map<String, Object> found = findNode(children(node), id, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The top nodes that hold a match, each with only the branches that lead to matches.
     */
    private static List<Object> searchTree(List<Map<String, Object>> nodes, String filter) {
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> node : nodes) {
            List<Object> matchedChildren = searchTree(children(node), filter);
            if (contains(node, filter)) {
                found.add(node);
            } else if (!matchedChildren.isEmpty()) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>(node);
                copy.put("ChildNodes", matchedChildren);
                found.add(copy);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> node) {
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        if (node.get("ChildNodes") instanceof List) {
            for (Object child : (List<Object>) node.get("ChildNodes")) {
                children.add((Map<String, Object>) child);
            }
        }
        return children;
    }
}
