/*
 * Part of the stand-in report server (stubs/server): the operations of charts — the outline of a
 * map that a map chart draws or drills down to (bitmapinit/map_layerto for the first load,
 * chartrelate/map_layerto afterwards), answered from charts/maps.json in the data folder — and
 * the drawing of rows of data into a sample chart, for the forms' chart blocks and the reports'
 * chart cells.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * charts/maps.json maps each map name to its outline:
 * <pre>
 * {"NAME": {"versionid": 1, "imageBounds": [{"mapWidth": w, "mapHeight": h, "img": base64 or ""}],
 *           "pathMap": [{"key": "AREA", "path": {"x": [...], "y": [...], "type": [...]}}, ...]}}
 * </pre>
 * The sample charts of every plot type lie beside it in charts/.
 */
public class ChartOps implements Ops {

    @Override
    public String handle(Request request) throws IOException {
        if (request.is("bitmapinit", "map_layerto") || request.is("chartrelate", "map_layerto")) {
            return mapOutline(request);
        }
        return null;
    }

    /**
     * The outline of the map named "mapName" with that name; an unknown map gives an empty object,
     * which leaves the chart on its map.
     */
    @SuppressWarnings("unchecked")
    private static String mapOutline(Request request) throws IOException {
        String name = request.param("mapName");
        Object outline = ((Map<String, Object>) request.data("charts/maps.json")).get(name);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (outline instanceof Map) {
            answer.put("mapName", name);
            answer.putAll((Map<String, Object>) outline);
        }
        return Json.write(answer);
    }

    /**
     * The sample chart "template" of the spec drawing the rows, each {category, value, hyperlink
     * or null}, as one series named the spec's "seriesName" (else the sample's), under its
     * "title". Each row is a point of its own; on a pie or donut, which draws each series as a
     * slice, each row is a series of its own. The categories stand where the plot reads them: on
     * its category axis, or its radar axis, which reaches past the largest value.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> draw(Request request, Map<String, Object> spec, List<Object[]> rows) throws IOException {
        Map<String, Object> chart = (Map<String, Object>) request.data(spec.get("template").toString());
        if (spec.containsKey("title") && chart.get("titleGlyph") instanceof Map) {
            ((Map<String, Object>) chart.get("titleGlyph")).put("text", spec.get("title"));
        }
        Map<String, Object> plot = (Map<String, Object>) chart.get("plotGlyph");
        Map<String, Object> template = (Map<String, Object>) ((List<Object>) plot.get("seriesList")).get(0);
        Object templatePoint = ((List<Object>) template.get("dataPoints")).get(0);
        String seriesName = String.valueOf(spec.containsKey("seriesName") ? spec.get("seriesName") : template.get("seriesName"));
        boolean slices = String.valueOf(chart.get("plotType")).matches("(Pie|Donut).*");

        List<Object> seriesList = new ArrayList<Object>();
        List<Object> labels = new ArrayList<Object>();
        double max = 0;
        for (Object[] row : rows) {
            String category = String.valueOf(row[0]);
            double value = (Double) row[1];
            Map<String, Object> point = (Map<String, Object>) Json.parse(Json.write(templatePoint));
            point.remove("hyperlink");
            if (row[2] != null) {
                point.put("hyperlink", row[2]);
            }
            point.put("seriesIndex", slices ? labels.size() : 0);
            point.put("seriesName", slices ? category : seriesName);
            point.put("categoryIndex", slices ? 0 : labels.size());
            point.put("categoryName", slices ? seriesName : category);
            point.put("categoryOriginalName", slices ? seriesName : category);
            point.put("value", value);
            if (point.get("dataLabel") instanceof Map) {
                ((Map<String, Object>) point.get("dataLabel")).put("text", String.valueOf((long) value));
            }
            if (slices || seriesList.isEmpty()) {
                Map<String, Object> series = (Map<String, Object>) Json.parse(Json.write(template));
                series.put("seriesIndex", seriesList.size());
                series.put("seriesName", point.get("seriesName"));
                series.put("dataPoints", new ArrayList<Object>());
                seriesList.add(series);
            }
            ((List<Object>) ((Map<String, Object>) seriesList.get(seriesList.size() - 1)).get("dataPoints")).add(point);
            labels.add(category);
            max = Math.max(max, value);
        }
        plot.put("seriesList", seriesList);

        // A legend entry for each series, in the sample's entries' looks, taken in turn.
        Map<String, Object> legend = (Map<String, Object>) chart.get("legendGlyph");
        List<Object> legendItems = legend == null ? null : (List<Object>) legend.get("items");
        if (legendItems != null && !legendItems.isEmpty()) {
            List<Object> items = new ArrayList<Object>();
            for (Object series : seriesList) {
                Map<String, Object> item = (Map<String, Object>) Json.parse(Json.write(legendItems.get(items.size() % legendItems.size())));
                item.put("label", ((Map<String, Object>) series).get("seriesName"));
                items.add(item);
            }
            legend.put("items", items);
        }
        if (plot.get("xAxisGlyph") instanceof Map) {
            Map<String, Object> xAxis = (Map<String, Object>) plot.get("xAxisGlyph");
            xAxis.put("categoryLabelList", labels);
            if (xAxis.containsKey("maxValue")) {
                xAxis.put("maxValue", labels.size());
            }
        }
        if (plot.get("radarAxisGlyph") instanceof Map) {
            Map<String, Object> radarAxis = (Map<String, Object>) plot.get("radarAxisGlyph");
            double unit = max > 0 ? Math.pow(10, Math.floor(Math.log10(max))) : 1;
            radarAxis.put("labelList", labels);
            radarAxis.put("categoryCount", labels.size());
            radarAxis.put("radarMin", Collections.nCopies(labels.size(), 0));
            radarAxis.put("radarMax", Collections.nCopies(labels.size(), (Math.floor(max / unit) + 1) * unit));
        }
        return chart;
    }
}
