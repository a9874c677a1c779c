/*
 * Builds chart markers from a name: both createMarker overloads look the name up in a static
 * registry of marker classes and create an instance by reflection. One overload builds from a JSON
 * config, and the other uses the public no-arg constructor. Unknown names and reflection failures
 * are logged and return null. Separately, markerIndex2String turns an integer into a marker name
 * by cycling through an ordered IFMarkerType list. That list is filled lazily on first use,
 * together with a map from each type to a sample marker instance, and this static state is shared
 * by all callers.
 */
package com.fr.android.chart.legend.marker;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFMarkerFactory {

    /**
     * Keys are the same strings that IFMarkerType.toName returns for all 21 constants, so a name
     * from markerIndex2String can be passed straight to createMarker(String).
     */
    private static Map<String, Class<? extends IFMarker>> maps = new HashMap<String, Class<? extends IFMarker>>();

    //标记类型到标记实例的映射
    private static HashMap type = new HashMap();
    //按顺序存放所有的标记类型
    private static List<IFMarkerType> index = new ArrayList<IFMarkerType>();


    static {
        // A new marker class must be registered here, or both createMarker overloads log "not
        // registered" and return null for its name.
        maps.put("RoundMarker", IFRoundMarker.class);
        maps.put("RoundFilledMarker", IFRoundFilledMarker.class);
        maps.put("SquareFilledMarker", IFSquareFilledMarker.class);
        maps.put("TriangleFilledMarker", IFTriangleFilledMarker.class);
        maps.put("CrossMarker", IFCrossMarker.class);
        maps.put("PlusSignMarker", IFPlusSignMarker.class);
        maps.put("CircleFilledMarker", IFCircleFilledMarker.class);
        maps.put("MinusSignMarker", IFMinusSignMarker.class);
        maps.put("DiamondFilledMarker", IFDiamondFilledMarker.class);
        maps.put("DiamondMarker", IFDiamondMarker.class);
        maps.put("SquareMarker", IFSquareMarker.class);
        maps.put("TriangleMarker", IFTriangleMarker.class);
        maps.put("CircleMarker", IFCircleMarker.class);
        maps.put("AllEqualMarker", IFAllEqualMarker.class);
        maps.put("ClockLineMarker", IFClockLineMarker.class);
        maps.put("AntiClockLineMarker", IFAntiClockLineMarker.class);
        maps.put("StarMarker", IFStarMarker.class);
        maps.put("XMarker", IFXMarker.class);
        maps.put("NullMarker", IFNullMarker.class);
        maps.put("PointMarker", IFPointMarker.class);
        maps.put("DowJonesMarker", IFDowJonesMarker.class);
    }

    /**
     * The outer object chooses the class through "markerType", and its nested "marker" object goes
     * to that class's JSONObject constructor. For example, {"markerType":"XMarker","marker":{...}}
     * yields new IFXMarker(the nested object). A missing or non-object "marker" passes null.
     */
    public static IFMarker createMarker(JSONObject jo) {
        if (jo == null || !jo.has("markerType")) {
            return null;
        }

        // Because has() was checked above, optString returns the value as text; a value that is
        // not a registry key is logged below.
        String type = jo.optString("markerType");
        Class<? extends IFMarker> makerClass = maps.get(type);
        if (makerClass == null) {
            IFLogger.error("IFMarker with type:" + type + " is not registered!");
            return null;
        }

        try {
            // getConstructor finds only public constructors, and every marker shown here declares
            // a public JSONObject constructor.
            Constructor<? extends IFMarker> c = makerClass.getConstructor(JSONObject.class);
            return c.newInstance(jo.optJSONObject("marker"));
        } catch (NoSuchMethodException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the marker's constructor arrives wrapped in
            // InvocationTargetException and ends here, so the caller sees only null.
            IFLogger.error(e.getMessage(), e);
        } catch (InstantiationException e) {
            IFLogger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            IFLogger.error(e.getMessage(), e);
        }

        return null;
    }

    /**
     * When isNotEmpty rejects the name, no lookup happens and the method returns null without
     * logging.
     */
    public static IFMarker createMarker(String type) {
        if (IFStringUtils.isNotEmpty(type)) {
            Class<? extends IFMarker> makerClass = maps.get(type);
            if (makerClass == null) {
                IFLogger.error("IFMarker with type:" + type + " is not registered!");
                return null;
            }

            try {
                Constructor<? extends IFMarker> c = makerClass.getConstructor();
                return c.newInstance();
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The early return needs both collections to be non-empty; otherwise both are cleared and
     * refilled together, so the list and the map stay in step. The order of the calls below fixes
     * the index order that markerIndex2String cycles through.
     */
    private static void createTypeArray() {
        if (!type.isEmpty() && !index.isEmpty()) {
            return;
        }
        type.clear();
        index.clear();

        addNewMarker(type, index, IFMarkerType.ROUND, new IFRoundMarker());
        addNewMarker(type, index, IFMarkerType.ROUNDFILL, new IFRoundFilledMarker());
        addNewMarker(type, index, IFMarkerType.SQUAREFILL, new IFSquareFilledMarker());
        addNewMarker(type, index, IFMarkerType.TRIANGLEFILL, new IFTriangleFilledMarker());
        addNewMarker(type, index, IFMarkerType.DIAMONDFILL, new IFDiamondFilledMarker());
        addNewMarker(type, index, IFMarkerType.CROSS, new IFCrossMarker());
        addNewMarker(type, index, IFMarkerType.PLUSSIGN, new IFPlusSignMarker());
        addNewMarker(type, index, IFMarkerType.CIRCLEFILL, new IFCircleFilledMarker());
        addNewMarker(type, index, IFMarkerType.MINUSSIGN, new IFMinusSignMarker());
        addNewMarker(type, index, IFMarkerType.DIAMOND, new IFDiamondMarker());
        addNewMarker(type, index, IFMarkerType.SQUARE, new IFSquareMarker());
        addNewMarker(type, index, IFMarkerType.TRIANGLE, new IFTriangleMarker());
        addNewMarker(type, index, IFMarkerType.CIRCLE, new IFCircleMarker());
        addNewMarker(type, index, IFMarkerType.ALLEQUAL, new IFAllEqualMarker());
        addNewMarker(type, index, IFMarkerType.CLOCKLINE, new IFClockLineMarker());
        addNewMarker(type, index, IFMarkerType.ANTICLOCKLINE, new IFAntiClockLineMarker());
        addNewMarker(type, index, IFMarkerType.START, new IFStarMarker());
        addNewMarker(type, index, IFMarkerType.X, new IFXMarker());
        addNewMarker(type, index, IFMarkerType.NULL, new IFNullMarker());
        addNewMarker(type, index, IFMarkerType.POINT, new IFPointMarker());
        addNewMarker(type, index, IFMarkerType.DOWJONES, new IFDowJonesMarker());
    }

    /**
     * The map is keyed by type, so adding the same type twice would replace its instance but
     * append a second list entry.
     */
    private static void addNewMarker(HashMap typeArray, List makerArray, IFMarkerType markerType, com.fr.android.chart.legend.marker.IFMarker marker) {
        typeArray.put(markerType, marker);
        makerArray.add(markerType);
    }

    /**
     * @param dex 标记类型的序号, 按类型总数取余
     */
    public static String markerIndex2String(int dex) {
        // This must run before size() is read, because an empty list would make the remainder
        // divide by zero.
        createTypeArray();
        // With 21 types, dex 0 gives "RoundMarker" and dex 22 gives 22 % 21 = 1,
        // "RoundFilledMarker". A negative dex gives a negative remainder, for example -1, and get
        // throws IndexOutOfBoundsException.
        int si = dex % index.size();
        return index.get(si).toName();
    }

}
