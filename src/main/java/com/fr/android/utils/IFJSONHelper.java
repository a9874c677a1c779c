/*
 * Reorders the "items" array of a layout's JSON options so that it follows the widget names listed
 * in "itemsIndex". adjustSeq asks getMobileSeq for the matching items in index order, writes them
 * over the front of the same array, and fills any remaining slots with empty objects, so the array
 * keeps its length.
 */
package com.fr.android.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFJSONHelper {
	
	private static String TAG = "IFJSONHelper";
	
	public static void adjustSeq(JSONObject options){
		if(options == null) {
			return;
		}
		JSONArray index = options.optJSONArray("itemsIndex");
		// Runs only when itemsIndex holds at least two names. Example: itemsIndex ["b","a"] with
		// items [{widgetName:"a"},{widgetName:"c"},{widgetName:"b"}] gives items [b, a, {}], so
		// "c" is dropped.
		if(index != null && index.length() > 1) {
			JSONArray items = options.optJSONArray("items");
			ArrayList<JSONObject> mobileOrderList = getMobileSeq(items, index);
			for (int i = 0; i < mobileOrderList.size(); i++) {
				try {
					items.put(i, mobileOrderList.get(i));
				} catch (JSONException e1) {
					IFLogger.error(e1.getMessage());
				}
			}
			if (mobileOrderList.size() < items.length()) {
				for (int k = mobileOrderList.size(); k < items.length(); k++) {
					try {
						items.put(k, new JSONObject());
					} catch (JSONException e) {
						IFLogger.error(e.getMessage());
					}
				}
				
			}
		}
	}
	
	// 按 itemsIndex 中排列的顺序收集 items 下的 json，widgetName 也可能嵌套在子布局 widget 的 items 中：
	// 比如items:[{widgetName:"cws_w0",...},{items:[{widgetName:"cws_w1",...},...],...},...]，
	// （比如itemsIndex字段为：["cws_w0","cws_w1","cws_w2"]
	private static ArrayList<JSONObject> getMobileSeq(JSONArray items, JSONArray index){
		ArrayList<JSONObject> mobileOrderList = new ArrayList<JSONObject>(); 
		// The outer loop over names fixes the result order, so an item matching several names, or
		// a name repeated in itemsIndex, is added more than once.
		for(int i = 0; i < index.length(); i ++) {
			for(int j = 0; j < items.length(); j ++) {
				JSONObject item = items.optJSONObject(j);
				if(item == null) {
					// Entries that are not JSON objects are logged and skipped.
					IFLogger.error(TAG + ": error in optJSONObject");
				} else if(IFComparatorUtils.equals(index.optString(i), item.optString("widgetName"))) {
					mobileOrderList.add(item);
				} else {
					JSONArray contain = item.optJSONArray("items");
					if(contain != null) {
						// A nested layout matches only on its first child's widgetName, never on
						// later children.
						JSONObject child = contain.optJSONObject(0);
						if(child != null && IFComparatorUtils.equals(index.optString(i), child.optString("widgetName"))) {
							mobileOrderList.add(item);
						}
					}
				}
			}
		}
		return mobileOrderList;
	}

}
