/*
 * Maps the widget type strings used in parameter JSON to editor classes, and answers yes-or-no
 * questions about those types. createParaWidget reads the "type" of the options, looks up the
 * registered class and builds it by reflection through a constructor taking (Context, Rhino
 * Context, Scriptable, JSONObject, String). The boolean helpers test membership in fixed lists.
 * All tables are static and filled only in the static block, so supporting a new type means adding
 * it there.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaWidgetEditorFactory {

	/**
	 * Keys are matched case-sensitively, which is why "treeComboBox" and "treecombobox" are both
	 * registered, along with "tree", for the same class.
	 */
	private static Map<String, Class<? extends IFParaBaseEditor>> maps = new HashMap<String, Class<? extends IFParaBaseEditor>>();
	private static List<String> list = new ArrayList<String>();
	private static List<String> hasNoEditor = new ArrayList<String>();
	private static List<String> compatList = new ArrayList<String>();
	private static List<String> needCacheData = new ArrayList<String>();
	private static List<String> treeTypeDataWidgets = new ArrayList<String>();

	static {
		maps.put("text", IFParaTextEditor.class);
		maps.put("textarea", IFParaTextArea.class);
		maps.put("number", IFParaNumberEditor.class);
		maps.put("combo", IFParaDropDownComboBox.class);
		maps.put("combocheckbox", IFParaDropDownCheckbox.class);
		maps.put("tagcombocheckbox", IFParaDropDownCheckbox.class);
		maps.put("datetime", IFParaDateTimePicker.class);
		maps.put("treeComboBox", IFParaTreeCombobox.class);
		maps.put("treecombobox", IFParaTreeCombobox.class);
		maps.put("tree", IFParaTreeCombobox.class);
		maps.put("radiogroup", IFParaComboboxGroup.class);
		maps.put("checkboxgroup", IFParaCheckboxGroup.class);
		maps.put("checkbox", IFParaCheckbox.class);
		maps.put("password", IFParaPasswordEditor.class);

		needCacheData.add("combo");
		needCacheData.add("combocheckbox");
		needCacheData.add("tagcombocheckbox");
		needCacheData.add("tree");
		needCacheData.add("treeComboBox");
		needCacheData.add("treecombobox");
		needCacheData.add("radiogroup");
		needCacheData.add("checkboxgroup");

		list.add("tree");
		list.add("treeComboBox");
		list.add("treecombobox");
		list.add("combocheckbox");
		list.add("tagcombocheckbox");
		list.add("checkboxgroup");

		hasNoEditor.add("button");
		hasNoEditor.add("freebutton");
		hasNoEditor.add("checkbox");

		compatList.add("absolute");

        treeTypeDataWidgets.add("treeComboBox");
        treeTypeDataWidgets.add("treecombobox");
        treeTypeDataWidgets.add("tree");
	}

	public static IFParaBaseEditor createParaWidget(Context context, org.mozilla.javascript.Context cx,
			Scriptable scope, JSONObject options, String sessionID) {
		// Options that are null or have no "type" key produce null.
		if (options != null && options.has("type")) {
			// 控件真实类型
			String type = null;

			try {
				// If the value cannot be read as a string, type stays null, maps.get(null) finds
				// nothing, and the method logs the type as unregistered and returns null.
				type = options.getString("type");
			} catch (JSONException e) {
				IFLogger.error("Options must have 'type' property!");
			}

			Class<? extends IFParaBaseEditor> widgetClass = maps.get(type);
			if (widgetClass == null) {
				IFLogger.error("Widget with type:" + type + " is not registered!");
				return null;
			}

			IFParaBaseEditor widget = null;
			
			try {
				// Every registered class needs a public constructor with exactly these parameter
				// types. Any reflection failure is logged and null is returned.
				Constructor<? extends IFParaBaseEditor> c = widgetClass.getConstructor(Context.class,
						org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class);
				widget = c.newInstance(context, cx, scope, options, sessionID);
			} catch (NoSuchMethodException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InstantiationException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				IFLogger.error(e.getMessage(), e);
			}

			return widget;
		}

		return null;
	}

	/**
	 * 返回是否支持的widget类型,true：支持 false:不支持
	 * 
	 * @param type
	 * @return
	 */
	public static boolean checkSupport(String type) {
		return maps.containsKey(type);
	}

	/**
	 * True for the types whose data is handled as a JSON array: the three tree types, both
	 * checkbox combos and "checkboxgroup".
	 */
	public static boolean needJSONArray(String type) {
		return list.contains(type);
	}

	/**
	 * Only "absolute" is in this list.
	 */
	public static boolean compatChildElement(String type) {
		return compatList.contains(type);
	}

	public static boolean hasNoEditor(String type) {
		return hasNoEditor.contains(type);
	}

	/**
	 * True for every list-backed type: the combos, the tree types, "radiogroup" and
	 * "checkboxgroup".
	 */
	public static boolean needCacheData(String type) {
		return needCacheData.contains(type);
	}

	/**
	 * True only for "treeComboBox", "treecombobox" and "tree".
	 */
	public static boolean hasTreeTypeData(String type) {
		return treeTypeDataWidgets.contains(type);
	}
}
