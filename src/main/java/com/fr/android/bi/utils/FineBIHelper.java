/*
 * Tracks the logged-in server session and builds report tree data from server responses. `logInto`
 * creates a server config, runs its blocking login and, only on success, stores it as the current
 * session and pushes username, password and remember cookies into the WebView cookie store. The
 * tree loaders return a JSON container at once and fill it later from an asynchronous callback, so
 * callers see it grow over time. `logout` ends the session and clears the stored config.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fr.android.base.IFBase64;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FineBIHelper {
	
	
	/**
	 * Written into each root node's "type" field to tell normal folders from the synthetic "my
	 * reports", "shared" and "favourite" roots.
	 */
	public static final int FINE_BI_ROOT_NODE_TYPE_NORMAL = 0;
	public static final int FINE_BI_ROOT_NODE_TYPE_MY_REPORTS = 1;
	public static final int FINE_BI_ROOT_NODE_TYPE_SHARE_TO_ME = 2;
	public static final int FINE_BI_ROOT_NODE_TYPE_FAVORITE = 3;
	
	//子节点类型
	public static final int FINE_BI_SUB_NODE_TYPE_BI = 7;
	public static final int FINE_BI_SUB_NODE_TYPE_FR = 2;
	public static final int FINE_BI_SUB_NODE_TYPE_URL = 3;
	
	/**
	 * Fixed negative ids given to synthetic root nodes; `ID_VAL` is the id of the "my reports"
	 * node built below.
	 */
	public static final int ID_VAL = -101123;
	public static final int ID_VAL1 = -101124;
	public static final int ID_VAL2 = -101125;
	
	/**
	 * Non-null only between a successful `logInto` and the next `logout`.
	 */
	private static FineBIServerConfig currentServerInfor = null;
	
	private FineBIHelper() {
		
	}

	public static final void logout() {
		if (currentServerInfor != null) {
			currentServerInfor.logout();
			currentServerInfor = null;
		}
	}
	
	
	public static final FineBIServerConfig currentServerInfor() {
		return currentServerInfor;
	}
	
	
	/**
	 * Requires a prior successful login, since it reads `currentServerInfor` without a null check.
	 */
	public static final void addCookie(Context context) {
		CookieSyncManager.createInstance(context); 
        CookieManager cookieManager = CookieManager.getInstance();  
        cookieManager.setAcceptCookie(true);
        //给webView添加需要的cookie
		String username = "username=" + IFCodeUtils.cjkEncode(currentServerInfor.username);
		// Two characters taken from the decimal string of `Math.random()` are put before the
		// password, and the result is Base64 encoded. For example, 0.4821… gives "48" + password.
		String password = "password=" + IFBase64.encode((String.valueOf(Math.random()).substring(2, 4) + currentServerInfor.password).getBytes());
		String isremember = "fsremember=true";
		String url = currentServerInfor.serverUrl;
        cookieManager.setCookie(url, username);
        cookieManager.setCookie(url, password);
        cookieManager.setCookie(url, isremember);
        // Flushes the cookies so the WebView sees them.
        CookieSyncManager.getInstance().sync();
	}
	
	public static final FineBIServerConfig.FineBILoginStatus logInto(String serverUrl, String username, String password, Context context) {
		FineBIServerConfig serverConfig = FineBIServerConfig.initWithServerUrl(serverUrl, context);
		serverConfig.username = username;
		serverConfig.password = password;

		// Stays at network error if `login` throws, because the exception is only logged here.
		FineBIServerConfig.FineBILoginStatus status = FineBIServerConfig.FineBILoginStatus.FineBIloginstatusNetworkError;
		try {
			status = serverConfig.login(context);
			if (status == FineBIServerConfig.FineBILoginStatus.FineBILoginStatusSuccessful) {
				// The session must be stored before `addCookie`, which reads `currentServerInfor`.
				currentServerInfor = serverConfig;
				addCookie(context);
			}
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		} 
		return status;
	}
	

	/**
	 * Uses the base URL from `IFContextManager`, not the stored server config.
	 */
	public static final String appendUrlToCurrentServerUrl(String extraUrl) {
		return IFContextManager.getBaseServerURL() + extraUrl;	
	}
	
	public static final JSONArray getTreeReportByServerUrl(String serverUrl) {
		// Returned empty straight away; the callback adds nodes whenever the asynchronous load
		// finishes.
		final JSONArray resultArray = new JSONArray();
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", "-1");
		IFNetworkHelper.loadJSONArrayAsync(serverUrl, "fs_main", "module_getrootreports", parameters, new Callback<JSONArray>() {
			
			@Override
			public void load(JSONArray t) {
				for (int i = 0; i < t.length(); i++) {
					try {
						JSONObject node = t.getJSONObject(i);
						// Root nodes without "ChildNodes" are dropped. The children of the others
						// are replaced with the output of `FineBIUtils.cleanReports`.
						if (node.has("ChildNodes")) {
							JSONArray modifiedArray = new JSONArray();
							FineBIUtils.cleanReports(node.getJSONArray("ChildNodes"), modifiedArray);
							node.put("ChildNodes", modifiedArray);
							node.put("type", FINE_BI_ROOT_NODE_TYPE_NORMAL);
							resultArray.put(node);
						}
					} catch (JSONException e) {
						IFLogger.error(e.getMessage());
					}
				}
				
			}
			
			@Override
			public void loadFail() {
				
			}
		});
		
		return resultArray;
	}
	
	
	public static final JSONObject getMyBIReportByServerUrl(String serverUrl) throws JSONException {
		// A synthetic root node; its "ChildNodes" array is attached before the load, so entries
		// added by the callback show up in the returned object.
		final JSONObject mutable = new JSONObject();
		mutable.put("text", "我创建的");
		mutable.put("id", ID_VAL);
		mutable.put("hasChildren", true);
		mutable.put("type", FINE_BI_ROOT_NODE_TYPE_MY_REPORTS);
		
		final JSONArray result = new JSONArray();
		mutable.put("ChildNodes", result);
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("isMobile", "yes");
		IFNetworkHelper.loadJSONArrayAsync(serverUrl, "fr_bi_dezi", "my_bi_saved", null, new Callback<JSONArray>() {

			@Override
			public void load(JSONArray t) {
				try {
					for(int i=0; i<t.length();i++){
						JSONObject biNode = t.getJSONObject(i);
						// Only entries carrying both "buildurl" and "available" are converted into
						// tree nodes.
						if (biNode.has("buildurl") && biNode.has("available")) {
							JSONObject translatedNode = new JSONObject();
							translatedNode.put("url",biNode.getString("buildurl"));
							translatedNode.put("nodeicon", "bi");
							translatedNode.put("text", biNode.getString("text"));
							// 7 equals `FINE_BI_SUB_NODE_TYPE_BI`.
							translatedNode.put("type", 7);
							translatedNode.put("id", biNode.getInt("id"));
							translatedNode.put("lastModify", biNode.getLong("lastModify"));
							// Any exception while reading an entry ends the loop. Nodes added
							// before that point stay in the result.
							result.put(translatedNode);
						}
					}
					
				} catch (Exception e) {					
					
				}
				
			}

			@Override
			public void loadFail() {
				
			}
		});
		
		
		
		return mutable;
	}
}
