/*
 * Tracks which form widgets depend on which others and fills a list of widgets that must refresh
 * when one changes. Widgets and their lower-cased names sit in two parallel lists matched by
 * position, while depMap maps a lower-cased widget name to the names in its dependence list.
 * generateLinkage looks backwards, collecting widgets whose lists contain the changed name;
 * generateLinkage4Chart looks forwards, collecting the widgets named in the changed widget's own
 * list. The static dealRelate methods act on the helper of the layout set by setFormLayout, so
 * setFormLayout must run before them.
 */
package com.fr.android.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4Phone;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each helper (a parameter panel's, a form's) keeps its own names and dependencies; the static
 * chart and report linkage works on those of the form layout registered last.
 */
public class IFLinkageHelper {
	private ArrayList<IFWidget> widgetList;
	private ArrayList<IFWidget> linkedWidget;
	private ArrayList<String> widgetNameList;
	private HashMap<String, ArrayList<String>> depMap = new HashMap<String, ArrayList<String>>();
	private static IFFitLayout formLayout;
	
	public IFLinkageHelper(ArrayList<IFWidget> list) {
		widgetList = list;
		widgetNameList = new ArrayList<String>();
		linkedWidget = new ArrayList<IFWidget>();
	}

	public void addWidget(IFParameter wgt) {
		widgetList.add(wgt);
	}

	public void addWidgetName(String nm) {
		widgetNameList.add(nm.toLowerCase());
	}

	public void addLinkedWidget(IFWidget wgt) {
		linkedWidget.add(wgt);
	}

	/**
	 * Lower-cases the caller's list in place, then stores that same list; an existing entry under
	 * the name is replaced.
	 */
	public void addDependence(String widgetName, ArrayList<String> dep) {
		all2LowerCase(dep);
		depMap.put(widgetName.toLowerCase(), dep);
	}
	
	public void addDependence(JSONObject options) {
		IFLogger.info(options.toString());
		String widgetName = options.optString("widgetName");
		JSONArray dep = options.optJSONArray("dependence");
		ArrayList<String> depList = IFValueConverter.JSONArray2List(dep);
		addDependence(widgetName, depList);
		if(dep != null && dep.length() > 0) {
			depList = IFValueConverter.JSONArray2List(dep);
			addDependence(widgetName, depList);
		}
	}
	
	/**
	 * Turns each entry of the form "$Name" into "name" at the same position; other entries keep
	 * their case.
	 */
	private static void clearSpecialSymbol(ArrayList<String> list){
		if(list == null || list.isEmpty()){
			return;
		}
		for(int i = 0; i < list.size(); i ++){
			String tmp = list.get(i);
			if(IFUIHelper.equalsNoCap(tmp.substring(0, 1), "$")){
				list.remove(i);
				list.add(i, tmp.substring(1).toLowerCase());
			}
		}
	}

	public IFWidget getWidget(int idx) {
		return widgetList.get(idx);
	}

	public String getWidgetName(int idx) {
		return widgetNameList.get(idx);
	}

	public int getIndex(String widgetName) {
		return widgetNameList.indexOf(widgetName);
	}

	/**
	 * Looks the name up case-insensitively in the name list and returns the widget at that
	 * position, or null; it needs at least as many names as widgets.
	 */
	private IFWidget getWidget(String wgt) {
		for (int i = 0; i < widgetList.size(); i++) {
			if (IFUIHelper.equalsNoCap(widgetNameList.get(i), wgt))
				return widgetList.get(i);
		}
		return null;
	}

	public ArrayList<IFWidget> getLinkedWidget() {
		return linkedWidget;
	}

	public int getWidgetSize() {
		return widgetList.size();
	}

	public int getLinkedWidgetSize() {
		return linkedWidget.size();
	}

	public boolean generateLinkage(int idx) {
		boolean hasDep = false;
		// An out-of-range index returns false without clearing linkedWidget, so the previous
		// result stays.
		if (idx >= 0 && idx < widgetNameList.size()) {
			String widgetName = widgetNameList.get(idx);
			hasDep = generateLinkage(widgetName);
		}

		return hasDep;
	}

