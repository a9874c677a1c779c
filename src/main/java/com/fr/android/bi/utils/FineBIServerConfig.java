/*
 * Holds the address, account and session of one BI server, and can be saved to disk with Java
 * serialization. initWithServerUrl builds an instance with default values. login posts the
 * credentials, keeps the JSESSIONID cookie and records the account in shared preferences.
 * getCookie then builds a Cookie header from those fields. Each server gets a cache directory
 * named by the hash of its URL; save, the image getters and the node and template folder getters
 * all work under it, and remove deletes it.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fr.android.IFWidget.R;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFNetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FineBIServerConfig implements Serializable {
	
	/**
	 * Fixed so that files written by save can still be read back; changing it makes those earlier
	 * files unreadable.
	 */
	private static final long serialVersionUID = 7518469419133682779L;

	private static final String SERVER_INFO_FILENAME = "serverInfo.plist";
	private static final String SERVER_LOGO_FILE_NAME = "logo.png";
	private static final String SERVER_BACKGROUND_IMAGE = "background.png";
	
	// 演示服务器的地址由设置 fr.bi.demoServer 给出, 默认指向本机
	public static final String DEMO_SERVER_URL = System.getProperty("fr.bi.demoServer", "http://127.0.0.1:8889/demo3/ReportServer");
	public static final String DEMO_SERVER_USER_NAME = "sa";
	public static final String DEMO_SERVER_USER_PASSWORD = "DEMO_PASSWORD";
	public static final int STATUS_CODE = 200;
	

	public static enum FineBILoginStatus {
		FineBILoginStatusUnsupported,
		FineBILoginStatusPasswordFalse,
		FineBIloginstatusNetworkError,
		FineBILoginStatusSuccessful
	}
	
	/**
	 * Private, so code outside this class gets new instances through initWithServerUrl.
	 */
	private FineBIServerConfig() {
		
	}
	
	/**
	 * Unset fields appear as the text "null". Example: jsessionId "abc", username "u", password
	 * "p" gives "JSESSIONID=abc; fsusername=u; fspassword=p;".
	 */
	public String getCookie() {
		return "JSESSIONID=" + jsessionId + "; fsusername=" + username + "; fspassword=" + password + ";";
	}
	
	public void logout() {
		IFNetworkHelper.loadTextString(serverUrl, "fbi", "logout", null, new Callback<String>() {
			
			@Override
			public void load(String t) {
				IFLogger.info("\u5a09\u3129\u6522 " + serverUrl);
			}
			
			@Override
			public void loadFail() {
				IFLogger.info("\u5a09\u3129\u6522\u6fb6\u8fab\u89e6" + serverUrl);
			}
		});
	}
	
	public Drawable getBackgroundImage(Context context) {
		// Must be checked first, because getCacheRootDirectory calls hashCode on serverUrl and
		// would throw on null.
		if (serverUrl == null) {
			 return null;
		}
		String logoPath = getCacheRootDirectory() + "/" + SERVER_BACKGROUND_IMAGE;
		File file = new File(logoPath);
		if(file.exists()){ 
			return BitmapDrawable.createFromPath(logoPath); 
		} else { 
			return null;
		}
	}
	
	public Drawable getLogoImage(Context context) {
		// With no server, or no cached logo file, the packaged logo resource is returned instead.
		if (serverUrl == null) {
			return context.getResources().getDrawable(R.drawable.logo);	
		}
		String logoPath = getCacheRootDirectory() + "/" + SERVER_LOGO_FILE_NAME;
		File file = new File(logoPath);
		if(file.exists()){ 
			return BitmapDrawable.createFromPath(logoPath); 
		} else { 
			return context.getResources().getDrawable(R.drawable.logo);			
		}
	}
	
	/**
	 * password, jsessionId and biSessinId are left null, so a password has to be set before login.
	 */
	public static FineBIServerConfig initWithServerUrl(String url, Context context) {
		FineBIServerConfig configServer = new FineBIServerConfig();
		configServer.serverUrl = url;
		configServer.serverName = "FineBI";
		configServer.backgroundColor = Color.rgb(33, 168, 178);
		configServer.homeUrl = "";
		configServer.username = "";
		
		return configServer;
	}
	
	public void remove () {
		String cacheRootDirPath = getCacheRootDirectory();
		// The directory is emptied first because File.delete does not remove a directory that
		// still has entries.
		FineBIUtils.emptyDirectory(cacheRootDirPath);
		File file = new File(cacheRootDirPath);
		if (file.exists()) {
			 file.delete();
		}
	}
	
	/**
	 * Returns the network-error status for any reply other than 200. Exceptions from the request
	 * or from JSON parsing are thrown to the caller, not turned into a status.
	 */
	public FineBILoginStatus login(Context context) throws Exception {
		// For the demo server, the fixed demo account replaces any credentials already set on this
		// instance.
		if (IFComparatorUtils.equals(this.serverUrl, DEMO_SERVER_URL)) {
			this.username = DEMO_SERVER_USER_NAME;
			this.password = DEMO_SERVER_USER_PASSWORD;
		}
		
		FineBILoginStatus status = FineBILoginStatus.FineBIloginstatusNetworkError;
		
		IFLogger.info("Login to " + this.serverUrl);
		
		// This map is filled but not used by the request below.
		Map<String, String> data = new HashMap<String, String>();
		data.put("fsusername", this.username);
		data.put("fspassword", this.password);
		HttpPost httpPost = new HttpPost(this.serverUrl + "?op=fs_load&cmd=login&__mobileapp__=true" );
		httpPost.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The form fields are named username and password, and both values go through cjkEncode
		// before being URL-encoded as UTF-8.
		params.add(new BasicNameValuePair("username", IFCodeUtils.cjkEncode(this.username)));
		params.add(new BasicNameValuePair("password", IFCodeUtils.cjkEncode(this.password)));
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 请求超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		// 读取超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		// 设置我们自己组装的httpParameters对象

		HttpClient httpClient =  new DefaultHttpClient(httpParameters);
		
		HttpResponse httpResponse = httpClient.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == STATUS_CODE) {
			String result = EntityUtils.toString(httpResponse.getEntity());
			JSONObject object = new JSONObject(result);
			// A "fail" key is checked before "devunsupport", so a reply that has both counts as a
			// wrong password. A 200 reply with neither key counts as a success.
			if (object.has("fail")) {
				status = FineBILoginStatus.FineBILoginStatusPasswordFalse;
			} else if (object.has("devunsupport")) {
				status = FineBILoginStatus.FineBILoginStatusUnsupported;
			} else {
				status = FineBILoginStatus.FineBILoginStatusSuccessful;
				// The cookies come from this request's client store. Only the first cookie named
				// JSESSIONID is kept, and jsessionId keeps its old value if there is none.
				CookieStore mCookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				for (int i = 0; i < cookies.size(); i++) {
					if (IFComparatorUtils.equals("JSESSIONID", cookies.get(i).getName())) {
						this.jsessionId = cookies.get(i).getValue();
						break;
					}
				}
				
				// Only the username, server name and URL are stored here, not the password. commit
				// writes them before the method returns.
				SharedPreferences sp = context.getSharedPreferences("finebi", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("fr_username", this.username);
				editor.putString("fr_serverName", this.serverName);
				editor.putString("fr_serverUrl", this.serverUrl);
				
				editor.commit();
			}
		}
		
		return status;
	}
	
	public void save() {
		String cacheRootDirPath = getCacheRootDirectory();
		// The file is named .plist but holds a Java-serialized object. Writing it also creates the
		// cache directory.
		String cacheServerConfigPath = cacheRootDirPath + "/" +  SERVER_INFO_FILENAME;
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(cacheServerConfigPath);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);
			objectOutputStream.writeObject(this);
			// 关闭对象流以写出缓冲数据
			objectOutputStream.close();
		} catch (IOException e) {
			IFLogger.error(e.getMessage());
		}
	}
	
	public String getCacheRootDirectory() {
        String docPath = FineBIUtils.getDocPath();
        // The folder name is the String hash of the URL and can be negative, e.g. "-12345". mkdir
        // creates only this last level, so the document path must already exist.
        String path = docPath + "/" + String.valueOf(this.serverUrl.hashCode());
        
        File fileRoot = new File(path);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
        return path;
    }
	
	public String getCacheNodesIconDirectory() {
        String rootPath = getCacheRootDirectory();
        String iconPath = rootPath + "/fr_icons";
        File fileRoot = new File(iconPath);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
        return iconPath;
    }
	
	public String getNodeCacheDirectoryByName(String nodeName){
        String rootPath = getCacheRootDirectory();
        // The node name is used as a folder name without changes. The folder sits next to fr_icons
        // and serverInfo.plist under the cache root.
        String nodeCachDirPath = rootPath + "/" + nodeName;
        File fileRoot = new File(nodeCachDirPath);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
        return nodeCachDirPath;
    }
	
	public String getTemplateCachDirectoryByNodeName(String nodeName, String templateName) {
        // Creating the node folder first makes sure the template folder's parent exists, because
        // mkdir does not create missing parents.
        String nodePath = getNodeCacheDirectoryByName(nodeName);
        String templateCacheDir = nodePath + "/" + templateName;
        File fileRoot = new File(templateCacheDir);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
        return templateCacheDir;
    }
	
	public String serverName;
	public String serverUrl;
	public String username;
	public String password;
	public int backgroundColor;
	public String homeUrl;
	/**
	 * Set by a successful login and used by getCookie.
	 */
	public String jsessionId;
	public String biSessinId;
	public boolean isDark;
}
