/*
 * Collects the titled values of one map area, either parsed from a JSON list or wrapped around a
 * single given value, and hands them out by index in list order.
 */
package com.fr.android.chart.plot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The titled values shown for one map area. JSON: {"titleValueList":[{"title":..,"value":..}, ...]}.
 */
public class IFMapAreaValue {
    private final List<IFMapTitleValue> titleValues = new ArrayList<IFMapTitleValue>();

    public IFMapAreaValue(JSONObject json) {
        JSONArray list = json == null ? null : json.optJSONArray("titleValueList");
        // A null JSON, a missing list or a non-object entry just yields fewer values; nothing here
        // throws.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                // An entry without "value" gets 0, and the double is narrowed to float.
                titleValues.add(new IFMapTitleValue(item.optString("title"), (float) item.optDouble("value", 0)));
            }
        }
    }

    /**
     * A null value leaves the list empty, so titleValueSize() then reports 0.
     */
    public IFMapAreaValue(IFMapTitleValue titleValue) {
        if (titleValue != null) {
            titleValues.add(titleValue);
        }
    }

    public int titleValueSize() {
        return titleValues.size();
    }

    public IFMapTitleValue getTitleValue(int index) {
        // An index outside 0..titleValueSize()-1 throws IndexOutOfBoundsException.
        return titleValues.get(index);
    }
}
