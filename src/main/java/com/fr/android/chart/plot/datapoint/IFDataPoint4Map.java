/*
 * Adds map-specific data to a point: the drill-down target and flag from JSON, plus the area's
 * titled tip values, either parsed or given directly. A tap first runs the base click handling.
 * Then, if the area leads further and the tap lies inside its shape, it asks the plot to drill to
 * the next map.
 */
package com.fr.android.chart.plot.datapoint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.shape.IFPoint2D;

import org.json.JSONObject;

/**
 * An area of a map chart (series name = map name, category = area name). It may drill down to
 * another map ("nameLayerTo", "hasNextTo") and carries the titled values of its data tip
 * ("mapAreaValue").
 */
public class IFDataPoint4Map extends IFDataPoint {
    /**
     * Points made by the value constructor keep these defaults, so they never drill down.
     */
    private String nameLayerTo = "";
    private boolean hasNextTo = false;
    private IFMapAreaValue areaValue;

    public IFDataPoint4Map(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        nameLayerTo = json.optString("nameLayerTo");
        hasNextTo = json.optBoolean("hasNextTo");
        // The area value is built only when the key is present; otherwise it stays null and
        // getAreaValue() returns null.
        if (json.has("mapAreaValue")) {
            areaValue = new IFMapAreaValue(json.optJSONObject("mapAreaValue"));
        }
    }

    public IFDataPoint4Map(int si, int ci, double value, String mapName, String categoryName, IFMapAreaValue areaValue) {
        // These points carry no data label; null is passed for it.
        super(si, ci, null, value, mapName, categoryName);
        this.areaValue = areaValue;
    }

    public IFMapAreaValue getAreaValue() {
        return areaValue;
    }

    public String getNameLayerTo() {
        return nameLayerTo;
    }

    public boolean isHasNextTo() {
        return hasNextTo;
    }

    /**
     * A tap on an area that leads to another map drills down to it.
     */
    @Override
    public void onClick(IFPoint2D mousePos, IFChartGlyph gs) {
        super.onClick(mousePos, gs);
        // The plot translates the tap position before the shape test, so point and shape are
        // compared in the same coordinates; a missing shape or plot means no drill.
        if (hasNextTo && getShape() != null && gs.getPlotGlyph() != null
                && getShape().isContains(gs.getPlotGlyph().getTranslatePoint(mousePos))) {
            gs.getPlotGlyph().layerToDataPointNext(this, gs);
        }
    }
}
