/*
 * Callbacks a widget uses to report set, link and zoom actions to its owner, and to read and store
 * JSON data under a long key.
 */
package com.fr.android.bi.model;

import java.util.List;

import org.json.JSONObject;

public interface BIStatisticsWidgetDelegate {

    public void widgetSet(int opType, BIStatisticsWidget sender);

    public void widgetLink(BIStatisticsWidget sender, List<BIStatisticsWidget> parameters);

    public void widgetZoomin(BIStatisticsWidget sender);

    public JSONObject widgetDataForKey(long key);

    public void widgetDataSave(JSONObject jsonObject, long key);

}
