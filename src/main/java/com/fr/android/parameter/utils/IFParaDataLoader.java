/*
 * Static helpers that each build a string parameter map and start one asynchronous request through
 * IFNetworkHelper.loadJSONArrayAsync, against the "widget" module and "getdata" action on the
 * given host, expecting a JSONArray back. Every request carries sessionID, dependence and
 * reload="true". The first group passes the result to a method on an IFParaBaseEditor or
 * IFParaTreeCombobox and ignores failures. The second group, from the callback loadData on, sends
 * the same parameters but hands both success and failure to a caller-supplied Callback. The Submit
 * and 4Write variants identify the widget by a "location" JSON string built from reportIndex,
 * column and row; most of them send no widgetname.
 */
package com.fr.android.parameter.utils;

import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaTreeCombobox;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaDataLoader {


    /**
     * Fetches a widget's whole data set, with no startIndex, limitIndex or filter, and passes the
     * array to editor.getAllData.
     */
    public static void loadAllData(String widgetName, String host, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        others.put("dependence", dependence);
        others.put("reload", "true");

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.getAllData(result);
            }

            // On failure nothing happens, so the editor receives no call at all and keeps whatever
            // state it had before the request.
            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Same request as loadAllData plus a filter parameter; the result goes to
     * editor.getFilteredData instead of getAllData.
     */
    public static void loadFilterData(final String widgetName, String filter, String host, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        others.put("filter", filter);
        others.put("dependence", dependence);
        others.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.getFilteredData(result);
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Filtered load for a widget inside a report cell: sends both widgetname and a location for
     * the cell, and passes the result to getFilteredData.
     */
    public static void loadSubmitFilterData(final String widgetName, final String host, final String sessionID, final String filter, String dependence, int col, int row, int reportIndex, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("filter", filter);
        others.put("widgetname", widgetName);
        others.put("dependence", dependence);
        others.put("reload", "true");
        // The location is a JSON object string holding the three numbers, for example reportIndex
        // 0, column 2, row 5. If a put throws, the message is logged and whatever was put so far
        // is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.getFilteredData(result);
            }

            @Override
            public void loadFail() {
            }
        });
    }


    /**
     * Paged load: startIndex and limitIndex are sent as decimal strings (0 and 20 become "0" and
     * "20"), and the page goes to editor.getData.
     */
    public static void loadData(final String widgetName, final int startIndex, final int limitIndex, String host, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("widgetname", widgetName);
        others.put("dependence", dependence);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.getData(result);
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Paged load for a report cell: location replaces widgetname, and the page still goes to
     * editor.getData.
     */
    public static void loadSubmitData(String host, String sessionID, String dependence, int startIndex, int limitIndex, int col, int row, int reportIndex, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("dependence", dependence);
        others.put("reload", "true");
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.getData(result);
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Initial tree request with no id, value, filter or paging; the array goes to the tree
     * combobox's autoGetNode.
     */
    public static void autoLoadNode(String widgetName, String host, String sessionID, String dependence, final IFParaTreeCombobox editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.autoGetNode(result);
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Same tree request for a report cell, keyed by location instead of widgetname.
     */
    public static void autoLoadSubmitNode(int col, int row, int reportIndex, String host, String sessionID, String dependence, final IFParaTreeCombobox editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                editor.autoGetNode(result);
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Node request for a tree combobox. Which parameters are sent depends on isRoot and filter,
     * and which editor method gets the result depends on isRecursion, isRoot and filter.
     */
    public static void loadNode(String widgetName, int startIndex, int limitIndex, String filter, String id, final String value, String dependence, boolean reload, final boolean isRoot, final boolean isRecursion, String host, String sessionID, final IFParaTreeCombobox editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        // id and value are sent only for a non-root request with an empty filter. A non-empty
        // filter instead adds startIndex, limitIndex and filter, whatever isRoot is. For example,
        // isRoot=false with filter "" sends id and value; isRoot=true with filter "" sends
        // neither; filter "ab" sends paging and the filter.
        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            others.put("id", id);
            others.put("value", value);
        }
        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("filter", filter);
        }
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                // isRecursion takes priority and passes the requested value back with the
                // children. Otherwise a root request goes to getRootNode even when a filter was
                // sent, an unfiltered child request goes to getNode, and a filtered one goes to
                // getSearchResult.
                if (isRecursion) {
                    editor.getChildAsync(result, value);
                    return;
                }
                if (isRoot) {
                    editor.getRootNode(result);
                } else {
                    if (IFStringUtils.isEmpty(filter)) {
                        editor.getNode(result);
                    } else {
                        editor.getSearchResult(result);
                    }
                }
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Report-cell form of the tree loadNode: the same parameter rules and result dispatch, with
     * location sent in place of widgetname.
     */
    public static void loadSubmitNode(int startIndex, int limitIndex, String filter, String id, final String value, String dependence, int col, int row, int reportIndex, boolean isRoot, final boolean isRecursion, String host, String sessionID, final IFParaTreeCombobox editor) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        // The location is added first, then the same id/value or paging/filter choice as in
        // loadNode.
        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            others.put("id", id);
            others.put("value", value);
        }
        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("filter", filter);
        }
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(final JSONArray result) {
                if (isRecursion) {
                    editor.getChildAsync(result, value);
                    return;
                }
                if (isRoot) {
                    editor.getRootNode(result);
                } else {
                    if (IFStringUtils.isEmpty(filter)) {
                        editor.getNode(result);
                    } else {
                        editor.getSearchResult(result);
                    }
                }
            }

            @Override
            public void loadFail() {
            }
        });
    }

    /**
     * Callback form of the paged loadData: the same parameters, but the caller's callback receives
     * the array and is also the one notified on failure.
     */
    public static void loadData(final String widgetName, final int startIndex, final int limitIndex, String host, String sessionID, String dependence, final Callback<JSONArray> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("widgetname", widgetName);
        others.put("dependence", dependence);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }


    /**
     * Callback form of loadSubmitData: paging plus location, and no widgetname.
     */
    public static void loadData4Write(String host, String sessionID, String dependence, int startIndex, int limitIndex, int col, int row, int reportIndex, final Callback<JSONArray> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("dependence", dependence);
        others.put("reload", "true");
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * Callback form of loadFilterData: the widget name and filter, with no paging.
     */
    public static void searchData(final String widgetName, String filter, String host, String sessionID, String dependence, final Callback<JSONArray> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        others.put("filter", filter);
        others.put("dependence", dependence);
        others.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * Callback form of loadSubmitFilterData: sends widgetname, filter and the cell location
     * together.
     */
    public static void searchData4Write(final String widgetName, final String host, final String sessionID, final String filter, String dependence, int col, int row, int reportIndex, final Callback<JSONArray> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("filter", filter);
        others.put("widgetname", widgetName);
        others.put("dependence", dependence);
        others.put("reload", "true");
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * Callback form of the initial tree request: widgetname only, with no id, value, filter or
     * paging.
     */
    public static void autoLoadNode(String widgetName, String host, String sessionID, String dependence, final Callback<JSONArray> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * Callback form of autoLoadSubmitNode, keyed by location.
     */
    public static void autoLoadNode4Write(String host, String sessionID, String dependence, int col, int row, int reportIndex, final Callback<JSONArray> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * 参数树控件获取节点
     */
    public static void loadNode(String widgetName, int startIndex, int limitIndex, String filter, String id, final String value, String dependence, boolean isRoot, String host, String sessionID, final Callback<JSONArray> callback) {
        // Builds the same parameters as the tree loadNode overload; the isRecursion and isRoot
        // dispatch is left to the caller's callback, which receives the raw array.
        Map<String, String> others = new HashMap<String, String>();
        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            others.put("id", id);
            others.put("value", value);
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * 填报时节点获取
     */
    public static void loadNode4Write(int startIndex, int limitIndex, String filter, String id, final String value, String dependence, int col, int row, int reportIndex, boolean isRoot, String host, String sessionID, final Callback<JSONArray> callback) {
        // Report-cell counterpart of the callback loadNode: location replaces widgetname, and the
        // same id/value versus paging/filter rule applies.
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("reload", "true");
        others.put("dependence", dependence);
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", reportIndex);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());
        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            others.put("id", id);
            others.put("value", value);
        }
        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("filter", filter);
        }
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }
}
