/*
 * Holds one cell's submitted value in final fields and turns it into a JSON object whose keys are
 * the field names. The getters expose each field as stored.
 */
package com.fr.android.write;

import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filled-in cell to submit: its report (sheet) index, column, row, widget type and value.
 */
public class IFWriteDataNode {

    private final int reportIndex;

    private final int col;

    private final int row;

    private final String type;

    private final String value;

    public IFWriteDataNode(int reportIndex, int col, int row, String type, String value) {
        this.reportIndex = reportIndex;
        this.col = col;
        this.row = row;
        this.type = type;
        this.value = value;
    }

    public int getReprtIndex() {
        return reportIndex;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * If a put throws, the error is logged and the partly filled object is still returned, never
     * null.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("reportIndex", reportIndex);
            object.put("col", col);
            object.put("row", row);
            // With org.json, putting a null type or value removes the key, so a null leaves the
            // key out instead of writing JSON null.
            object.put("type", type);
            object.put("value", value);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return object;
    }
}
