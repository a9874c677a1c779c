/*
 * Holds one saved server account and, through the static THIS, the account that is logged in now.
 * It runs the login request, checks the reply and records the server context, then builds the
 * entry tree that IFLocalHistory serves. Login flows loginWithMainMenu → dologinSuccess →
 * showRootList → loadData → preloadAllRoots → getNodeChildrenList → setupLocalData →
 * cacheServerInfo. Server rows and per-entry data are cached in a local database for offline use,
 * mirrored in cacheEntryInfoMap. Most static methods read THIS, so a login or getInstance must
 * come first. Results reach the caller's Handler as empty messages, and getLoginErrorInfo turns
 * login codes into text.
 */
package com.fr.android.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFLaunchImageManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields describe one server entry. The static fields are shared by every instance and
 * belong to the current login.
 */
public class IFLoginInfo {

    /**
     * Type value written into the converted BI nodes. getReportNodeShowType also uses it to map
     * showType -1 nodes whose type is "7".
     */
    public final static int BI_TYPE = 7;

    //服务器名字
    private String serverName;

    //服务器地址
    private String serverUrl;

    //服务器类型
    private String serverType;

    //服务器serverId
    private String serverId;

    //登录用户名
    private String username;

    //登录密码
    private String password;

    //登录后首页的地址
    private String homePageUrl = "";

    //是否自动登录
    private boolean isAutoLogin;

    /**
     * Filled lazily by getInstance from the selected server in the database, and replaced by
     * dologinSuccess once a login reply passes its checks. Static methods dereference it directly.
     */
    private static IFLoginInfo THIS = null;

    /**
     * Row id of the current server in fr_offline_server, used as the server key for entry rows. It
     * stays -1 until cacheServerInfo or the offline branch of showRootList sets it.
     */
    private static int cacheServerID = -1;

    /**
     * Entry id to a JSON object holding content, paravalue, showvalue and the table row "id".
     * cacheServerInfo clears and reloads it, and cacheEntryInfoToTable updates single entries.
     */
    private static HashMap<Integer, JSONObject> cacheEntryInfoMap = new HashMap<Integer, JSONObject>();

    /**
     * Reads the database only while THIS is null. Later calls return the same object until
     * dologinSuccess replaces it. A null result from the database is retried on the next call.
     */
    public static final IFLoginInfo getInstance(Context context) {
        if(THIS == null) {
            THIS = IFDatabaseDealer.getSelectedServer(context);
        }
        return THIS;
    }

    //当前用户是否为demo用户
    public boolean isDemoNow() {
        // True only when both the username and the password are exactly "demo".
        if(IFStringUtils.isNotEmpty(getUsername()) && IFStringUtils.isNotEmpty(getPassword())) {
            if(IFComparatorUtils.equals("demo", getPassword()) && IFComparatorUtils.equals("demo", getUsername())) {
                return  true;
            }
        }
        return false;
    }

    public void login(final Context context, final Handler loginHandler ) {
        loginWithMainMenu(context, loginHandler, true);
    }

    public void loginNotInitMainMenu(final Context context, final Handler loginHandler) {
        loginWithMainMenu(context, loginHandler, false);
    }

