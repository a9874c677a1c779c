/*
 * Chooses and builds the content object for a cell from its JSON. Cells with a "value" object are
 * looked up by value.type, and cells without one are built as either submit widgets or text.
 * Classes are created by reflection through a public constructor taking (Context, JavaScript
 * Context, Scriptable, JSONObject, Rect, String), so every class in the map must have that
 * constructor. The factory also offers checks for chart cells and for the "showAsHtml" key.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.write.IFSubmitButtonCell;
import com.fr.android.write.IFSubmitCheckboxCell;
import com.fr.android.write.IFSubmitDateCell;
import com.fr.android.write.IFSubmitTypeCell;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCellContentFactory {

    /**
     * One map serves both value types and widget types, so a key is resolved the same way on
     * either path.
     */
    private static Map<String, Class<? extends IFCellContent>> map = new HashMap<String, Class<? extends IFCellContent>>();
    private static final String SIMPE_CHAET = "simplechart";
    static {
        map.put("image", IFImageTypeCell.class);
        map.put("bias", IFBiasTypecell.class);
        map.put("freebutton",IFSubmitButtonCell.class);
        map.put("button", IFSubmitButtonCell.class);
        map.put("checkbox", IFSubmitCheckboxCell.class);
        map.put("datetime", IFSubmitDateCell.class);
        map.put("multifile",IFSubmitUpLoadFileCell.class);

        map.put("list", IFTextTypeCell.class);
        map.put("iframe", IFTextTypeCell.class);
        map.put("tree", IFTextTypeCell.class);
        // This second put for "freebutton" replaces the earlier one, so "freebutton" resolves to
        // IFTextTypeCell.
        map.put("freebutton",IFTextTypeCell.class);
        map.put("formsubmit",IFTextTypeCell.class);
        map.put("treenode",IFTextTypeCell.class);
    }

    public static IFCellContent createCellDraw(Context context, org.mozilla.javascript.Context jsCx,
												Scriptable parentScope, JSONObject jsonObject, Rect rect, String sessionid) {
        if (jsonObject == null) {
            IFLogger.info("Cells are empty!!!");
            return null;
        }

        JSONObject options = jsonObject.optJSONObject("value");

        // Without a value, the presence of a "widget" key decides between a submit cell and a text
        // cell.
        if (options == null) {
            //没有value时，有widget的是提交框，否则按文本处理
            if(jsonObject.has("widget")){
               return createSubmitCell(context,jsCx,parentScope,jsonObject,rect,sessionid);
            }else{
               return new IFTextTypeCell(context, jsCx, parentScope, jsonObject, rect, sessionid);
            }

        } else {
            String type = options.optString("type");

            // An unknown type gives a null class, so getConstructor throws, the exception is
            // logged, and null is returned.
            Class<? extends IFCellContent> clazz = map.get(type);

            try {
                Constructor<? extends IFCellContent> constructor = clazz.getConstructor(Context.class,
                        org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, Rect.class, String.class);

				// The whole cell JSON is passed to the constructor, not just the "value" object.
				return constructor.newInstance(context, jsCx, parentScope, jsonObject, rect, sessionid);

			} catch (Exception e) {
				IFLogger.error("Error in createCellDraw " + e.getMessage());
			}
		}

		return null;
	}

	/**
	 * 按钮，输入框，复选框
	 */
	private static IFCellContent createSubmitCell(Context context,org.mozilla.javascript.Context jsCx,
												  Scriptable parentScope,JSONObject jsonObject, Rect rect, String sessionid){

		// createSubmitCell is only reached when "widget" exists, but a widget that is not a JSON
		// object would make optJSONObject return null here.
		String type = jsonObject.optJSONObject("widget").optString("type");
		Class<? extends IFCellContent> clazz = map.get(type);

		if (clazz == null){
			// Widget types missing from the map fall back to the generic submit cell instead of
			// returning null.
			return new IFSubmitTypeCell(context,jsCx,parentScope,jsonObject,rect,sessionid);
		}

		try
	   {
		   Constructor<? extends IFCellContent> constructor = clazz.getConstructor(Context.class,
		                                                                  org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, Rect.class, String.class);

		   return constructor.newInstance(context,jsCx,parentScope,jsonObject,rect,sessionid);

		}catch (Exception e){
			IFLogger.error(e.getMessage());
		}
		return null;
   }

   /**
    * Returns true only when value.type equals "simplechart"; a missing value or null options give
    * false.
    */
   public static boolean isChartCell(JSONObject cellOption) {
	   if (cellOption!=null) {
		   JSONObject value = cellOption.optJSONObject("value");
		   if (value != null) {
			   return IFComparatorUtils.equals(SIMPE_CHAET, value.optString("type"));
		   }
	   }

	return false;
   }

   public static boolean isShowAsHTML(JSONObject cellOption) {
	if (cellOption != null) {
	  // This matches IFCell's check: only the presence of the key counts.
	  return cellOption.has("showAsHtml");
	}

	return false;
   }
}
