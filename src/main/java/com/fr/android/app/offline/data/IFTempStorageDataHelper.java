package com.fr.android.app.offline.data;

import android.content.Context;

import com.fr.android.cache.IFCacheManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and removes the fill-ins kept in temp storage for the current server and user, and sends a
 * kept fill-in to the server: a write session for its entry, the kept data imported into it, then
 * the same verify and submit a fill-in report sends.
 */
public class IFTempStorageDataHelper {

    private static final String OP_WRITE = "fr_write";
    private static final String CMD_SESSION = "offline_session";
    private static final String CMD_IMPORT = "offline_import";
    private static final String CMD_VERIFY = "verify";
    private static final String CMD_SUBMIT = "submit";

    /**
     * The kept fill-ins grouped by report, in the order they were first kept:
     * [{reportlet, entryid, data:[{title, errorinfo}, ...]}, ...].
     */
    public static JSONArray getData(Context context) {
        IFCacheManager cacheManager = new IFCacheManager(context);
        List<String> infoList = cacheManager.getTempStorageInfo(context,
                IFContextManager.getCurrentUrl(),
                IFContextManager.getCurrentUser());
        cacheManager.closeDB();

        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (String str : infoList) {
            try {
                JSONObject info = new JSONObject(str);
                String entryid = info.optString("entryid");
                JSONObject group = groups.get(entryid);
                if (group == null) {
                    group = new JSONObject();
                    group.put("reportlet", info.optString("reportlet"));
                    group.put("entryid", entryid);
                    group.put("data", new JSONArray());
                    groups.put(entryid, group);
                }
                JSONArray data = info.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    group.getJSONArray("data").put(data.opt(i));
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject group : groups.values()) {
            result.put(group);
        }
        return result;
    }

    /**
     * Deletes each fill-in named by an info {reportlet, entryid, data:[{title}]}.
     */
    public static void removeTempStorageData(Context context, List<String> infos) {
        IFCacheManager cacheManager = new IFCacheManager(context);
        for (String str : infos) {
            try {
                JSONObject info = new JSONObject(str);
                JSONArray data = info.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    cacheManager.deleteTempStorage(context,
                            IFContextManager.getCurrentUrl(),
                            IFContextManager.getCurrentUser(),
                            info.optString("entryid"),
                            item.optString("title"));
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        cacheManager.closeDB();
    }

    /**
     * Opens a write session for the entry; the answer is text holding {"sessionID":"..."}.
     */
    public static void doGetOfflineWriteSession(String entryid, Callback<String> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("entryid", entryid);
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), OP_WRITE, CMD_SESSION, others, callback);
    }

    /**
     * Imports the kept data (the object saved by the report, holding its reportXML) into the session.
     */
    public static void doImportData(String sessionID, JSONObject tempData, Callback<String> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("tempdata", tempData == null ? "{}" : tempData.toString());
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), OP_WRITE, CMD_IMPORT, others, callback);
    }

    /**
     * Verifies the session's data; the answer's last element holds fr_verifyinfo.
     */
    public static void doVerifyData(Map<String, String> submitMap, Callback<JSONArray> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), OP_WRITE, CMD_VERIFY, submitMap, callback);
    }

    /**
     * Submits the session's data; the answer's last element holds fr_submitinfo.
     */
    public static void doSubmitData(Map<String, String> submitMap, Callback<JSONArray> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), OP_WRITE, CMD_SUBMIT, submitMap, callback);
    }
}
