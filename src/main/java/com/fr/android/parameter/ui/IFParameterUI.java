/*
 * Base view for a report's parameter form, which sends the entered values and then loads the first
 * page of the report. The constructor reads the session id and sheet count from the server JSON
 * and drops the query from the given URL. Subclasses build the toolbar and widgets and supply
 * getResultObject and getErrorMsg. When the user confirms, doParameterOK posts the parameters,
 * skipping that step when offline or coming from a temp page. It then calls loadPageContent or
 * loadPageContentBySheet, depending on the sheet count, and each of these passes the page JSON to
 * listener.onOK.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/*
 * 参数编辑界面基类
 */
public abstract class IFParameterUI extends LinearLayout {
	/**
	 * Receives the loaded page JSON through onOK. It must be set with setSelectListener before
	 * doParameterOK runs, because both load paths call it without a null check.
	 */
	protected SelectListener listener;

	protected Context context;

	protected org.mozilla.javascript.Context jsCx;

	protected Scriptable scope;

	/**
	 * Left null here for subclasses to create; while it is null, doClick and the OK and cancel
	 * listener setters do nothing.
	 */
	protected IFParameterToolbar toolbar;

	protected IFReportShowType showType;
	
	//for offline
	protected int entryid = -1;

	/**
	 * Only doParameterError writes this field in this class, setting it to false.
	 */
	protected boolean isValid;

	protected String sessionID;

	protected String url;
	
	protected final static int START_PAGE_NUMBER = 1;
	
	/**
	 * Number of entries in the "sheets" array; zero selects loadPageContent, and any other count
	 * selects loadPageContentBySheet.
	 */
	protected int totalpages = 0;

	public IFParameterUI(Context context, Scriptable scope, org.mozilla.javascript.Context jsCx,
						 JSONObject jo, String url,IFReportShowType showType,int entryid) {
		super(context);
		this.context = context;
		this.scope = scope;
		this.jsCx = jsCx;
		this.showType = showType;
		this.entryid = entryid;
		// optString gives an empty string when "sessionid" is absent, so the field is never null
		// after construction.
		sessionID = jo.optString("sessionid");

		this.url = this.getServer(url);
		
		//获取sheet页面数
		if(jo.has("sheets") && jo.optJSONArray("sheets")!=null){
			// For example, a "sheets" array of three objects gives totalpages = 3.
			totalpages = jo.optJSONArray("sheets").length();
		}
		
		this.setBackgroundColor(Color.WHITE);
	}

	public SelectListener getListener() {
		return listener;
	}

	public void setSelectListener(SelectListener listener) {
		this.listener = listener;
	}

	public String getSessionID() {
		return this.sessionID;
	}

	public void setSessionID(String sid) {
		this.sessionID = sid;
	}

	public void getResult(int requestCode, String value, String realValue) {
		return;
	}

	public void getEditorResult(int requestCode,
			IFParaBaseEditor editor) {
	}

	/**
	 * Keeps the text before the first "?", so "a/b?x=1" becomes "a/b". With no "?" the index is
	 * -1, and with a leading "?" the substring is empty; in both cases the whole URL is returned
	 * unchanged.
	 */
	public String getServer(String url) {
		int index = url.indexOf("?");
		String serverUrl = "";
		if (index > 0) {
			serverUrl = url.substring(0, index);
		}
		if (IFStringUtils.isEmpty(serverUrl)) {
			serverUrl = url;
		}
		return serverUrl;
	}

	public void doClick() {
		if (this.toolbar != null) {
			this.toolbar.doOk();
		}
	}

	/*
	 * 参数界面是否填写正确
	 * */
	public boolean isValid() {
		return this.isValid;
	}

	/*
	 * 设置OK按钮的触发事件
	 */
	public void setOnOKListener(android.view.View.OnClickListener onOKListener) {
		if (this.toolbar != null) {
			this.toolbar.setOnOkListener(onOKListener);
		}
	}

	/*
	 * 设置Return按钮的触发事件
	 */
	public void setOnCancelListener(
			android.view.View.OnClickListener onCancelListener) {
		if (this.toolbar != null) {
			this.toolbar.setOnCancelListener(onCancelListener);
		}
	}

	/*
	 * 检查参数是否正确
	 */
	public boolean checkValid() {
		return true;
	}

	public void checkCustom() {
	}

	/*
	 * 获取参数返回结果
	 */
	public abstract JSONObject getResultObject();

	/*
	 * 获取参数错误提示
	 */
	public abstract String getErrorMsg();

	/*
	 * 设置参数布局的类型
	 */
	public void setType(String tempContainerName) {
	}

	/*
	 * 对容器类控件，返回其子项中第一个受支持的控件，否则返回原控件
	 */
	public JSONObject handleAbsolute(JSONObject jo) {
		String type = jo.optString("type");
		// Only container types accepted by compatChildElement are searched. Null items are
		// skipped, and the first child whose type is supported or has no editor is returned;
		// otherwise the container itself is returned.
		if (IFParaWidgetEditorFactory.compatChildElement(type)) {
			JSONArray contentArray = jo.optJSONArray("items");
			for (int i = 0; contentArray != null && i < contentArray.length(); i++) {
				JSONObject temp = contentArray.optJSONObject(i);
				if (temp != null) {
					type = temp.optString("type");
					if (IFParaWidgetEditorFactory.checkSupport(type) || IFParaWidgetEditorFactory.hasNoEditor(type)) {
						return temp;
					}
				}
			}
		}
		return jo;
	}

