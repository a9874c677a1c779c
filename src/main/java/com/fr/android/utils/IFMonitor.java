/*
 * Reports feature usage to a monitoring server and supplies device details for the report.
 * getInstance creates one shared instance on first call. addMonitorNode posts each feature at most
 * once per process, and only when the developer option is on; the post runs on a new thread and
 * gathers company, licence, server, device name, app version and device id from IFContextManager
 * and the helpers below.
 */
package com.fr.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.http.HttpClientHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * 监控信息
 */
public class IFMonitor {
	/**
	 * 监控信息发送的url
	 */
	public static final String MONITOR_URL = "http://monitor.example:8081/WebReport/monitor.jsp";
	public static final String CRASH_URL = "http://monitor.example:8081/WebReport/crash.jsp";
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	public static IFMonitor getInstance(){
	    if(instance == null){
	        instance = new IFMonitor();
	    }
	    return instance;
	}
	
    private static IFMonitor instance = null;

    
    public void addMonitorNode(final IFFeature feature) {
        if(!IFContextManager.isDevOption()){
            return;
        }
    	// The feature is recorded right after the thread starts, not after a successful send, so a
    	// failed post is not retried.
    	if(monitorOccurred.contains(feature)) {
    		return;
    	}
        new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = HttpClientHelper.getHttpClient();
				// Connect and read timeouts of 3000 ms keep the background thread from waiting
				// long on an unreachable server.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
				HttpPost httpPost = new HttpPost(MONITOR_URL);
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("__companyname__", IFContextManager.getCompanyName()));
				params.add(new BasicNameValuePair("__licmac__", IFContextManager.getLicMac()));
				
				params.add(new BasicNameValuePair("__name__", feature.mainFeature));
				params.add(new BasicNameValuePair("__data__", feature.minorFeature));
				params.add(new BasicNameValuePair("__time__", DATE_FORMAT.format(new Date())));
				
				params.add(new BasicNameValuePair("__server__", IFContextManager.getCurrentUrl()));
				params.add(new BasicNameValuePair("__platform__", getDeviceName()));
				params.add(new BasicNameValuePair("__type__", "android"));
				params.add(new BasicNameValuePair("__appVersion__", IFVersionHelper.getVersionInfo()));
				
                // 设备标识号
				params.add(new BasicNameValuePair("__macaddress__", getLocaldeviceId()));
				
				try {
					// If encoding fails, the error is logged and the request is still sent with no
					// body; the response is never read.
					httpPost.setEntity(new UrlEncodedFormEntity(params));
				} catch (UnsupportedEncodingException e) {
					IFLogger.error(e.getMessage());
				}
				try {
					httpClient.execute(httpPost);
				} catch (IOException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}).start();
        monitorOccurred.add(feature);
    }

    /** 获取设备厂商和型号 */
	public  String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker: manufacturer "LGE" with model "LGE Nexus" gives "LGE Nexus",
		// while "samsung" with "SM-G900" gives "Samsung SM-G900".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	
	/** 首字母大写 */
	private  String capitalize(String s) {
		if (IFStringUtils.isEmpty(s)) {
			return "";
		}
		// Only the first character changes; the rest keeps its case.
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	
	/**
	 * 返回设备唯一标识号
	 * 1.能取到IMEI时返回IMEI
	 * 2.IMEI为空或只有空格时，返回当前时间的标识字符串
	 * 3.取不到设备信息时返回空串
	 */
	public String getLocaldeviceId(){
		Context context = IFContextManager.getDeviceContext();
		if(context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm == null) {
					return "";
				}
				// getDeviceId throws SecurityException without phone-state permission; that lands
				// in the catch, which logs and returns an empty string.
				String imei = tm.getDeviceId();
				if (imei == null || imei.trim().length() == 0) {
						// The time fallback changes on every call, so it does not identify the
						// device across reports.
						imei = String.valueOf(System.currentTimeMillis());
				}
				
				return imei;
			} catch (Exception e) {
				IFLogger.error("Error in IFMonitor");
			}
		}
		return "";
	}
	
	/**
	 * Static, so sent features are remembered for the whole process regardless of instance.
	 */
	private static List<IFFeature> monitorOccurred = new ArrayList<IFFeature>();
    
}