	public boolean generateLinkage(String widgetName){
		// Example: with depMap {"b":["a"]}, generateLinkage("a") makes linkedWidget [widget b] and
		// returns true. A key with no registered widget adds null.
		linkedWidget.clear();
		boolean hasDep = false;
		for (String key : depMap.keySet()) {
			ArrayList<String> dep = depMap.get(key.toLowerCase());
			if(IFUIHelper.listContains(dep, widgetName)) {
				linkedWidget.add(getWidget(key));
				hasDep = true;
			}
		}
		return hasDep;
	}
	
	public boolean generateLinkage4Chart(int idx){
		boolean hasDep = false;
		linkedWidget.clear();
		// The lookup is by the lower-cased stored name. Keys put in by the dealRelateAction
		// methods are lower-cased too.
		ArrayList<String> dep = depMap.get(widgetNameList.get(idx));
		// Widgets are taken from widgetList by the position of their name, so a target missing
		// from the name list is skipped.
		for (int j = 0; j < widgetList.size(); j++) {
			if(IFUIHelper.listContains(dep, widgetNameList.get(j))) {
				linkedWidget.add(widgetList.get(j));
				hasDep = true;
			}
		}
		return hasDep;
	}

	@SuppressWarnings("unused")
	private boolean checkDependence(String wgt, ArrayList<String> list){
		if (list == null || list.isEmpty()) {
			return false;
		}
		if (IFUIHelper.listContains(list, wgt)) {
			return true;
		}
		return false;
	}
	
	public static void setFormLayout(IFFitLayout4Phone form) {
		formLayout = form;
	}
	
	public static void setFormLayout(IFFitLayout4Pad form) {
		formLayout = form;
	}
	
	/**
	 * Replaces the dependence list of widgetName, stored as given without lower-casing, and reruns
	 * chart linkage for every position whose name matches.
	 */
	public static void dealRelateAction4Phone(String widgetName,
			ArrayList<String> targetWidgets) {
		IFLinkageHelper helper = formLayout.getLinkageHelper();
		String key = widgetName.toLowerCase();
		if (helper.depMap.containsKey(key)) {
			helper.depMap.remove(key);
		}
		helper.depMap.put(key, targetWidgets);
		
		for(int i = 0; i < helper.widgetNameList.size(); i ++) {
			if(IFUIHelper.equalsNoCap(helper.widgetNameList.get(i), widgetName)) {
				formLayout.doLinkage4Chart(i);
			}
		}
		
	}
	
	/**
	 * Same as the phone variant; put alone replaces an existing entry.
	 */
	public static void dealRelateAction4Pad(String widgetName, ArrayList<String> targetWidgets) {
		IFLinkageHelper helper = formLayout.getLinkageHelper();
		helper.depMap.put(widgetName.toLowerCase(), targetWidgets);
		
		for(int i = 0; i < helper.widgetNameList.size(); i ++) {
			if(IFUIHelper.equalsNoCap(helper.widgetNameList.get(i), widgetName)) {
				formLayout.doLinkage4Chart(i);
			}
		}
	}
	
	private static void all2LowerCase(ArrayList<String> list){
		if(list == null){
			return;
		}
		for(int i = 0; i < list.size(); i ++){
			String widget = list.get(i);
			list.set(i, widget.toLowerCase());
		}
	}
	
	/**
	 * Clears only the names; widgetList is untouched, so names and widgets must be re-added in the
	 * same order.
	 */
	public void clearList() {
		widgetNameList.clear();
	}

	public void setWidgetList(ArrayList<IFWidget> widgetList) {
		this.widgetList = widgetList;
	}

	/**
	 * Calls dealRelateReport on every widget of the current form layout whose name matches,
	 * ignoring case; scanning stops at the first null widget.
	 */
	public static void dealRelateReport(String widgetName, String reportName) {
		ArrayList<IFWidget> list = formLayout.getWidgetList();
		if (list == null || list.isEmpty()) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			IFWidget widget = list.get(i);
			if(widget == null){
				return;
			}
			if (IFComparatorUtils.equals(widgetName.toLowerCase(), widget.getWidgetName().toLowerCase())) {
				widget.dealRelateReport(reportName);
			}
		}

	}
	

}