	public static void addWidgetResultToJSON(JSONObject parametersJSON,
			IFParameter parameter) {
		if (parameter != null) {
			try {
				// For array parameters the server value must be JSON array text; if parsing fails,
				// the exception is logged and the key is not added.
				if (parameter.returnArray()) {
					JSONArray arr = new JSONArray(parameter.getServerValue());
					parametersJSON.put(parameter.getWidgetName(), arr);
				} else {
					parametersJSON.put(parameter.getWidgetName(),
							parameter.getServerValue());
				}
			} catch (Exception e) {
				IFLogger.error("Error in addWidgetResultToJSON");
			}
		}
	}



	protected void doParameterOK() {

		// The in-parameter-UI and refresh flags are cleared before any loading starts.
		IFContextManager.setInParaUI(false);

		if (IFContextManager.isDoingRefresh()) {
			IFContextManager.setDoingRefresh(false);
		}

		// In offline or temp-page mode nothing is sent to the server, and the stored entry content
		// is shown directly.
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			if (totalpages == 0) {
				loadPageContent();
			}else {
				loadPageContentBySheet();
			}
		} else {
			final String url = this.url;
			final Map<String,String> params = new HashMap<String, String>();
			// The subclass result object is sent as serialized JSON text under "__parameters__",
			// together with the current session id.
			params.put("__parameters__", this.getResultObject().toString());
			params.put("sessionID", this.sessionID);

			IFNetworkHelper.loadTextString( url, "fr_dialog", "parameters_d", params, new Callback<String>() {
				@Override
				public void load(String ret) {
					// The page is loaded only after the server accepts the parameters; because
					// loadFail is empty, a failed send leaves the form on screen without loading
					// anything.
					if (totalpages == 0) {
						loadPageContent();
					}else {
						loadPageContentBySheet();
					}
				}

				@Override
				public void loadFail() {

				}
			});
		}
	}

	protected void doParameterError(String msgStaticInfo) {
		// Marks the form invalid and shows the given detail under a fixed error title.
		isValid = false;
		IFUIMessager.error(context, "参数填写存在错误", msgStaticInfo);
	}


	protected void loadPageContent(){
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			// In offline or temp-page mode the page comes from the stored entry info for entryid
			// instead of the network.
			JSONObject jo = IFLoginInfo.getEntryInfoShowValue(entryid);
			this.listener.onOK(jo);
		}else {
			// To execute the loading action
			final String serverURLString = IFContextManager.getCurrentUrl() == null ? url : IFContextManager.getCurrentUrl();

			final Map<String,String> params = new HashMap<String, String>();
			params.put("sessionID", sessionID);
			// Always requests page "1", because START_PAGE_NUMBER is 1.
			params.put("pn", START_PAGE_NUMBER+"");
			final String opt = getLoadOp();
			final String cmd = getLoadCmd();
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
             serverURLString, opt,
             cmd, params, new Callback<JSONObject>() {
	                @Override
	                public void load(JSONObject jo) {
		                listener.onOK(jo);
	                }

	                @Override
	                public void loadFail() {

	                }
                }, getContext());
		}
	}

	/*
	 * 在参数处理完成之后调用的方法
	 */
	public void doAfterInitial() {
	}

	private String getLoadOp(){
		// Write reports load through "fr_write" with "read_by_json", and all other show types use
		// "page_content" with "json".
		return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
	}

	private String getLoadCmd(){
		return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
	}

	protected void loadPageContentBySheet(){
		if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
			JSONObject jo = IFLoginInfo.getEntryInfoShowValue(entryid);
			try {
				// The sheet count is added only when "reportTotalPage" is missing, so a value
				// already present is kept.
				if(!jo.has("reportTotalPage")){
					jo.put("reportTotalPage", totalpages);
				}
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
			this.listener.onOK(jo);
		}else {
			// To execute the loading action
			final String serverURLString = IFContextManager.getCurrentUrl() == null ? url : IFContextManager.getCurrentUrl();
			final Map<String,String> params = new HashMap<String, String>();
			params.put("sessionID", sessionID);
			if(showType == IFReportShowType.WRITE){
				// Write mode takes a zero-based sheet index, START_PAGE_NUMBER - 1 = "0", while
				// other modes take the one-based page number "1".
				params.put("reportIndex", START_PAGE_NUMBER-1+"");
			}else{
				params.put("pn", START_PAGE_NUMBER+"");
			}
			final String opt = getLoadOp();
			final String cmd = getLoadCmd();
			IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
             serverURLString, opt,
             cmd,params,new Callback<JSONObject>() {
	                @Override
	                public void load(JSONObject jo) {
		                try {
			                // Same rule as the offline branch, with a null guard; onOK is still
			                // called even when jo is null.
			                if(jo!=null && !jo.has("reportTotalPage")){
				                jo.put("reportTotalPage", totalpages);
			                }
		                } catch (Exception e) {
			                IFLogger.error(e.getMessage());
		                }
		                listener.onOK(jo);
	                }

	                @Override
	                public void loadFail() {

	                }
                }, getContext());
		}
	}

	public abstract IFWidget getWidgetByName(String widgetName);

	/**
	 * Returns an empty string, not null, when no widget has the given name.
	 */
	public String getValueByName(String widgetName){
		IFWidget widget = getWidgetByName(widgetName);
		if(widget==null){
			return "";
		}
		return widget.getValue();
	}
}
