/*
 * A ListView that builds one IFParameter for each supported widget entry in the options JSON,
 * registers each with a linkage helper and a value-dependence helper, and shows them through an
 * IFParaListAdapter. An edit result arrives through getResult or getEditorResult. The parameter is
 * then updated, its events fire, linked widgets are marked for refresh and dependent widgets
 * receive the same value before the list redraws. parameters, labels and the linkage helper's
 * widget names are appended together, so one index identifies the same widget in each. checkValid
 * validates all values and passes the failing indexes to the adapter, while updateParameters
 * collects the results as JSON.
 */
package com.fr.android.parameter.ui;

import android.widget.ListView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaValidator;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFLinkageHelper;
import com.fr.android.utils.IFValueDependenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class IFParameterList extends ListView{

	/**
	 * getResult subtracts this from the request number to get the parameter index; for example, 12
	 * gives index 2.
	 */
	public final static int RESERVED_REQUEST_NUM = 10;

	private Context jsCx;
	private Scriptable scriptable;
	private List<IFParameter> parameters;
	private IFParaListAdapter adapter;

	private String errMsg;
	private ArrayList<String> labels;
	private ArrayList<Integer> errorList;
	private IFParaValidator validator;

	private ArrayList<IFWidget> widgetList;

	private IFLinkageHelper linkageHelper;
	
	private IFValueDependenceHelper valueDependenceHelper;
	
	/**
	 * The helpers are created before initUI because initUI fills them. The linkage helper receives
	 * widgetList, which initUI populates afterwards.
	 */
	public IFParameterList(android.content.Context context, Context jsCx,
			Scriptable scriptable, JSONObject options, String hostUrl) {
		super(context);
		this.jsCx = jsCx;
		this.scriptable = scriptable;
		this.widgetList = new ArrayList<IFWidget>();
		this.linkageHelper = new IFLinkageHelper(widgetList);
		this.valueDependenceHelper = new IFValueDependenceHelper();
		this.validator = new IFParaValidator(context);
		this.errorList = new ArrayList<Integer>();
		this.labels = new ArrayList<String>();

		initUI(context, jsCx, scriptable, options);
        setDivider(null);
	}

	/**
	 * Fires afterinit on each non-null parameter that construction has built.
	 */
	public void doAfterInitial() {
		if (parameters != null && parameters.size() > 0) {
			for (IFParameter parameter : parameters) {
			    if (parameter != null) {
			        parameter.fireEvent("afterinit");
			    }
			}
		}
	}
	
	/**
	 * Does nothing further when no adapter was built. Otherwise it marks the parameter edited,
	 * sets the display and real values and clears its error mark. It then fires statechange,
	 * afteredit and stopedit in that order, runs linkage with the real value and then the value
	 * dependencies. It reapplies the watermark when the display value is empty, and finally
	 * redraws the list.
	 */
	public void getResult(int num, String value, String realValue) {
		int index = num - RESERVED_REQUEST_NUM;
		IFParameter parameter = parameters.get(index);
		
		if(this.adapter != null) {
            parameter.setEdited(true);
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            this.adapter.removeFromErrorList(index);
            
            parameter.fireEvent("statechange");
            parameter.fireEvent("afteredit");
            parameter.fireEvent("stopedit");
            doLinkage(index, parameter.getRealValue());
            doValueDep(parameter.getWidgetName(), value, realValue);
            
            if (IFStringUtils.isEmpty(value)) {
            	String hint = parameter.getWatermark();
            	parameter.setWaterMark(hint);
            }

            this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same sequence as getResult, except that index is the parameter index itself and both values
	 * come from the editor.
	 */
	public void getEditorResult(int index, IFParaBaseEditor editor) {
    	IFParameter parameter = parameters.get(index);
    	String value = editor.getValue();
    	String realValue = editor.getRealValue();
		
		if(this.adapter != null) {
            parameter.setEdited(true);
            parameter.setValue(value);
            parameter.setRealValue(realValue);
            this.adapter.removeFromErrorList(index);

            parameter.fireEvent("statechange");
            parameter.fireEvent("afteredit");
            parameter.fireEvent("stopedit");
            doLinkage(index, parameter.getRealValue());
            doValueDep(parameter.getWidgetName(), value, realValue);
            
            if (IFStringUtils.isEmpty(value)) {
            	String hint = parameter.getWatermark();
            	parameter.setWaterMark(hint);
            }

            this.adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Does nothing unless generateLinkage reports links for this index. In that case the linked
	 * widgets get a map from this widget's name to its real value.
	 */
	public void doLinkage(int index, String realValue) {
		if(linkageHelper.generateLinkage(index)) {
			String sourceName = linkageHelper.getWidgetName(index); 
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(sourceName, realValue);
			refreshLinkedWidget(map, linkageHelper.getLinkedWidget());
		}
	}
	
	// 值依赖：把值同步给依赖source的控件，并继续向下传递
	public void doValueDep(String source, String value, String realValue) {
		// A fresh visited set for each outside call keeps dependency cycles from recursing
		// forever.
		doValueDep(source, value, realValue, new HashSet<String>());
	}

	/**
	 * Each parameter whose lower-cased name equals a target of source gets the same display and
	 * real values. It queries its data binding with source when it has a related one, writes back
	 * to its options, is marked edited, and then passes the values on to its own targets. Targets
	 * are compared without lower-casing, so one with upper-case letters never matches. Example:
	 * with A→B and B→A, the call for a sets B and recurses for b with visited {a, b}. That call
	 * sets A, then stops because a was already visited.
	 */
	private void doValueDep(String source, String value, String realValue, Set<String> visited) {
		visited.add(source.toLowerCase());
		if (valueDependenceHelper.checkDependence(source)) {
			ArrayList<String> targetList = valueDependenceHelper.getDependence(source);
			for (String target : targetList) {
				for (IFParameter parameter : parameters) {
					if (IFComparatorUtils.equals(parameter.getWidgetName().toLowerCase(), target)) {
						parameter.setValue(value);
						parameter.setRealValue(realValue);
						if (parameter.hasRelatedDataBinding()) {
							parameter.queryDataBinding(source, realValue);
						}
						parameter.write2Option();
						parameter.setEdited(true);
						if (!IFComparatorUtils.equals(target, source) && !visited.contains(target)) {
							doValueDep(target, value, realValue, visited);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Merges every parameter's result into one JSON object through
	 * IFParameterUI.addWidgetResultToJSON.
	 */
	public JSONObject updateParameters() {
		JSONObject json = new JSONObject();
		for (IFParameter parameter : parameters) {
			IFParameterUI.addWidgetResultToJSON(json, parameter);
		}
		return json;
	}
	
	/**
	 * Without a "parameter" key, parameters stays empty and no adapter is built, so setType does
	 * nothing and checkValid has nothing to report.
	 */
	private void initUI(android.content.Context context, Context jsCx,
			Scriptable scriptable, JSONObject options) {

		parameters = new ArrayList<IFParameter>();

		if (options.has("parameter")) {
			JSONArray paraWidgetList = options.optJSONArray("parameter");
			String sessionID = options.optString("sessionid");

			for (int i = 0; i < paraWidgetList.length(); i++) {
				JSONObject tempJSON = paraWidgetList.optJSONObject(i);
				String label = tempJSON.optString("label", "请选择参数条件");
				
				JSONObject widgetOptions = tempJSON.optJSONObject("widget");
				// A composite widget may be swapped for its first supported child before its type
				// selects the converter.
				widgetOptions = handleAbsolute(widgetOptions);
				IFParameterConverter paraConverter = IFParameterConverterFactory
						.getParameterConverter(widgetOptions.optString("type"),
								widgetOptions.optJSONArray("listeners"));
				// An entry without a converter is dropped before anything is appended, which keeps
				// parameters, labels and the linkage names aligned by index.
				if( paraConverter == null) {
					continue;
				}
				IFParameter parameter = new IFParameter(context,
						widgetOptions.optString("widgetName"), label,
						paraConverter, widgetOptions, sessionID);
				parameters.add(parameter);
				parameter.setJsEnv(jsCx, scriptable);
				
				labels.add(label);
				
				if (widgetOptions.optBoolean("invisible")) {
					parameter.setVisible(false);
				}
				
				// 用于初始化联动关系
				linkageHelper.addWidgetName(widgetOptions.optString("widgetName"));
				linkageHelper.addDependence(widgetOptions);
				
				valueDependenceHelper.addDependence(parameter.getDependence(), parameter.getWidgetName());
				
				widgetList.add(parameter);
			}

			adapter = new IFParaListAdapter(context, jsCx, scriptable,
					parameters);
			this.setAdapter(adapter);
			adapter.setSessionID(sessionID);
			adapter.setParaListUI(this);
			
			// Runs linkage once for each parameter's initial real value, so widgets linked to
			// preset values start out marked for refresh.
			preLinkage();
		} 

	}
	
	// 用于联动刷新相关的预处理
	private void preLinkage() {
		for (int i = 0; i < parameters.size(); i++) {
			this.doLinkage(i, parameters.get(i).getRealValue());
		}
		
	}

	public void setType(String type) {
		if (adapter != null) {
			adapter.setType(type);
		}
	}
	
	/**
	 * For each linked widget, resets it and then every parameter with exactly the same widget
	 * name. Each such parameter is flagged to refresh with depPara. A null list is ignored.
	 */
	public void refreshLinkedWidget(Map<String, String> depPara, ArrayList<IFWidget> widgets) {
		if(widgets != null) {
			for (IFWidget widget : widgets) {
				// 联动刷新的话 先重置相关统计
				widget.reset();
				for (IFParameter parameter : parameters) {
					if (IFComparatorUtils.equals(parameter.getWidgetName(), widget.getWidgetName())) {
						parameter.reset();
						parameter.setNeedRefresh(true);
						parameter.setDepParaMap(depPara);
					}
				}
			}
		}
	}
	
	/**
	 * errMsg and errorList are rebuilt from scratch on each call.
	 */
	public boolean checkValid() {
		errMsg = "";
		boolean result = true;
		errorList.clear();
		for (int i = 0; parameters != null && i < parameters.size(); i++) {
			IFParameter p = parameters.get(i);
			if (!validator.isValid(p.getValue(), p.getOptions())) {
				errorList.add(i);
				// labels.get(i) depends on initUI appending labels and parameters in step.
				errMsg = IFUIHelper.makeWrapStr(errMsg,labels.get(i), validator.getLastErrorMsg()) ;
				result = false;
			}
		}
		
		if (!result) {
			// Drops the first character of the message joined by makeWrapStr. The failing indexes
			// are handed to the adapter only when something failed.
			errMsg = errMsg.substring(1);
			adapter.setErrorList(errorList);
			adapter.notifyDataSetChanged();
		}

		return result;
	}

	/**
	 * Null until checkValid has run; empty when every value passed the last check.
	 */
	public String getErrMsg() {
		return errMsg;
	}
	
	public void checkCustomValue() {
		for (IFParameter parameter : parameters) {
			parameter.checkCustomValue();
		}
	}
	
	/**
	 * Returns the first parameter whose name passes IFUIHelper.equalsNoCap with widgetName, or
	 * null.
	 */
	public IFParameter getWidgetByName(String widgetName) {
		for (IFParameter parameter : parameters) {
			if (IFUIHelper.equalsNoCap(widgetName, parameter.getWidgetName())) {
				return parameter;
			}
		}
		return null;
	}
	
	// 组合控件取第一个支持的子控件，否则返回原控件
	public JSONObject handleAbsolute(JSONObject obj) {
		if (obj == null) {
			return obj;
		}
		String type = obj.optString("type");
		
		// Only types accepted by compatChildElement are unpacked. The first item whose type is
		// supported or has no editor is returned, and if none qualifies, the composite object
		// itself is returned.
		if(IFParaWidgetEditorFactory.compatChildElement(type)) {
			JSONArray list = obj.optJSONArray("items");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					type = item.optString("type");
					if (IFParaWidgetEditorFactory.checkSupport(type) || IFParaWidgetEditorFactory.hasNoEditor(type)) {
						return item;
					}
				}
			}
		}
		return obj;
	}

}
