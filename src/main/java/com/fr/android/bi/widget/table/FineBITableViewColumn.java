/*
 * Holds one node of a header tree: a title, display flags and its subcolumns, where each child
 * points back to its parent through a weak reference. The JSON constructor builds the whole
 * subtree, either by parsing a "subcolumns" array recursively or by adopting a List of columns
 * already built. It then links every child to this node. level is not set here; the data model
 * computes it later by walking the parent links.
 */
package com.fr.android.bi.widget.table;

import com.fr.android.stable.IFStringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FineBITableViewColumn {

    public String title;
    private boolean hasTitleColor;
    public float width;
    public float height;
    public int level;
    /**
     * Null for a root node. It is set by the parent's JSON constructor, and code walking up the
     * tree treats null as the top.
     */
    public WeakReference<FineBITableViewColumn> parentColumnRef;
    public List<FineBITableViewColumn> subcolumns = new ArrayList<FineBITableViewColumn>();
    private int icon;
    private int iconSubType;
    private boolean isSummaryLine;
    private int summaryTitleDeep = 0;

    /**
     * Creates a leaf with no subcolumns. icon keeps its default of 0 here, not the -1 that the
     * JSON constructor uses when no icon is given.
     */
    public FineBITableViewColumn(String title) {
        this.title = IFStringUtils.isNullStringToEmpty(title);
    }

    public FineBITableViewColumn(JSONObject jo) {
        title = IFStringUtils.isNullStringToEmpty(jo.optString("title", ""));
        hasTitleColor = jo.optBoolean("titleColor", false);

        // -1 marks a cell with no icon. The subtype is read only when an icon is present and
        // otherwise stays 0.
        icon = jo.optInt("icon", -1);
        if (icon != -1) {
            iconSubType = jo.optInt("iconSubType", -1);
        }
        // except icon param, summary is just another one param
        isSummaryLine = jo.optBoolean("summaryline", false);
        if (isSummaryLine) {
            summaryTitleDeep = jo.optInt("deep", 0);

        }

        // The value may be a JSON array of child objects or a Java List of columns placed into the
        // JSONObject. Any other type is ignored, which leaves a leaf.
        Object subcolumns = jo.opt("subcolumns");
        if (subcolumns != null) {
            if (subcolumns instanceof JSONArray) {
                JSONArray subColumnsJSONArray = (JSONArray) subcolumns;
                for (int i = 0; i < subColumnsJSONArray.length(); i++) {
                    JSONObject subcolumnInfo = subColumnsJSONArray.optJSONObject(i);
                    FineBITableViewColumn sub = new FineBITableViewColumn(subcolumnInfo);
                    this.subcolumns.add(sub);
                }
            } else if (subcolumns instanceof List) {
                List<FineBITableViewColumn> subColumnsList = (List<FineBITableViewColumn>) subcolumns;
                for (FineBITableViewColumn subColumn : subColumnsList) {
                    this.subcolumns.add(subColumn);
                }
            }

        }
        // Runs after both branches so that adopted children are linked too. Any earlier parent
        // link an adopted child had is overwritten.
        for (FineBITableViewColumn subColumn : this.subcolumns) {
            subColumn.parentColumnRef = new WeakReference<FineBITableViewColumn>(this);
        }
    }

    public int getIconType() {
        return icon;
    }

    public int getIconSubType() {
        return iconSubType;
    }

    public boolean hasTitleColor() {
        return hasTitleColor;
    }

    /**
     * The data model uses this to push a parent's flag down onto its children.
     */
    public void setTitleColorAvailable(boolean available) {
        hasTitleColor = available;
    }

    public boolean isSummaryLine() {
        return isSummaryLine;
    }

    public int getSummaryTitleDeep() {
        return summaryTitleDeep;
    }
}
