/*
 * Stateless helpers that normalise a typed server address, escape characters an address may not
 * hold, and give the device's model name and Wi-Fi MAC address.
 */
package com.fr.android.app.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.fr.android.stable.IFStringUtils;

/**
 * Server addresses and the names this device gives itself to the server.
 */
public class IFUrlHelper {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * Trimmed, with "http://" put in front when the address names no scheme.
     */
    public static String getStandardUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.length() > 0 && !url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Escapes the spaces and other characters that may not stand in an address.
     */
    public static String dealWithUrlBySpecialChart(String url) {
        if (url == null) {
            return null;
        }
        // Space becomes %20 and each listed character becomes % and its two-digit hex code, such
        // as '"' to %22 and '|' to %7C; '%' itself is left alone, so escapes already present are
        // kept.
        StringBuilder sb = new StringBuilder();
        for (char ch : url.toCharArray()) {
            if (ch == ' ') {
                sb.append("%20");
            } else if (ch == '"' || ch == '<' || ch == '>' || ch == '\\' || ch == '^' || ch == '`'
                    || ch == '{' || ch == '|' || ch == '}') {
                sb.append('%').append(String.format("%02X", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A missing Wi-Fi service, connection info or address all end in DEFAULT_MAC, so the
        // result is never null or empty.
        return IFStringUtils.isEmpty(mac) ? DEFAULT_MAC : mac;
    }
}
