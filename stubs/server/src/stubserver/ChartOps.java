/*
 * Part of the stand-in report server (stubs/server): the operations of charts — the outline of a
 * map that a map chart draws or drills down to (bitmapinit/map_layerto for the first load,
 * chartrelate/map_layerto afterwards), answered from charts/maps.json in the data folder.
 */
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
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
}
