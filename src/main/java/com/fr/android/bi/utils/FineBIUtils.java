package com.fr.android.bi.utils;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BI 的工具方法: 尺寸换算, 数字判断, 同步请求, 文件目录
 */
public class FineBIUtils {

    private static final String UTF_8 = "UTF-8";

    private FineBIUtils() {
    }

    /**
     * dp 换算为像素; FineBIDefines.init 先设好 scale
     */
    public static int convertDip2Px(float dip) {
        return Math.round(dip * FineBIDefines.scale);
    }

    public static int convertDip2Px(int dip) {
        return convertDip2Px((float) dip);
    }

    /**
     * 去掉千分位后能读成数字才算数字, 如 "1,000.5"; 带货币符号或百分号的文字不算
     */
    public static boolean isNumber(String value) {
        if (value == null || value.trim().length() == 0) {
            return false;
        }
        try {
            Double.parseDouble(wipeThousandSeparator(value));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 去掉千分位分隔符
     */
    public static String wipeThousandSeparator(String value) {
        return value == null ? null : value.replace(",", "");
    }

    /**
     * 同步 POST: 字段名和值同 IFNetworkHelper 一样经 cjkEncode 编码并带上设备标识; 失败时返回 null.
     * 会阻塞调用线程, 不能在 UI 线程调用
     *
     * @param url       带 op 和 cmd 的地址
     * @param data      其它字段
     * @param timeoutMs 连接和读取的超时
     * @return 返回的文字
     */
    public static String postWithUrl(String url, Map<String, String> data, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            body.append("__device__=").append(IFContextManager.isPad() ? "androidPad" : IFNetworkHelper.DEVICE_TYPE_PHONE);
            body.append("&__mobileapp__=true&isMobile=yes");
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    body.append('&').append(URLEncoder.encode(IFCodeUtils.cjkEncode(entry.getKey()), UTF_8));
                    body.append('=').append(URLEncoder.encode(IFCodeUtils.cjkEncode(entry.getValue()), UTF_8));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(UTF_8));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), IFNetworkHelper.SERVER_ENCODE);
        } catch (Exception e) {
            IFLogger.error("error in post " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 应用自己的文件目录
     */
    public static String getDocPath() {
        return IFContextManager.getDeviceContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 清空目录里的内容, 目录本身保留
     */
    public static void emptyDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                emptyDirectory(file.getAbsolutePath());
            }
            if (!file.delete()) {
                IFLogger.error("can not delete " + file.getAbsolutePath());
            }
        }
    }

    /**
     * 复制节点树, 只留 BI, 报表和链接类型的叶子; 目录清理后还有子节点才留下
     */
    public static void cleanReports(JSONArray src, JSONArray dest) throws JSONException {
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject node = src.optJSONObject(i);
            if (node == null) {
                continue;
            }
            JSONArray children = node.optJSONArray("ChildNodes");
            if (children != null) {
                JSONArray cleaned = new JSONArray();
                cleanReports(children, cleaned);
                if (cleaned.length() > 0) {
                    JSONObject copy = new JSONObject(node.toString());
                    copy.put("ChildNodes", cleaned);
                    dest.put(copy);
                }
            } else {
                int type = node.optInt("type");
                if (type == FineBIDefines.FINE_BI_SUB_NODE_TYPE_BI || type == FineBIDefines.FINE_BI_SUB_NODE_TYPE_FR
                        || type == FineBIDefines.FINE_BI_SUB_NODE_TYPE_URL) {
                    dest.put(node);
                }
            }
        }
    }
}