    /**
     * Stores serverId as the selected server before any request. In offline mode an empty
     * JSONObject passes every check in dologinSuccess: its version is empty, which isInUseVersion
     * accepts, and "fail" and "devunsupport" read as false.
     */
    public void loginWithMainMenu(final Context context, final Handler loginHandler, final boolean isInitMainMenu) {
        IFDatabaseDealer.setSelectedServer(context, serverId);

        if(IFAppConfig.isOffLine){
            dologinSuccess(context, loginHandler, new JSONObject(), isInitMainMenu);
        } else {
            // The login request is sent as GBK. dologinSuccess later switches to the encoding the
            // server reports.
            IFNetworkHelper.setNetServerEncoding("GBK");
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login", getFSLoadParaMaps(context, getUsername(), getPassword()), new CallbackWithCancel<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    IFLoginInfo.this.dologinSuccess(context, loginHandler, data, isInitMainMenu);
                    // Runs after dologinSuccess whatever that decided, including when it rejected
                    // the reply.
                    loadBIDefaultConfig();
                }

                @Override
                public void loadFail() {
                    if (loginHandler != null) {
                        // getLoginErrorInfo has no case for 5, so it shows the default "连接失败".
                        // Code 6 maps to "取消登录".
                        loginHandler.sendEmptyMessage(5);
                    }
                }

                @Override
                public void loadCancel() {
                    if (loginHandler != null) {
                        loginHandler.sendEmptyMessage(6);
                    }
                }
            }, context);
        }
    }

    /**
     * Overwrites this object's server and credentials but does not store a selected server.
     * Blanking homePageUrl and url makes dealWithHomePageURL return "", so the main page opens
     * with an empty home page. It always initializes the main menu.
     */
    public void loginWithoutWelcom(final Context context, String serverUrl,String username, String password, String title, final Handler loginHandler) {
        setServerUrl(serverUrl);
        setServerName(title);
        setUsername(username);
        setPassword(password);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login", getFSLoadParaMaps(context, username, password), new CallbackWithCancel<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if(data != null){
                    try {
                        data.put("homePageUrl", "");
                        data.put("url", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                IFLoginInfo.this.dologinSuccess(context, loginHandler, data, true);
            }

            @Override
            public void loadFail() {
                if(loginHandler != null){
                    loginHandler.sendEmptyMessage(5);
                }
            }

            @Override
            public void loadCancel() {
                if(loginHandler != null){
                    loginHandler.sendEmptyMessage(6);
                }
            }
        }, context);
    }

    /**
     * The credentials go under both the fs and fr key pairs. Device name and MAC are run through
     * IFCodeUtils.cjkEncode first.
     */
    public static Map<String, String> getFSLoadParaMaps(Context context, String userName, String password) {

        String deviceName = IFUrlHelper.getDeviceName();
        String macAddress = IFUrlHelper.getMac(context);

        Map<String, String> others = new HashMap<String, String>();
        others.put("devname", IFCodeUtils.cjkEncode(deviceName));
        others.put("macaddress", IFCodeUtils.cjkEncode(macAddress));

        others.put("fsusername", userName);
        others.put("fspassword", password);

        others.put("fr_username", userName);
        others.put("fr_password", password);
        others.put("fr_remember", "true");

        return others;
    }

    /**
     * Replaces IFChartBaseUtils.preStyle with the server's chartColorList. A failure or null reply
     * leaves the previous style in place.
     */
    private void loadBIDefaultConfig() {

        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fbi", "get_config_setting", null, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                 if(data != null){
                     IFChartBaseUtils.preStyle = new IFChartAttrFillStyle(data.optJSONObject("chartColorList"));
                 }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Unlike loadBIDefaultConfig, this builds the style from the whole reply object.
     */
    private void loadChartStyleWithName(String styleName) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("fillStyleName", styleName);
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "chart", "chart_get_style", parameters, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if(data != null){
                    IFChartBaseUtils.preStyle = new IFChartAttrFillStyle(data);
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    //登录成功。
    private void dologinSuccess(Context context, Handler longinHandler, JSONObject data, boolean isInitMainMenu) {
        // Checks run in this order and stop at the first hit: null reply → 5, version below the
        // minimum → 4, "fail" → 1, "devunsupport" → 3. Nothing is recorded until all of them pass.
        if (data == null) {
            longinHandler.sendEmptyMessage(5);
            return;
        }

        String version = data.optString("version");
        if(!IFLoginInfo.isInUseVersion(version)) {
            longinHandler.sendEmptyMessage(4);
            return;
        }

        if (data.optBoolean("fail")) {
            longinHandler.sendEmptyMessage(1);
            return;
        }

        if (data.optBoolean("devunsupport")) {
            longinHandler.sendEmptyMessage(3);
            return;
        }

        // Must come before showRootList, which reads the server URL and username through THIS.
        THIS = this;
        IFNetworkHelper.setNetServerEncoding(data.optString("encoding"));

        String serverMacAddress = data.optString("macaddress");

        IFContextManager.setCurrentUrl(serverUrl);
        homePageUrl = data.optString("homePageUrl");

        // An empty homePageUrl falls back to the reply's "url".
        if(IFStringUtils.isEmpty(homePageUrl)) {
            homePageUrl = data.optString("url");
        }


        homePageUrl = dealWithHomePageURL(homePageUrl);
        try {
            // Online, the root list loads asynchronously, so the context and push setup below run
            // without waiting for it. A synchronous exception is only logged, and the handler gets
            // no message.
            showRootList(context, longinHandler, isInitMainMenu);
        } catch (Exception e) {
            IFLogger.error("error in showRootList " + e.getMessage());
        }

        IFContextManager.setCompanyName(data.optString("companyname"));
        IFContextManager.setLicMac(data.optString("licmac"));

        IFLaunchImageManager.getInstance().downloadLaunchImage(context, serverUrl);

        IFContextManager.setCurrentServer(serverId);
        IFContextManager.setCurrentUser(username);
        IFContextManager.setCurrentServerMac(serverMacAddress);

        // Pending updates are cleared and the old registration dropped. The new push user key is
        // the username and the server MAC joined by a hyphen.
        IFPushManager.clearUpdates();
        IFPushManager.unRegisterPush(context);
        IFPushManager.setCurrentUserStr(username + "-" + serverMacAddress);
    }




    /**
     * Only 1, 2, 3, 4 and 6 have their own text. Every other code, including 5 and 0, gives
     * "连接失败".
     */
    public static String getLoginErrorInfo(int what){

        if(what == 1) {
            return "用户名和密码不匹配";
        } else if(what == 3) {
            return "设备未授权";
        }else if(what == 2) {
            return "未注册或未购买此功能，请联系管理员";
        } else if (what == 4) {
            return "服务器版本过低，请联系管理员";
        } else if (what == 6) {
            return "取消登录";
        } else {
            return "连接失败";
        }

    }

    //保存设备信息到服务器
    public void saveDeviceInfo(String json) throws IOException, JSONException {

        Map<String, String> others = new HashMap<String, String>();
        others.put("devinfo", json);
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "binddev_single", others, null);
    }


    /**
     * 刷新已连接的reportList
     */
    public static void refreshRootList(final Context context, final Handler refreshHandler){
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", "-1");

        IFNetworkHelper.loadTextStringWithWaitingDailog(IFContextManager.getCurrentUrl(), "fs_main", "module_getrootreports", others, new Callback<String>() {
                            @Override
                            public void load(String data) {
                                // refreshData reports 1 when the tree was built and 0 when it was
                                // null.
                                IFLoginInfo.refreshData(context, data, refreshHandler);
                                IFContextManager.setDoingRefresh(false);
                            }

                            @Override
                            public void loadFail() {
                                refreshHandler.sendEmptyMessage(0);
                                IFContextManager.setDoingRefresh(false);
                            }
                        },
                        context);
    }

    /**
     * Offline, the tree comes from the content string that cacheServerInfo stored. The row's id
     * replaces cacheServerID, which is kept if the row has no id. Online, the root reports are
     * requested with id -1, and a failure sends 5.
     */
    public static void showRootList(final Context context, final Handler mhander, final boolean isInitMainMenu) {
        if(IFAppConfig.isOffLine){
            JSONObject serverJSON = getOffLineCache(THIS.getServerUrl(), THIS.getUsername());
            cacheServerID = serverJSON.optInt("id", cacheServerID);
            IFLoginInfo.loadData(serverJSON.optString("content"), context, mhander, isInitMainMenu);
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("id", "-1");

			IFNetworkHelper.loadTextStringWithWaitingDailog(THIS.getServerUrl(), "fs_main",
					"module_getrootreports", others, new Callback<String>() {
                        @Override
                        public void load(String data) {
                            IFLoginInfo.loadData(data, context, mhander, isInitMainMenu);
                        }

                        @Override
                        public void loadFail() {
                            mhander.sendEmptyMessage(5);
                        }
                    },
					context);
        }
    }

    /**
     * Looks up the cached server row by server URL and username.
     */
    public static JSONObject getOffLineCache(String serverURL, String userName){
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        return manager.getServer(serverURL, userName);
    }

    /**
     * History is cleared before the rebuild. cacheServerInfo still runs when building the tree
     * fails, so the cached row gets the fetched array either way.
     */
    private static void refreshData(Context context, String data, Handler mHander) {
        JSONArray finalDataArray = preloadAllRoots(data);
        IFLocalHistory.clear();
        List<IFEntryNode> rootList = null;
        try {
            rootList = getNodeChildrenList(finalDataArray);

            if (rootList == null) {
                mHander.sendEmptyMessage(0);
            } else {
                setupLocalData(rootList);
                mHander.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo.refreshData " + e.getMessage());

        }
        cacheServerInfo(finalDataArray);
    }

    //加载首页节点
    private static JSONArray preloadAllRoots(String data) {
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        if(dataArray == null) dataArray = new JSONArray();
        final JSONArray finalDataArray = dataArray;
        // BI dashboards are not kept offline: offline, their roots would list every entry again.
        if (!IFAppConfig.isOffLine) {
            loadBIShareToMeRoot(finalDataArray);
            loadBIMyCreateRoot(finalDataArray);
        }

        try {
            JSONObject itObject = null;
            // Any top-level node whose nodeicon is "cpr" gets an empty icon.
            for(int i = 0; i < finalDataArray.length();i++) {
                itObject = finalDataArray.optJSONObject(i);
                if(IFComparatorUtils.equals(itObject.optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
        }
        return finalDataArray;
    }

    //加载根节点
    private static void loadBIShareToMeRoot(final JSONArray finalDataArray) {
        IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi_dezi", "my_bi_shared", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if(data == null){
                    return;
                }

                try {
                    int size = data.length();
                    if(size > 0) {
                        createOneRoot4BI(finalDataArray, data, "分享给我的");
                    }
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Same as loadBIShareToMeRoot for the user's saved BI entries, under the root "我创建的".
     */
    private static void loadBIMyCreateRoot(final JSONArray finalDataArray) {
        IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi_dezi", "my_bi_saved", null, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if(data == null){
                    return;
                }

                try {
                    int size = data.length();
                    if(size > 0) {
                        createOneRoot4BI(finalDataArray, data, "我创建的");
                    }
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Appends a synthetic directory node with id -101123 to the shared array, the same id for both
     * BI roots. Only entries that have both "buildurl" and "available" become children; the value
     * of "available" is not checked. A missing text, id or lastModify throws JSONException, which
     * the calling loader logs.
     */
    private static void createOneRoot4BI(JSONArray finalDataArray, JSONArray data, String rootName) throws JSONException {
        JSONObject shareToMeObject = new JSONObject();
        shareToMeObject.put("text", rootName);
        shareToMeObject.put("id", -101123);
        shareToMeObject.put("hasChildren", true);
        shareToMeObject.put("type", 1);
        JSONArray result = new JSONArray();
        shareToMeObject.put("ChildNodes", result);
        JSONObject biNode, translatedNode;

        int size = data == null? 0: data.length();
        for(int i = 0; i < size; i ++) {
            biNode = data.getJSONObject(i);
            if(biNode.has("buildurl") && biNode.has("available")) {
                translatedNode = new JSONObject();
                translatedNode.put("url", biNode.getString("buildurl"));
                translatedNode.put("nodeicon", "bi");
                translatedNode.put("text", biNode.getString("text"));
                translatedNode.put("type", IFLoginInfo.BI_TYPE);
                translatedNode.put("id", biNode.getInt("id"));
                translatedNode.put("lastModify", biNode.getLong("lastModify"));
                result.put(translatedNode);
            }
        }
        // The root is appended even when no entry passed the filter. setupLocalData later drops it
        // if it has no children.
        finalDataArray.put(shareToMeObject);

        IFVersionHelper.setUseInBI(true);
        JSONObject itObject = null;
        try {
            for(int i = 0; i < finalDataArray.length();i++) {
                itObject = finalDataArray.optJSONObject(i);
                if(IFComparatorUtils.equals(itObject.optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
        }

        IFLocalHistory.clear();
        List<IFEntryNode> rootList = null;
        // Rebuilds the whole tree from the shared array and republishes it. This replaces the tree
        // that loadData set, once per BI response that arrives.
        rootList = getNodeChildrenList(finalDataArray);

        if (rootList != null) {
            setupLocalData(rootList);
            cacheServerInfo(finalDataArray);
        }
    }

    /**
     * Only top-level nodes are checked: each is cleaned, and a directory left with no children is
     * removed. The --i keeps the next node from being skipped. For [emptyDir, report], i=0 removes
     * emptyDir, i drops to -1, and the loop's ++ brings it back to 0 for report.
     */
    private static void setupLocalData(List<IFEntryNode> rootList) {
        for (int i = 0; rootList != null && i < rootList.size(); i++) {
            IFEntryNode node = rootList.get(i);
            node.clean();
            if (node.isDir() && node.getChildNodes().size() == 0) {
                rootList.remove(i);
                --i;
            }
        }
        IFLocalHistory.setRootData(rootList);
    }

    /**
     * Offline, only leaves whose ids are in the cached entry list survive. Success sends 0 before
     * any navigation, while refreshData signals success with 1. Any exception sends 5.
     */
    private static void loadData(String data, Context context, Handler mHander, boolean isInitMainMenu) {
        JSONArray finalDataArray = preloadAllRoots(data);
        IFLocalHistory.clear();
        List<IFEntryNode> rootList = null;
        try {
            if(IFAppConfig.isOffLine){
                IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
                rootList = getNodeChidrenWithFilterList(finalDataArray, manager.getCacheOffLineEntryinfoidList());
                manager.closeDB();
            }else {
                rootList = getNodeChildrenList(finalDataArray);
            }


            if (rootList == null) {
                mHander.sendEmptyMessage(5);
            } else {
                mHander.sendEmptyMessage(0);
                // The main page is started before setupLocalData publishes rootList.
                if(isInitMainMenu) {
                    intoMainPage(context, rootList);
                }
                setupLocalData(rootList);
                cacheServerInfo(finalDataArray);
            }
        } catch (Exception e) {
            mHander.sendEmptyMessage(5);
        }
    }

    /**
     * Picks the pad or phone main activity and passes the normalized home page URL. It clears the
     * activities above it, turns off the transition, and finishes the caller, so context must be
     * an Activity.
     */
    private static void intoMainPage(Context context, List<IFEntryNode> rootList) {
        Intent intent = new Intent();
        if (IFContextManager.isPad()) {
            intent.setClass(context,
                    IFMainPage4Pad.class);
        } else {
            intent.setClass(context, IFMainPage.class);
        }

        intent.putExtra("homePageUrl", THIS.homePageUrl);
        intent.putExtra("doPreClick", true);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    /**
     * 得到服务器的名字。
     */
    public String getServerUITitle() {
        // Reads the name from THIS, not from this instance. Offline, "(离线)" is appended.
        return IFAppConfig.isOffLine ? THIS.serverName + "(离线)" : THIS.serverName;
    }

    /**
     * Finds the server row by URL and username. An existing row is overwritten only when online,
     * so offline use keeps the stored content. A new row is inserted and read back to learn its
     * id. The entry map is then reloaded for that id.
     */
    private static void cacheServerInfo(JSONArray dataArray) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
        ContentValues value = new ContentValues();
        value.put("name", THIS.getServerName());
        value.put("serverurl", THIS.getServerUrl());
        value.put("username", THIS.getUsername());
        value.put("userpassword ", THIS.getPassword());
        if(dataArray != null) {
            value.put("content", dataArray.toString());
        } else {
            value.put("content", "");
        }
        value.put("time", new Date().toString());

        try {
            if(serverJSON != null && serverJSON.has("id")) {
                cacheServerID = serverJSON.optInt("id");

                if(!IFAppConfig.isOffLine){
                    manager.update4Table("fr_offline_server", value, "id=?", new String[]{"" + cacheServerID});
                }
            } else {
                manager.insert4Table("fr_offline_server", value);
                serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
                cacheServerID = serverJSON.optInt("id");
            }
        } catch (Exception e) {
            IFLogger.error("Error in cache server");
        }

        cacheEntryInfoMap.clear();
        manager.getEntryInfo(cacheServerID, THIS.getUsername(), cacheEntryInfoMap);
        manager.closeDB();
    }

    /**
     * Does nothing for entry id -1 or with no login. Otherwise it puts the content into the
     * entry's existing cached object, or a new one, and writes it through.
     */
    public static void cacheEntryInfoContentValueJSON(int entryid, JSONObject contentJSON) {
        if(entryid == -1 || THIS == null) return;
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);

        if(entryInfo == null) entryInfo = new JSONObject();
        try {
            entryInfo.put("content", contentJSON);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, entryid);
    }

    /**
     * The map is updated before the database write, so the in-memory copy stays even if the write
     * fails. A cached row id means update. Otherwise the row is inserted, and updateEntryInfoID
     * refreshes the ids in the map. optString stores each JSON value in its string form.
     */
    private static void cacheEntryInfoToTable(JSONObject entryInfo, int entryid) {
        if(entryid == -1 || THIS == null) return;

        ContentValues value = new ContentValues();
        value.put("serverid", cacheServerID);
        value.put("username ", THIS.getUsername());
        value.put("entryid", entryid);

        if(entryInfo != null) {
            value.put("content", entryInfo.optString("content"));
            value.put("paravalue", entryInfo.optString("paravalue"));
            value.put("showvalue", entryInfo.optString("showvalue"));
        }

        cacheEntryInfoMap.put(entryid, entryInfo);

        try {
            IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
            if(entryInfo.has("id")) {
                manager.update4Table("fr_offline_entry_info", value, "id=?", new String[]{entryInfo.optString("id")});
            } else {
                manager.insert4Table("fr_offline_entry_info", value);
                manager.updateEntryInfoID(cacheServerID, THIS.getUsername(), entryid, cacheEntryInfoMap);
            }

            manager.closeDB();
        } catch (Exception e) {
            IFLogger.error("Error in cache entryinfo");
        }
    }

    /**
     * The row id comes from the entry map, so an uncached entry is looked up with -1.
     */
    public static void cacheReportPageNumberJSON(int entryid, int pageNumber, JSONObject pageContent) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheEntryInfoReportPage(getEntryInfoIdInTable(entryid), pageNumber, pageContent);
        manager.closeDB();
    }

    public static JSONObject getReportPageNumberJSON(int entryid, int pageNumber) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        JSONObject object = manager.getEntryInfoReportPage(getEntryInfoIdInTable(entryid), pageNumber);
        manager.closeDB();
        return object;
    }

    public static void cacheFormPageJSON(int entryid, JSONObject formContent) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
    }

    public static void getFormPageJSON() {

    }

    /**
     * Unlike cacheEntryInfoContentValueJSON, there is no guard here. The check in
     * cacheEntryInfoToTable still skips entry -1 and the case with no login.
     */
    public static void cacheEntryInfoParaValueJSON(int entryid, JSONObject paravalue) {
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);

        if(entryInfo == null) entryInfo = new JSONObject();
        try {
            entryInfo.put("paravalue", paravalue);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, entryid);
    }

    public static void cacheEntryInfoShowValueJSON(int entryid, JSONObject showvalue) {
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);

        if(entryInfo == null) entryInfo = new JSONObject();
        try {
            entryInfo.put("showvalue", showvalue);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, entryid);
    }

    /**
     * Null when the entry is not cached or its content is not a JSON object. The two getters below
     * behave the same way.
     */
    public static final JSONObject getEntryInfoContentValue(int entryid){
        JSONObject  entryinfo = cacheEntryInfoMap.get(entryid);
        if(entryinfo != null){
            return entryinfo.optJSONObject("content");
        }
        return null;
    }

    public static final JSONObject getEntryInfoParaValue(int entryid) {
        JSONObject  entryinfo = cacheEntryInfoMap.get(entryid);
        if(entryinfo != null){
            return entryinfo.optJSONObject("paravalue");
        }
        return null;
    }

    public static final JSONObject getEntryInfoShowValue(int entryid) {
        JSONObject  entryinfo = cacheEntryInfoMap.get(entryid);
        if(entryinfo != null){
            return entryinfo.optJSONObject("showvalue");
        }
        return null;
    }

    /**
     * -1 when the entry is not cached. A cached entry without "id" gives 0 from optInt.
     */
    public static final int getEntryInfoIdInTable(int entryid) {
        JSONObject  entryinfo = cacheEntryInfoMap.get(entryid);
        if(entryinfo != null){
            return entryinfo.optInt("id");
        }
        return -1;
    }

    //判断服务器的可访问性。并刷新表中的服务器
    public static final void testServer(String url, String id, String serverName, Handler mHander, Context context) {
        doTest(url, id, serverName, "fs_mobile_connect_main", mHander, context);
    }

    /**
     * Handler codes: 0 saved, 1 request failed, 2 version too low or the reply is not JSON, 3 a
     * server with this name exists, 4 unregistered, 5 cancelled. An empty reply is taken as
     * reachable, and the server is inserted without further checks.
     */
    private static void doTest(final String url, final String id, final String serverName, final String op, final Handler mHander, final Context context)  {
        final String serverNameFinal = serverName;

        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");

        IFNetworkHelper.loadTextStringWithWaitDailog(url, op, "isokformobile", others, new CallbackWithCancel<String>() {
            @Override
            public void load(String string) {
                if(IFStringUtils.isEmpty(string)){
                    IFDatabaseDealer.insertServerInfo(context, serverName, url);
                    mHander.sendEmptyMessage(0);
                    return;
                }

                // 服务器不支持fs_mobile_connect_main时改用fs_mobile_main再测一次
                if(string.indexOf("Unresolvable Operation:fs_mobile_connect_main") != -1) {
                    doTest(url, id, serverNameFinal, "fs_mobile_main", mHander, context);
                }else{
                    try {
                        JSONObject data = new JSONObject(string);

                        String version = data.optString("version");

                        if(data.optBoolean("unregistered")){
                            mHander.sendEmptyMessage(4);
                        } else if(IFLoginInfo.isInUseVersion(version)) {
                            // A non-null id edits that row. A null id adds a new server unless the
                            // name is taken.
                            if(id != null) {
                                IFDatabaseDealer.modifyServerInfo(context, id, serverName, url);
                                mHander.sendEmptyMessage(0);
                            }else{
                                if(IFDatabaseDealer.isServerExists(context, serverName)){
                                    mHander.sendEmptyMessage(3);
                                }else{
                                    IFDatabaseDealer.insertServerInfo(context, serverName, url);
                                    mHander.sendEmptyMessage(0);
                                }
                            }

                        } else {
                            mHander.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        // Empty replies returned earlier, so any parse failure here sends 2.
                        if(IFStringUtils.isNotEmpty(string)) {
                            mHander.sendEmptyMessage(2);
                        }
                    }
                }
            }

            @Override
            public void loadFail() {
                mHander.sendEmptyMessage(1);
            }

            @Override
            public void loadCancel() {
                mHander.sendEmptyMessage(5);
            }
        }, context);

    }

    /**
     * Same probe against the current server, without a wait dialog. The callback gets the raw
     * text.
     */
    public static final void testServerConnection(final Callback<String> callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(),
                "fs_mobile_connect_main", "isokformobile", others,callback);
    }

    /**
     * Dots are removed and the digits compared with 711: "7.1.1" gives 711 and passes, "7.0.5"
     * gives 705 and fails. Empty text passes. Unparseable text such as "7.1.1b" throws
     * NumberFormatException, which is logged, and passes.
     */
    public static final boolean isInUseVersion(String version) {
        if(IFStringUtils.isNotEmpty(version)) {
            try {
                int versionNumber = Integer.parseInt(version.replace(".", ""));
                return versionNumber >= 711;
            } catch (Exception e) {
                IFLogger.error("Error low version");
                return true;
            }
        }

        return true;
    }

    /**
     * Recursive. Unwanted nodes are skipped, only URL nodes keep their url, and favorites go to
     * IFLocalHistory as they are met, even if filtered out later. Nesting follows the "ChildNodes"
     * key, not the hasChildren flag.
     */
    private static List<IFEntryNode> getNodeChidrenWithFilterList(JSONArray nodeArray, List<String> filterIDList) throws JSONException {

        List<IFEntryNode> childrenList = new ArrayList<IFEntryNode>();
        int nodeLength = nodeArray != null ? nodeArray.length() : 0;
        for (int i = 0; i < nodeLength; i++) {
            JSONObject nodeObj = nodeArray.getJSONObject(i);

            if(!isWantedType(nodeObj)) {
                continue;
            }

            IFEntryNode node = new IFEntryNode();
            node.setId(nodeObj.optInt("id"));
            node.setText(nodeObj.optString("text"));
            node.setMobileCoverId(nodeObj.optString("mobileCoverId"));

            node.setType(getContentType(nodeObj));

            node.setShowType(getReportNodeShowType(nodeObj));
            if (IFNodeType.URL.toInt() == node.getType()) {
                node.setUrl(nodeObj.optString("url"));
            }

            boolean hasChild = nodeObj.has("ChildNodes");

            if (hasChild) {
                List<IFEntryNode> childList = getNodeChidrenWithFilterList(nodeObj.optJSONArray("ChildNodes"), filterIDList);
                node.setChildNodes(childList);
            }

            if (nodeObj.has("favoriteid")) {
                node.setFavoriteid(nodeObj.optInt("favoriteid"));
                IFLocalHistory.addFavourite(node);
            } else {
                node.setFavoriteid(-1);
            }

            node.setNodeJSON(nodeObj.toString());

            // With a filter, a node that has ChildNodes is kept only if some descendant survived,
            // and a leaf is kept only if its id as text, e.g. 42 as "42", is in the list. Without
            // a filter every wanted node is kept.
            if(filterIDList != null){
                if(hasChild){
                    if(!node.getChildNodes().isEmpty()){
                        childrenList.add(node);
                    }
                }else if(filterIDList.contains(nodeObj.optString("id"))){
                    childrenList.add(node);
                }
            } else {
                childrenList.add(node);
            }

        }

        return childrenList;
    }

    public static List<IFEntryNode> getNodeChildrenList(JSONArray nodeArray) throws JSONException {
        return getNodeChidrenWithFilterList(nodeArray, null);
    }

    /**
     * A missing showType defaults to 2. A showType of -1 on a node with type 7 (optString turns
     * the int into "7") becomes BI_TYPE.
     */
    public static IFReportShowType getReportNodeShowType(JSONObject nodeObj) {
        final String showType = "showType";

        int type = nodeObj.optInt(showType, 2);

        // showType为-1且type为bi类型时，按bi报表处理
        if(type == -1 && IFComparatorUtils.equals(nodeObj.optString("type"), BI_TYPE + "")) {
            type = BI_TYPE;
        }

        return IFReportShowType.parse(type);
    }

    /**
     * hasChildren makes a node a directory whatever its type. Otherwise IFNodeType derives the
     * type from type and nodeicon.
     */
    public static int getContentType(JSONObject nodeObj) {
        if (nodeObj.optBoolean("hasChildren")) {
            return IFNodeType.DIR.toInt();
        }
        int type = nodeObj.optInt("type");
        return IFNodeType.makeNodeTypeInt(type, nodeObj.optString("nodeicon"));
    }

    /**
     * Directories and URL nodes are always wanted. A negative showType admits only "cpr" or "bi"
     * icons. A missing showType reads as 0, so such nodes go to the IFNodeType.isUnknown check.
     */
    private static boolean isWantedType(JSONObject nodeObj) {
        if (nodeObj.has("hasChildren") && nodeObj.optBoolean("hasChildren")) {
            return true;
        }
        int type = nodeObj.optInt("type");
        if (type == IFNodeType.URL.toInt()) {
            return true;
        }

        String icon = nodeObj.optString("nodeicon");
        if(nodeObj.optInt("showType") < 0) {
            if(IFComparatorUtils.equals("cpr", icon) || IFComparatorUtils.equals("bi", icon)) {
                return true;
            } else {
                return false;
            }
        }
        return !IFNodeType.isUnknown(type, icon);
    }

    // 以下是getter, setter


    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHomePageUrl() {
        return this.homePageUrl;
    }

    /**
     * Returns the static id shared by all instances.
     */
    public int getCacheServerID() {
        return cacheServerID;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    /**
     * Code points compared in cjkEncode. 91 and 93 are '[' and ']', which are escaped because they
     * delimit the escapes.
     */
    private static final int ASCII_91 = 91;
    private static final int ASCII_93 = 93;
    private static final int ASCII_128 = 128;


    /**
     * Characters below 128 are kept, except brackets. Each other char becomes its lowercase hex in
     * brackets: "a中" → "a[4e2d]", "[" → "[5b]". Null gives "".
     */
    public static final String cjkEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer newTextBuf = new StringBuffer();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            if (ch < ASCII_128 && ch != ASCII_91 && ch != ASCII_93) {
                newTextBuf.append(ch);
            } else {
                newTextBuf.append('[');
                newTextBuf.append(Integer.toString(ch, 16));
                newTextBuf.append(']');
            }
        }
        return newTextBuf.toString();
    }

    private static String dealWithHomePageURL(String homePageUrl) {
        String temp = "";

        String serverUrl = IFContextManager.getBaseServerURL();
        if(IFStringUtils.isNotEmpty(homePageUrl) && !homePageUrl.startsWith("?")) {
            if(homePageUrl.contains(".cpt") || homePageUrl.contains(".frm")) {
                if(homePageUrl.startsWith("http")) {
                    return removeFRCheckInfo(homePageUrl);
                }else {
                    int index = homePageUrl.indexOf("?");

                    if(index > 0) {
                        temp = homePageUrl.substring(index);
                    }

                    return removeFRCheckInfo(serverUrl + temp);

                }

            } else if(homePageUrl.startsWith("http://") || homePageUrl.startsWith("https://")) {
                temp = homePageUrl;
            } else if (homePageUrl.startsWith("/")) {
                int flag = getIndexOfSpecialFlag(serverUrl);
                if (flag > 0) {
                    temp = serverUrl.substring(0, flag) + homePageUrl;
                }
            } else {
                temp = "http://" + homePageUrl;
            }
        }

        return removeFRCheckInfo(temp);
    }

    private static int getIndexOfSpecialFlag(String url) {
        String head;
        if (IFStringUtils.isNotEmpty(url)) {
            if (url.contains("https://")){
                head = "https://";
            } else {
                head = "http://";
            }
            if (url.startsWith(head)) {
                String urlWithNoHttp = url.substring(head.length());
                if (urlWithNoHttp != null) {

                    return urlWithNoHttp.indexOf("/") + head.length();
                }
            }
        }
        return -1;
    }

    private static String removeFRCheckInfo(String homePageUrl) {
        final String frCheckUrl = "fr_check_url";

        int index = homePageUrl.indexOf(frCheckUrl);

        if(index > 0) {
            return homePageUrl.substring(0, index - 1);
        }

        return homePageUrl;
    }
}
