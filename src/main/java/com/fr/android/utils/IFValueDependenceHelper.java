/*
 * Records which parameter widgets take their values from which source parameters, using
 * lower-cased names. It can also read these links from a widget's JSON options.
 */
package com.fr.android.utils;

import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存储参数间的依赖关系
 */
public class IFValueDependenceHelper {

    /**
     * Maps a lower-cased source name to the lower-cased target names added for it, in insertion
     * order.
     */
    private Map<String, ArrayList<String>> depMap = new HashMap<String, ArrayList<String>>();

    /**
     * 添加 依赖链
     *
     * @param source 数据的来源参数
     * @param target 数据的目标参数
     */
    public void addDependence(String source, String target) {
        // Blank source or target is ignored. Adding the same pair twice stores the target twice.
        if (IFStringUtils.isNotBlank(source) && IFStringUtils.isNotBlank(target)) {
            ArrayList<String> targetList = depMap.get(source.toLowerCase());
            // An existing list is reused so new targets append to it.
            if (targetList == null || targetList.isEmpty()) {
                targetList = new ArrayList<String>();
            }
            targetList.add(target.toLowerCase());
            depMap.put(source.toLowerCase(), targetList);
        }
    }

    /**
     * @param source
     * @return 是否存在
     */
    public boolean checkDependence(String source) {
        // Lookups lower-case the name, so "Area" and "area" match the same entry.
        return depMap.containsKey(source.toLowerCase());
    }

    public ArrayList<String> getDependence(String source) {
        return depMap.get(source.toLowerCase());
    }

    /**
     * 清空缓存
     */
    public void clearMap(){
        depMap.clear();
    }

    /**
     * 解析 json 依赖 关系
     *
     * @param options
     */
    public void addDependence(JSONObject options) {
        JSONArray valueDep = options.optJSONArray("valueDependence");
        // Each valueDependence entry becomes a source with any leading "$" dropped, and widgetName
        // is the target. For example, {"widgetName":"City","valueDependence":["$Province"]} stores
        // province -> [city]. A missing widgetName makes every pair blank, so none is stored.
        String source = "";
        if (valueDep != null && valueDep.length() > 0) {
            String target = options.optString("widgetName");
            for (int i = 0; i < valueDep.length(); i++) {
                source = valueDep.optString(i);
                if (source.startsWith("$")) {
                    source = source.substring(1);
                }
                addDependence(source, target);
            }
        }
    }
}
