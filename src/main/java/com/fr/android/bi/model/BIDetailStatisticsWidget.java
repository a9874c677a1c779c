/*
 * Parses a detail-table widget from its JSON description and writes it back out in the same key
 * layout, so parseJSON and toJSONObject round-trip the bounds, parent links, drill targets, view
 * and details. The fields filled by parseJSON feed the query methods: details supplies element
 * names and statistics elements, view dimensions are the selected elements, and parent_widget
 * entries decide link matches. This widget links no sub-widgets.
 */
package com.fr.android.bi.model;

import android.graphics.Rect;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIDetailStatisticsWidget extends BIStatisticsWidget{

    public Object targetElement;

    @Override
    public void parseJSON(JSONObject result) {
        name = result.optString("name");
        JSONObject view = result.optJSONObject("view");
        type = view.optInt("type");
        mobileType = 12;
        xDimensionsView = view.optJSONArray("dimensions");
        Object parentWidgets = result.opt("parent_widget");
        // A single parent name is wrapped as [{"widget_name": name}], so matchedWidgetLink handles
        // one shape for both forms.
        if(parentWidgets instanceof String){
            bindInfoArray = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.put("widget_name", (String)parentWidgets);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            bindInfoArray.put(item);
        }else if (parentWidgets instanceof JSONArray){
            bindInfoArray = (JSONArray) parentWidgets;
        }
        targetElement = result.opt("target_element");

        dimensions = result.optJSONArray("details");
        // Defaulted to an empty array so getSelectedElements and toJSONObject never see null here.
        if(xDimensionsView == null){
            xDimensionsView = new JSONArray();
        }

        Object drillInfor = result.opt("drill_target");
        if(drillInfor instanceof JSONArray){
            drillValueArray = (JSONArray) drillInfor;
        }

        JSONObject bounds = result.optJSONObject("bounds");
        // The w and h values are stored as right and bottom unchanged, e.g.
        // {x:10,y:20,w:300,h:200} gives Rect(10,20,300,200).
        widgetBounds = new Rect(bounds.optInt("x"), bounds.optInt("y"), bounds.optInt("w"), bounds.optInt("h"));
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        JSONObject bounds = new JSONObject();
        try {
            bounds.put("x", widgetBounds.left);
            bounds.put("y", widgetBounds.top);
            // Writing right and bottom back as w and h mirrors parseJSON, so the example 300 and
            // 200 come back as the same numbers.
            bounds.put("w", widgetBounds.right);
            bounds.put("h", widgetBounds.bottom);
            result.put("bounds", bounds);
            result.put("name", name);
            if(bindInfoArray != null)
                result.put("parent_widget", bindInfoArray);
            if(drillValueArray != null)
                result.put("drill_target", drillValueArray);
            result.put("page", client.page);
            JSONObject view = new JSONObject();
            view.put("type", type);
            view.put("dimensions", xDimensionsView);
            result.put("view", view);
            if(targetElement != null)
                result.put("target_element", targetElement);
            result.put("details", dimensions);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return result;
    }

    @Override
    public List<BIStatisticsWidget> linkSubWidgetsByName(String dimensionData, JSONArray parentNames) {
        // A new empty list on every call, so callers find no sub-widgets to refresh.
        return new ArrayList<BIStatisticsWidget>();
    }

    @Override
    public JSONArray getAllElements(int type, String dimensionData) {
        JSONArray result = new JSONArray();
        // Every entry is expected to be an object, since a non-object entry gives a null and
        // fails on optString.
        for(int i = 0; dimensions != null && i < dimensions.length(); i++){
            JSONObject ob = dimensions.optJSONObject(i);
            result.put(ob.optString("name"));
        }
        return result;
    }

    @Override
    public JSONArray getSelectedElements(int dimensionType) {
        // Returns the stored array itself, not a copy.
        return xDimensionsView;
    }

    @Override
    public boolean matchedWidgetLink(String widgetName, String elementString) {
        if(bindInfoArray == null){
            return false;
        }
        for(int i = 0; i < bindInfoArray.length(); i++){
            JSONObject info = bindInfoArray.optJSONObject(i);
            String bindWidgetName = info.optString("widget_name");
            if(IFComparatorUtils.equals(widgetName, bindWidgetName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public JSONArray getStatisticsElements() {
        JSONArray array = new JSONArray();
        for(int i = 0; dimensions != null && i < dimensions.length(); i++){
            JSONObject ob = dimensions.optJSONObject(i);
            // Entries that are not objects or lack a statistics_element are skipped rather than
            // added as null.
            JSONObject element = ob == null ? null : ob.optJSONObject("statistics_element");
            if(element != null) {
                array.put(element);
            }
        }
        return array;
    }
}
