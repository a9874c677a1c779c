/*
 * Holds a cell's rectangle and its JSON options together, with plain getters and setters so both
 * can be stored and read back later.
 */
package com.fr.android.report;

import android.graphics.Rect;

import org.json.JSONObject;

public class IFCell4WebViewCache {
    private Rect cellRect;
    private JSONObject cellJson;


    /**
     * Both arguments are stored by reference, and either may be null.
     */
    public IFCell4WebViewCache(Rect rect, JSONObject json){
        this.cellJson = json;
        this.cellRect = rect;
    }

    public Rect getCellRect() {
        return cellRect;
    }

    public void setCellRect(Rect cellRect) {
        this.cellRect = cellRect;
    }

    public JSONObject getCellJson() {
        return cellJson;
    }

    public void setCellJson(JSONObject cellJson) {
        this.cellJson = cellJson;
    }
}
