package com.fr.android.app.offline.data;

import org.json.JSONArray;

/**
 * The temp storage list as the page last loaded it: one object per report,
 * {reportlet, entryid, data:[{title, errorinfo}, ...]}.
 */
public class IFTempStorageData {

    private JSONArray data;

    public IFTempStorageData(JSONArray data) {
        this.data = data == null ? new JSONArray() : data;
    }
}
