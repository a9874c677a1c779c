/*
 * Downloads every report and form on the current server into the local cache for offline use, one
 * entry at a time. doOneKeyDownload flattens the saved entry tree, checks the network and the
 * server connection, then starts downloadLoop. For each entry, a chain of asynchronous requests
 * fetches the entry content, any default parameters, pages or sheets, charts and widget data, and
 * stores each piece through IFLoginInfo or IFCacheManager. Each step hands an IFDownloadCallback
 * to the next, so the requests run strictly in sequence. The static fields hold the state of a
 * single run (position, stop flag, error list, listener), so only one download can be in progress
 * at a time.
 */
package com.fr.android.app.offline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFColumnRow;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFOfflineUtils {

    /**
     * Index in the flattened entry list of the next entry to download. It is post-incremented in
     * downloadLoop and set back to 0 whenever a run ends, fails or is cancelled, so isLoading
     * reads it as "a run is active".
     */
    private static int loadCount = 0;
    /**
     * Stop flag checked by downloadLoop before each entry and by doWhenLoadFailed. Once it is
     * false, the run ends at the next entry boundary and later failures are no longer recorded.
     */
    private static boolean allowLoad = true;
    /**
     * False after a network failure or a cancel, true again at the start of each run.
     * isLastNormalState exposes it to callers.
     */
    private static boolean lastStatus = true;
    /**
     * Receives one progress step per finished entry and a termination notice when the run stops
     * early. It may be null, so every use checks it first.
     */
    private static IFProgressListener mProgressListener;
    /**
     * Display names of the entries that failed in the current run. It is cleared at the start of
     * each run and shown as a list by doWhenLoadFinished.
     */
    private static List<String> errorList = new ArrayList<String>();
    /**
     * Fetched again before each connectivity check rather than held from the first lookup.
     */
    private static ConnectivityManager connectivityManager;


    /**
     * Continuation passed down every asynchronous chain. Each step calls doWhenFinish exactly once
     * on the paths that end normally, which moves control to the next page, chart, widget or
     * entry.
     */
    public interface IFDownloadCallback {
        void doWhenFinish();
    }

    /**
     * Upper bound of the row range requested for non-tree widget data, which is fetched from index
     * 0 to this value.
     */
    public final static int LIMIT_INDEX = 500;
    /**
     * Dependence argument sent with every widget data request, meaning no parameter values are
     * supplied.
     */
    public final static String EMPTY_DEPENDENCE = "{}";
    /**
     * Context saved from the last doOneKeyDownload call, used by dialogs that are shown later from
     * callbacks, such as needNewJar and the error list.
     */
    private static Context configContext;

    /**
     * Entry point of a run. The download itself starts only after testServerConnection succeeds.
     * The finish callback created here re-enters downloadLoop with itself, so one callback
     * instance drives the whole entry list.
     */
    public static void doOneKeyDownload(final IFProgressListener progressListener, Context context) {
        configContext = context;
        // Only leaf entries are downloaded, so the stored tree is flattened first. Directories
        // contribute only their children.
        List<IFEntryNode> rootList = IFLocalHistory.getRootData();
        final List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
        getReportNodes(rootList, nodeList);

        // With nothing to download, the method returns before any run state is reset or the
        // listener is stored.
        if (nodeList.isEmpty()) {
            IFUIMessager.toast(context, "当前服务器没有任何报表", 300);
            return;
        }

        // The run state is reset before the network check, so a failed check leaves an empty error
        // list and lastStatus set to false.
        mProgressListener = progressListener;
        errorList.clear();
        lastStatus = true;
        allowLoad = true;

        connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // A missing or unavailable active network ends the run at once. The listener is told to
        // terminate only when one was given.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            //当前没网
            if (mProgressListener != null) {
                lastStatus = false;
                loadCount = 0;
                allowLoad = false;
                mProgressListener.onProgressTerminated();   //取消下载进度
            }
            IFUIMessager.errorNorth(context, "网络连接失败，无法下载！");
            return;
        }

        //非WIFI网络先提示流量费用
        if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // On mobile data the user must confirm first. The confirm button tests the server
                // and starts the loop, while the other button only closes the dialog, so nothing
                // is downloaded.
                IFUIMessager.operation(context, "网络连接提醒", "正在使用非WIFI网络下载，将被运营商收取流量费用，是否继续？", "确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The server is tested before the first entry. Success starts
                                // downloadLoop, and failure resets the run state just as a missing
                                // network does.
                                IFLoginInfo.testServerConnection(new Callback<String>(){
                                    @Override
                                    public void load(String result){
                                        downloadLoop(nodeList,new IFDownloadCallback() {
                                            @Override
                                            public void doWhenFinish() {
                                                // Called when an entry finishes. It first starts the
                                                // next entry (downloadLoop returns quickly once it
                                                // has issued its asynchronous request) and then
                                                // advances the progress by one for the finished
                                                // entry.
                                                downloadLoop(nodeList, this);
                                                continueProgress();
                                            }
                                        });
                                        // The confirmation dialog is closed only after the first
                                        // entry has been started.
                                        IFUIMessager.dismiss();
                                    }

                                    @Override
                                    public void loadFail(){
                                        // Same teardown as when no network is found: stop flag
                                        // cleared, index reset, listener terminated.
                                        if (mProgressListener != null) {
                                            lastStatus = false;
                                            loadCount = 0;
                                            allowLoad = false;
                                            mProgressListener.onProgressTerminated();   //取消下载进度
                                        }
                                        IFUIMessager.errorNorth(context, "网络连接失败，无法下载！");
                                    }
                                });
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFUIMessager.dismiss();
                            }
                        }
                );
        } else {
                // On Wi-Fi the server test runs directly with no prompt. The continuation logic is
                // otherwise the same as in the confirmed branch.
                IFLoginInfo.testServerConnection(new Callback<String>(){
                    @Override
                    public void load(String result){
                        downloadLoop(nodeList,new IFDownloadCallback() {
                            @Override
                            public void doWhenFinish() {
                                downloadLoop(nodeList, this);
                                continueProgress();
                            }
                        });
                    }

                    @Override
                    public void loadFail(){
                        if (mProgressListener != null) {
                            lastStatus = false;
                            loadCount = 0;
                            allowLoad = false;
                            mProgressListener.onProgressTerminated();   //取消下载进度
                        }
                        IFUIMessager.errorNorth(context, "网络连接失败，无法下载！");
                    }
                });
        }
    }

    /**
     * Removes the temporary storage and the cached data for the current server and user, then
     * closes the database handle that was opened for this call.
     */
    public static void doClearOfflineData(){
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        cacheManager.deleteTempStorage(IFContextManager.getDeviceContext(), IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser(), "", "");
        cacheManager.deleteCurrentServerUserCache();
        cacheManager.closeDB();
        IFUIMessager.toastNorth(IFContextManager.getDeviceContext(), "清除成功！");
    }

    /**
     * 获取所有报表
     */
    public static void getReportNodes(List<IFEntryNode> root, List<IFEntryNode> nodeList) {
        // Appends leaf entries to nodeList in depth-first order. A null or empty list adds
        // nothing.
        if (root == null || root.isEmpty()) {
            return;
        }
        for (IFEntryNode current : root) {
            // A null entry stops the scan of the remaining siblings at that level. Entries already
            // added, and siblings at outer levels, are kept.
            if (current == null) {
                break;
            }
            // Non-directory entries are collected. Directories are descended into recursively, so
            // nested folders of any depth are flattened.
            if (!current.isDir()) {
                nodeList.add(current);
            } else {
                getReportNodes(current.getChildNodes(), nodeList);
            }

        }
    }

    /**
     * False after the last run hit a network failure or was cancelled.
     */
    public static boolean isLastNormalState() {
        return lastStatus;
    }

    /**
     * Takes the entry at loadCount and starts its asynchronous download. That download's callback
     * later calls back into this method, so the list is walked one entry per round trip.
     */
    private static void downloadLoop(final List<IFEntryNode> nodeList, final IFDownloadCallback callback) {
        // End of the list, or a stop requested: the index is reset and the flag cleared. The
        // method returns without calling the callback, which ends the chain.
        if (loadCount >= nodeList.size() || !allowLoad) {
            loadCount = 0;
            allowLoad = false;
            return;
        }
        final Context context = IFContextManager.getDeviceContext();
        // The network is checked again before each entry, so a connection lost mid-run ends the
        // run here.
        connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            IFUIMessager.errorNorth(context, "网络连接失败，无法下载！");
            if (mProgressListener != null) {
                lastStatus = false;
                loadCount = 0;
                allowLoad = false;
                mProgressListener.onProgressTerminated();   //取消下载进度
            }
            return;
        }
        // The post-increment moves the index before the asynchronous work starts. For example,
        // with three entries the calls read indexes 0, 1 and 2, and the fourth call sees loadCount
        // 3 and ends the run.
        IFEntryNode current = nodeList.get(loadCount++);
        if (current == null) {
            return;
        }
        int type = current.getType();

        // CPT entries go through the report chain and FRM entries through the form chain.
        if (type == IFNodeType.CPT.toInt()) {
            cacheReport(current, callback);
        } else if (type == IFNodeType.FRM.toInt()) {
            cacheForm(current, callback);
        } else if (type == IFNodeType.BI.toInt()) {
            continueProgress();
            downloadLoop(nodeList, callback);
        } else {
            //fallback
            continueProgress();
            downloadLoop(nodeList, callback);
        }

    }


    /**
     * Fetches the entry content by id, caches it, and then picks the next step: default
     * parameters, a per-sheet walk, or a page walk.
     */
    private static void cacheReport(final IFEntryNode node, final IFDownloadCallback callback) {
        Map<String, String> others = new HashMap<String, String>();
        final int id = node.getId();
        others.put("id", id + "");

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fs_main", "entry_report",
                others, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObj) {
                        // A non-empty message in the content marks the entry as failed. The entry
                        // is added to errorList and the run moves on without caching anything.
                        final String msg = jsonObj.optString("message");
                        if (IFStringUtils.isNotEmpty(msg)) {
                            errorList.add(node.getText());
                            callback.doWhenFinish();
                            return;
                        }
                        cacheContentJSON(id, jsonObj);
                        JSONArray parameters = jsonObj.optJSONArray("parameter");
                        // Parameterised reports first send their default values to the server
                        // session, and only then are the pages fetched.
                        if (parameters != null && parameters.length() > 0) {
                            applyDefaultReportParams(jsonObj, node, callback);
                            return;
                        }
                        final JSONArray sheets = jsonObj.optJSONArray("sheets");
                        // With more than one sheet, sheets are fetched by index starting at 0. One
                        // or no sheet uses the page-number walk that starts at page 1.
                        if (sheets != null && sheets.length() > 1) {
                            sheetLoop(0, sheets.length(), node, jsonObj, callback);
                            return;
                        } else {
                            cacheReportPagesSelfLoop(node, jsonObj, callback);
                            return;
                        }
                    }

                    @Override
                    public void loadFail() {
                        doWhenLoadFailed(node);
                        callback.doWhenFinish();
                    }
                });

    }

    /**
     * Continues the page-number walk from a given page. It marks the walk as page-based
     * (isNotSheet 1) before delegating to cacheReportPages.
     */
    private static void pageLoop(final int pageIndex, final int totalPage, final IFEntryNode node, final JSONObject contentObj, final IFDownloadCallback callback) {
        if (node == null || contentObj == null) {
            callback.doWhenFinish();
            return;
        }
        // A flag of 1 makes widget data for page n be stored under index n - 1. For example, page
        // 3 stores under 2.
        int isNotSheet = 1;
        cacheReportPages(isNotSheet, pageIndex, totalPage, node, contentObj, callback);
    }

    /**
     * Starts the sheet walk. The sheet count is turned into a last inclusive index, so 3 sheets
     * give indexes 0 to 2.
     */
    private static void sheetLoop(int sheetIndex, int sheetNum, IFEntryNode node, JSONObject contentObj, IFDownloadCallback callback) {
        if (node == null || contentObj == null) {
            callback.doWhenFinish();
            return;
        }
        int isNotSheet = 0;
        // A flag of 0 keeps the sheet index unchanged for widget data, so sheet 2 stores under
        // index 2.
        cacheReportPages(isNotSheet, sheetIndex, sheetNum - 1, node, contentObj, callback);
    }


    /**
     * Sends the parameters' default values with the session id so the server session is set up
     * before pages are requested. The reply body is not used.
     */
    private static void applyDefaultReportParams(final JSONObject contentObj, final IFEntryNode node, final IFDownloadCallback callback) {
        String sessionID = contentObj.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        // Built from the same content object as this method's other inputs.
        others.put("__parameters__", getDefaultParams(contentObj));
        others.put("sessionID", sessionID);

        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fr_dialog", "parameters_d",
                others, new Callback<String>() {
                    @Override
                    public void load(String s) {
                        final JSONArray sheets = contentObj.optJSONArray("sheets");
                        if (sheets != null && sheets.length() > 1) {
                            sheetLoop(0, sheets.length(), node, contentObj, callback);
                            return;
                        } else {
                            cacheReportPagesSelfLoop(node, contentObj, callback);
                            return;
                        }
                    }

                    @Override
                    public void loadFail() {
                        doWhenLoadFailed(node);
                        callback.doWhenFinish();
                    }
                });
    }

    /**
     * Builds a JSON object that maps each parameter widget name to its value. For example, one
     * parameter with widget {widgetName: "area", value: "north"} yields {"area":"north"}. An empty
     * or null content gives "{}".
     */
    private static String getDefaultParams(JSONObject contentObj) {
        JSONObject result = new JSONObject();
        if (contentObj == null || contentObj.length() <= 0) {
            return result.toString();
        }

        // Reads the same "parameter" array the callers test to decide whether to come here.
        JSONArray paramaters = contentObj.optJSONArray("parameter");
        // Items that are empty or have no widget object are skipped. A later item with the same
        // widget name overwrites an earlier one.
        if (paramaters != null && paramaters.length() > 0) {
            JSONObject oneTempItem;
            for (int i = 0; i < paramaters.length(); i++) {
                oneTempItem = paramaters.optJSONObject(i);
                if (oneTempItem == null || oneTempItem.length() <= 0) {
                    continue;
                }
                JSONObject widget = oneTempItem.optJSONObject("widget");
                if (widget == null) {
                    continue;
                }
                try {
                    // Missing names or values become empty strings through optString. A put
                    // failure is only logged, and the remaining items are still processed.
                    result.put(widget.optString("widgetName"), widget.optString("value"));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        return result.toString();
    }


    /**
     * 为报表类型缓存分页数据
     * 通过回调逐页串行缓存,上一页缓存完成后再缓存下一页,
     * 所有页缓存完毕后通知外层任务继续进行
     */
    private static void cacheReportPages(final int isNotSheet, final int pageIndex, final int totalPage, final IFEntryNode node, final JSONObject contentObj, final IFDownloadCallback callback) {

        // The end index is inclusive, so the walk is finished only when pageIndex passes
        // totalPage.
        if (pageIndex > totalPage) {
            callback.doWhenFinish();
            return;
        }

        String sessionID = contentObj.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        // The same index is sent as both the page number and the report index, so one request form
        // serves both the sheet walk and the page walk.
        others.put("pn", pageIndex + "");
        others.put("reportIndex", pageIndex + "");

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), getLoadOp(node.getShowType()), getLoadCmd(node.getShowType()), others,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            cacheReportPageJSON(pageIndex, node.getId(), jsonObj);
                        }
                        // On the last index, analysis finishes into the outer callback. Otherwise,
                        // analysis chains to the next index, so charts and widget data of a page
                        // are cached before the next page is requested.
                        if (pageIndex == totalPage) {
                            analyseReportPageJSON(isNotSheet, pageIndex, node, jsonObj, callback);
                        } else {
                            analyseReportPageJSON(isNotSheet, pageIndex, node, jsonObj, new IFDownloadCallback() {
                                @Override
                                public void doWhenFinish() {
                                    cacheReportPages(isNotSheet, pageIndex + 1, totalPage, node, contentObj, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void loadFail() {
                        // A failed page ends the walk for this entry. The callback runs before the
                        // failure is recorded, so the next entry has already been started when
                        // doWhenLoadFailed checks the network.
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }


    /**
     * 单sheet页,或没有sheet页的报表缓存
     */
    private static void cacheReportPagesSelfLoop(final IFEntryNode node, final JSONObject contentObj, final IFDownloadCallback callback) {
        // Fetches page 1 to learn the total page count, then hands pages 2 and later to pageLoop.
        String sessionID = contentObj.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("pn", "1");

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), getLoadOp(node.getShowType()), getLoadCmd(node.getShowType()), others,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObj) {
                        if (jsonObj == null) {
                            callback.doWhenFinish();
                            return;
                        }
                        // Exception and message are joined so that either one being non-empty
                        // marks the entry as failed and skips its pages.
                        String info = jsonObj.optString("exception") + jsonObj.optString("message");
                        if (IFStringUtils.isNotEmpty(info)) {
                            errorList.add(node.getText());
                            callback.doWhenFinish();
                            return;
                        }
                        // Page 1 is cached under page number 1, which also stores it as the
                        // entry's show value.
                        cacheReportPageJSON(1, node.getId(), jsonObj);

                        int totalPage = jsonObj.optInt("reportTotalPage");
                        // The first page is analysed with isNotSheet 1, so its widget data goes
                        // under index 0. For a total of 4 pages, pageLoop then covers pages 2, 3
                        // and 4.
                        if (totalPage > 1) {
                            analyseReportPageJSON(1, 1, node, jsonObj, new IFDownloadCallback() {
                                @Override
                                public void doWhenFinish() {
                                    pageLoop(2, totalPage, node, contentObj, callback);
                                }
                            });
                        } else {
                            analyseReportPageJSON(1, 1, node, jsonObj, callback);
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }


    /**
     * Advances the progress by one step, if a listener is present.
     */
    protected static void continueProgress() {
        if (mProgressListener != null) {
            mProgressListener.onProgressBy(1);
        }
    }

    /**
     * Write-type reports are read through a different op than view reports. The pair returned by
     * this method and getLoadCmd must match.
     */
    protected static String getLoadOp(IFReportShowType showType) {
        return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    /**
     * Command paired with getLoadOp for the same show type.
     */
    protected static String getLoadCmd(IFReportShowType showType) {
        return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
    }


    /**
     * First caches the charts of a page, then its widget data, and only after both does it call
     * the callback.
     */
    private static void analyseReportPageJSON(final int isNotSheet, final int pageIndex, final IFEntryNode node, final JSONObject rptPage, final IFDownloadCallback callback) {
        if (node == null || rptPage == null) {
            callback.doWhenFinish();
            return;
        }
        JSONArray charts = rptPage.optJSONArray("charts");
        // A page with no charts key stops the whole run through needNewJar. The callback is not
        // called here, so the entry chain does not continue.
        if (charts == null) {
            needNewJar();
            return;
        }
        int chartNum = charts == null ? 0 : charts.length();
        // An empty charts array goes straight to widget data. Otherwise all charts are cached
        // first.
        if (chartNum > 0) {
            cacheChart(0, node, charts, new IFDownloadCallback() {
                @Override
                public void doWhenFinish() {
                    analyseReportPageJSON4Widgets(isNotSheet, pageIndex, node, rptPage, callback);
                }
            });
        } else {
            analyseReportPageJSON4Widgets(isNotSheet, pageIndex, node, rptPage, callback);
        }
    }

    /**
     * Fetches the data of every widget listed under "needcaches" in order, or finishes at once
     * when there are none.
     */
    private static void analyseReportPageJSON4Widgets(final int isNotSheet, final int pageIndex, final IFEntryNode node, final JSONObject rptPage, final IFDownloadCallback callback) {
        if (node == null || rptPage == null) {
            callback.doWhenFinish();
            return;
        }

        // An absent list is treated the same as an empty one.
        JSONArray needcaches = rptPage.optJSONArray("needcaches");
        int needCacheNum = needcaches == null ? 0 : needcaches.length();
        if (needCacheNum > 0) {
            // The session id is read from this page object with the key "sessionID", unlike the
            // content object, which uses "sessionid".
            cacheWidgetData(isNotSheet, 0, rptPage.optString("sessionID"), node, needcaches, pageIndex, callback);
        } else {
            callback.doWhenFinish();
        }
    }

    /**
     * Form counterpart of cacheReport. It caches the content, applies any default parameters, and
     * then loads the form body.
     */
    private static void cacheForm(final IFEntryNode node, final IFDownloadCallback callback) {
        Map<String, String> others = new HashMap<String, String>();
        final int id = node.getId();
        others.put("id", id + "");

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fs_main", "entry_report",
                others, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObj) {
                        // Unlike cacheReport, no message check is made here. The content is cached
                        // before any error can be seen.
                        cacheContentJSON(id, jsonObj);
                        JSONArray parameters = jsonObj.optJSONArray("parameter");
                        // Parameterised forms must set up the server session first, as reports do.
                        if (parameters != null && parameters.length() > 0) {
                            applyDefaultFormParams(jsonObj, node, callback);
                            return;
                        }

                        cacheFormPage(node, jsonObj, callback);
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }

    /**
     * Same parameter request as applyDefaultReportParams, followed by the form body instead of
     * report pages.
     */
    private static void applyDefaultFormParams(final JSONObject contentObj, final IFEntryNode node, final IFDownloadCallback callback) {
        String sessionID = contentObj.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("__parameters__", getDefaultParams(contentObj));
        others.put("sessionID", sessionID);

        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fr_dialog", "parameters_d",
                others, new Callback<String>() {
                    @Override
                    public void load(String s) {
                        // The reply text is ignored. Only a successful round trip is required
                        // before the form body is loaded.
                        cacheFormPage(node, contentObj, callback);
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }

    /**
     * Loads the form body for the session, caches it as the entry's show value, and then walks its
     * chart and report widgets.
     */
    private static void cacheFormPage(final IFEntryNode node, final JSONObject contentObj, final IFDownloadCallback callback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", contentObj.optString("sessionid"));

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content",
                others, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObj) {
                        if (jsonObj == null) {
                            callback.doWhenFinish();
                            return;
                        }
                        // Only "exception" is checked for forms, whereas report pages also check
                        // "message".
                        String info = jsonObj.optString("exception");
                        if (IFStringUtils.isNotEmpty(info)) {
                            errorList.add(node.getText());
                            callback.doWhenFinish();
                            return;
                        }
                        cacheFormPageJSON(node.getId(), jsonObj);

                        // The lowercase session id from the content is passed on, because the
                        // report widgets of the form are loaded in that session.
                        analyseFormPageJSON4ChartWidgets(node, jsonObj, contentObj.optString("sessionid"), callback);
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }


    /**
     * Chart widgets are processed before report widgets, and the callback runs after both.
     */
    private static void analyseFormPageJSON4ChartWidgets(final IFEntryNode node, final JSONObject formPage, final String sessionID, final IFDownloadCallback callback) {
        if (node == null || formPage == null) {
            callback.doWhenFinish();
            return;
        }

        JSONArray charts = formPage.optJSONArray("charts");
        // As with report pages, a missing charts key cancels the run and does not continue the
        // chain.
        if (charts == null) {
            needNewJar();
            return;
        }

        int chartNum = charts == null ? 0 : charts.length();
        // For a non-empty chart list, the report widgets start only from the chart walk's final
        // callback.
        if (chartNum > 0) {//有图表控件,先缓存图表控件再处理报表控件
            cacheChartWidget(0, node, charts, new IFDownloadCallback() {
                @Override
                public void doWhenFinish() {
                    analyseFormPage4ReportWidgets(node, formPage, sessionID, callback);
                }
            });
        } else {//无图表控件,直接处理报表控件
            analyseFormPage4ReportWidgets(node, formPage, sessionID, callback);
        }
    }

    /**
     * Cancels the whole run and then tells the user through the dialog context that was saved at
     * the start of the run.
     */
    private static void needNewJar() {
        cancelDownload();
        IFUIMessager.operation(configContext,
                "请联系管理员，更新到当前版本最新的jar包",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
    }


    /**
     * Walks the report widgets of a form from index 0, or finishes at once when the list is absent
     * or empty.
     */
    private static void analyseFormPage4ReportWidgets(final IFEntryNode node, final JSONObject formPage, final String sessionID, final IFDownloadCallback callback) {
        JSONArray reports = formPage.optJSONArray("reports");
        int reportSize = reports == null ? 0 : reports.length();
        if (reportSize > 0) {
            cacheReportWidget(0, node, reports, sessionID, callback);
        } else {
            callback.doWhenFinish();
        }
    }

    /**
     * Walks the chart list by index. For each chart, it fetches every item's output through
     * cacheChartPage, then moves to the next chart. It finishes when the index reaches a missing
     * element.
     */
    private static void cacheChart(final int index, final IFEntryNode node, final JSONArray chartsArray, final IFDownloadCallback callback) {
        final JSONObject firstChart = chartsArray.optJSONObject(index);
        if (firstChart == null) {
            callback.doWhenFinish();
            return;
        }

        // A chart may keep its data under "value" or at the top level. Both forms are accepted,
        // which is what lets cacheChartWidget pass a wrapped object.
        JSONObject value = firstChart.optJSONObject("value");
        if (value == null) {
            value = firstChart;
        }
        final int entryId = node.getId();
        final JSONArray chartCollection = value.optJSONArray("items");
        // A chart without items is skipped, and the walk moves on to the next chart.
        if (chartCollection == null || chartCollection.length() == 0) {
            cacheChart(index + 1, node, chartsArray, callback);
            return;
        }

        // This count is always positive here, because empty item lists were skipped above.
        int itemNum = chartCollection.length();
        final String chartPainterID = value.optString("chartpainter_id_web_change_selected");
        if (itemNum > 0) {
            // For the last chart, the item walk finishes into the outer callback. Otherwise, it
            // chains back here with the next index.
            if (index == chartsArray.length() - 1) {
                cacheChartPage(0, entryId, chartPainterID, node, chartCollection, callback);
            } else {
                cacheChartPage(0, entryId, chartPainterID, node, chartCollection, new IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        cacheChart(index + 1, node, chartsArray, callback);
                    }
                });
            }
        } else {
            if (index == chartsArray.length() - 1) {
                callback.doWhenFinish();
            } else {
                cacheChart(index + 1, node, chartsArray, callback);
            }

        }
    }


    /**
     * Fetches each chart item's output by its own URL, appended to the server URL. Items are
     * stored by painter id and item index.
     */
    private static void cacheChartPage(final int index, final int entryId, final String chartPainterID, final IFEntryNode node, final JSONArray chartCollection, final IFDownloadCallback callback) {
        final JSONObject chart = chartCollection.optJSONObject(index);
        if (chart == null) {
            callback.doWhenFinish();
            return;
        }

        // A missing url yields an empty string, so the request goes to the server URL itself.
        String url = chart.optString("url");
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl() + url, "chart", "writer_out_html",
                null, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject chartPrint) {
                        if (chartPrint != null) {
                            cacheChartPageJSON(entryId, chartPainterID, index, chartPrint);
                        }
                        // The walk ends after the last item. For example, 3 items are fetched as
                        // indexes 0, 1 and 2, and the callback runs after index 2.
                        if (index == chartCollection.length() - 1) {
                            callback.doWhenFinish();
                        } else {
                            cacheChartPage(index + 1, entryId, chartPainterID, node, chartCollection, callback);
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }

    /**
     * Walks the report widgets of a form. For each one it loads page 1, caches and analyses it,
     * fetches any further pages, and then moves to the next widget. Past the end, the missing
     * element finishes the walk.
     */
    private static void cacheReportWidget(final int index, final IFEntryNode node, final JSONArray widgetsOptions, final String sessionId, final IFDownloadCallback callback) {
        if (node == null || widgetsOptions == null) {
            callback.doWhenFinish();
            return;
        }

        final JSONObject options = widgetsOptions.optJSONObject(index);
        if (options == null) {
            callback.doWhenFinish();
            return;
        }

        // Every widget is first requested at page 1 in the form's session.
        Map<String, String> others2 = new HashMap<String, String>();
        others2.put("sessionID", sessionId);
        others2.put("pageIndex", "1");
        others2.put("widgetName", options.optString("widgetName"));

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others2,
                new Callback<JSONObject>() {
                    @Override
                    public void load(final JSONObject jsonObj) {
                        if (jsonObj == null) {
                            callback.doWhenFinish();
                            return;
                        }
                        cacheReportWidgetPageJSON(1, node.getId(), options.optString("widgetName"), jsonObj);

                        final int totalPage = jsonObj.optInt("reportTotalPage");
                        // A widget with several pages continues from page 2 through
                        // reportWidgetPageLoop. When this is the last widget, the next index finds
                        // no element and calls the callback.
                        if (totalPage > 1) {
                            analyseReportPageJSON(1, 1, node, jsonObj, new IFDownloadCallback() {
                                @Override
                                public void doWhenFinish() {
                                    // After a multi-page widget, the pages continue from page 2,
                                    // and then the walk moves on to the next widget.
                                    reportWidgetPageLoop(2, totalPage, node, options, new IFDownloadCallback() {
                                        @Override
                                        public void doWhenFinish() {
                                            cacheReportWidget(index + 1, node, widgetsOptions, sessionId, callback);
                                        }
                                    });
                                }
                            });
                        } else if (index == widgetsOptions.length() - 1) {
                            // Page 1 is passed as pageIndex here, as for the first page of a
                            // multi-page widget.
                            analyseReportPageJSON(1, 1, node, jsonObj, callback);
                        } else {
                            // A single-page widget that is not the last one chains straight to the
                            // next widget after its analysis.
                            analyseReportPageJSON(1, 1, node, jsonObj, new IFDownloadCallback() {
                                @Override
                                public void doWhenFinish() {
                                    cacheReportWidget(index + 1, node, widgetsOptions, sessionId, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }


    /**
     * Fetches, caches and analyses the pages of one report widget, from currentPageIndex up to
     * pageNum inclusive.
     */
    private static void reportWidgetPageLoop(final int currentPageIndex, final int pageNum, final IFEntryNode node, final JSONObject options, final IFDownloadCallback callback) {
        if (currentPageIndex > pageNum) {
            callback.doWhenFinish();
            return;
        }

        Map<String, String> others2 = new HashMap<String, String>();
        // The session id for these requests comes from the widget's own options under "sessionID",
        // not from the form's session argument.
        others2.put("sessionID", options.optString("sessionID"));
        others2.put("widgetName", options.optString("widgetName"));
        others2.put("pageIndex", "" + currentPageIndex);

        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others2,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject jsonObj) {
                        if (jsonObj == null) {
                            callback.doWhenFinish();
                            return;
                        }
                        cacheReportWidgetPageJSON(currentPageIndex, node.getId(), options.optString("widgetName"), jsonObj);

                        // On the last page, analysis finishes into the caller's callback.
                        // Otherwise, it chains to the next page, so pages are requested strictly
                        // in order.
                        if (currentPageIndex == pageNum) {
                            analyseReportPageJSON(1, currentPageIndex, node, jsonObj, callback);
                        } else {
                            analyseReportPageJSON(1, currentPageIndex, node, jsonObj, new IFDownloadCallback() {
                                @Override
                                public void doWhenFinish() {
                                    reportWidgetPageLoop(currentPageIndex + 1, pageNum, node, options, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }


    /**
     * For each chart widget of a form, it fetches the chart source, caches it by widget name, and
     * then caches the chart's items before moving to the next widget.
     */
    private static void cacheChartWidget(final int index, final IFEntryNode node, final JSONArray chartOptions, final IFDownloadCallback callback) {
        final JSONObject options = chartOptions.optJSONObject(index);
        if (options == null) {
            callback.doWhenFinish();
            return;
        }

        // The request parameters come from getMap: widget name, size, session id and the widget's
        // dependent parameters.
        IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "form_getsource",
                getMap(options), new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject result) {
                        if (result == null) {
                            callback.doWhenFinish();
                            return;
                        }
                        cacheChartWidgetJSON(node.getId(), options.optString("widgetName"), result);

                        // The result is wrapped as {"value": result} in a one-element array, so
                        // cacheChart can read its items through the same path it uses for report
                        // charts.
                        JSONObject chartOption = new JSONObject();
                        JSONArray charts = new JSONArray();
                        try {
                            chartOption.put("value", result);
                            charts.put(chartOption);
                        } catch (JSONException e) {
                            IFLogger.error(e.getMessage());
                        }

                        // For the last widget, the chart walk ends in the outer callback.
                        // Otherwise, the walk continues with the next widget.
                        if (index == chartOptions.length() - 1) {
                            cacheChart(0, node, charts, callback);
                        } else {
                            cacheChart(0, node, charts, new IFDownloadCallback() {
                                @Override
                                public void doWhenFinish() {
                                    cacheChartWidget(index + 1, node, chartOptions, callback);
                                }
                            });
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.doWhenFinish();
                        doWhenLoadFailed(node);
                    }
                });
    }

    /**
     * Builds the request map for a chart widget's source. The size is sent as a JSON string of
     * width and height, defaulting to 0 when absent.
     */
    private static Map<String, String> getMap(JSONObject options) {
        JSONObject size = new JSONObject();

        try {
            size.put("width", options.optInt("width"));
            size.put("height", options.optInt("height"));
        } catch (Exception e) {
            IFLogger.error("Error init widget size");
        }

        // Dependent parameters are sent only when "dependPara" holds a "para" object. Otherwise an
        // empty string is sent.
        JSONObject depPara = options.optJSONObject("dependPara");
        String dep = "";
        if (depPara != null) {
            JSONObject para = depPara.optJSONObject("para");
            if (para != null) {
                // Every "$" is stripped from the serialised parameters. For example, {"a":"$x"} is
                // sent as {"a":"x"}.
                dep = para.toString().replace("$", "");
            }
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("__chartsourcename__", options.optString("widgetName"));
        maps.put("__chartsize__", size.toString());
        maps.put("sessionID", options.optString("sessionID"));
        maps.put("__parameters__", dep);

        return maps;
    }


    /**
     * Walks the "needcaches" entries of one page. It fetches each widget's data at that entry's
     * cell location and stores it per page index, column and row.
     */
    private static void cacheWidgetData(final int isNotSheet, final int index, final String sessionID, final IFEntryNode node, final JSONArray needcachesArray, final int pageIndex, final IFDownloadCallback callback) {
        JSONObject oneCache = needcachesArray.optJSONObject(index);
        if (oneCache == null) {
            callback.doWhenFinish();
            return;
        }

        // An entry without a location ends the whole walk for this page, so later entries are not
        // fetched.
        String location = oneCache.optString("location");
        if (IFStringUtils.isEmpty(location)) {
            callback.doWhenFinish();
            return;
        }

        final int entryId = node.getId();
        // Column and row are parsed from the location string by IFColumnRow.
        final int col = IFColumnRow.colFromString(location);
        final int row = IFColumnRow.rowFromString(location);
        String type = oneCache.optString("type");

        // Tree-type widgets load their nodes through autoLoadNode4Write. Other widgets load rows 0
        // to LIMIT_INDEX through loadData4Write.
        if (IFParaWidgetEditorFactory.hasTreeTypeData(type)) {
            // The index sent and stored is pageIndex - isNotSheet, which is zero-based in both
            // walks: page 1 of the page walk becomes 0, and sheet 0 stays 0.
            IFParaDataLoader.autoLoadNode4Write(IFContextManager.getCurrentUrl(), sessionID,
                    EMPTY_DEPENDENCE, col, row, pageIndex - isNotSheet, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray jsonArray) {
                            saveWidgetData2DB(entryId, pageIndex - isNotSheet, col, row, jsonArray);
                            doWhenReturnWidgetData(isNotSheet, index, sessionID, node, needcachesArray, pageIndex, callback);
                        }

                        @Override
                        public void loadFail() {
                            doWhenLoadFailed(node);
                            callback.doWhenFinish();
                        }
                    });
        } else {
            // Same flow as the tree branch, with a bounded row range.
            IFParaDataLoader.loadData4Write(IFContextManager.getCurrentUrl(), sessionID,
                    EMPTY_DEPENDENCE, 0, LIMIT_INDEX, col, row, pageIndex - isNotSheet, new Callback<JSONArray>() {
                        @Override
                        public void load(final JSONArray jsonArray) {
                            saveWidgetData2DB(entryId, pageIndex - isNotSheet, col, row, jsonArray);
                            doWhenReturnWidgetData(isNotSheet, index, sessionID, node, needcachesArray, pageIndex, callback);
                        }

                        @Override
                        public void loadFail() {
                            doWhenLoadFailed(node);
                            callback.doWhenFinish();
                        }
                    });
        }
    }

    /**
     * Ends the widget walk after the last "needcaches" entry, or requests the next one.
     */
    private static void doWhenReturnWidgetData(final int isNotSheet, final int index, final String sessionID, final IFEntryNode node, final JSONArray needcachesArray, final int pageIndex, final IFDownloadCallback callback) {
        if (index == needcachesArray.length() - 1) {
            callback.doWhenFinish();
        } else {
            cacheWidgetData(isNotSheet, index + 1, sessionID, node, needcachesArray, pageIndex, callback);
        }
    }


    private static void cacheBI(final IFEntryNode node, final List<IFEntryNode> nodeList) {

    }


    /**
     * Stores the raw content of an entry through IFLoginInfo.
     */
    public static void cacheContentJSON(int entryId, JSONObject jsonObj) {
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryId, jsonObj);
    }

    /**
     * Every page is stored under its number. Page 1 is also stored as the entry's show value,
     * which marks it as the first page.
     */
    public static void cacheReportPageJSON(int pageIndex, int entryId, JSONObject rptPage) {
        if (pageIndex == 1) {
            //缓存第一页部分
            IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, rptPage);
        }

        //缓存page号和内容
        IFLoginInfo.cacheReportPageNumberJSON(entryId, pageIndex, rptPage);
    }

    /**
     * Forms have one body, which is stored only as the show value.
     */
    public static void cacheFormPageJSON(int entryId, JSONObject formPage) {
        //缓存ShowValue和表单内容
        IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, formPage);
    }

    /**
     * Widget pages are keyed by the entry's row id in the info table, not by the entry id. The
     * database handle is opened and closed on each call.
     */
    public static void cacheReportWidgetPageJSON(int pageNumber, int entryId, String widgetName, JSONObject widgetPage) {
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        cacheManager.cacheFormReportWidget(entryinfoid, widgetName, pageNumber, widgetPage);
        cacheManager.closeDB();
    }

    /**
     * Caches a form chart widget's source under the entry's info-table id and the widget name.
     */
    public static void cacheChartWidgetJSON(int entryId, String widgetName, JSONObject params) {
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        cacheManager.cacheFormChartWidget(IFLoginInfo.getEntryInfoIdInTable(entryId), widgetName, params);
        cacheManager.closeDB();
    }


    /**
     * Caches one chart item's output, keyed by info-table id, painter id and item index.
     */
    public static void cacheChartPageJSON(int entryId, String chartPainterID, int pageNumber, JSONObject chartPage) {
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        cacheManager.cacheEntryInfoChart(IFLoginInfo.getEntryInfoIdInTable(entryId), chartPainterID, pageNumber, chartPage);
        cacheManager.closeDB();
    }

    /**
     * Upserts the widget data for one cell and page. An existing non-empty record is updated,
     * otherwise a new one is inserted.
     */
    public static void saveWidgetData2DB(int entryId, int pageIndex, int col, int row, JSONArray jsonArray) {
        final Context context = IFContextManager.getDeviceContext();
        IFCacheManager cacheManager = new IFCacheManager(context);
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        // The lookup uses the same key as the insert and update, so repeated runs overwrite data
        // instead of adding duplicates.
        String data = cacheManager.getWidgetData(context, entryinfoid, col, row, pageIndex);
        if (IFStringUtils.isEmpty(data)) {
            cacheManager.insertWidgetData(context, entryinfoid, col, row, pageIndex, jsonArray.toString());
        } else {
            cacheManager.updateWidgetData(context, entryinfoid, col, row, pageIndex, jsonArray.toString());
        }
        cacheManager.closeDB();
    }

    /**
     * Ends a run: it clears the position and the stop flag, shows any failed entries, and then
     * shows a completion toast.
     */
    public static void doWhenLoadFinished() {
        loadCount = 0;
        allowLoad = false;
        if (errorList != null && !errorList.isEmpty()) {
            if (configContext != null) {
                // The names are joined with commas and every comma is turned into a newline, so
                // each failed entry appears on its own line. A name that itself contains a comma
                // is also split.
                IFUIMessager.error(configContext, "下载/更新错误列表", IFStringUtils.makeStringFromList(errorList).replace(",", "\n"));
            }
        }
        IFUIMessager.toastNorth(IFContextManager.getDeviceContext(), "下载/更新离线数据完成！");

    }

    /**
     * Records a failed entry and, if the network is gone, stops the whole run.
     */
    private static void doWhenLoadFailed(IFEntryNode node) {
        // Once the run has stopped, later failures are ignored and not added to errorList.
        if (!allowLoad) {
            return;
        }
        // Each entry name is kept only once, even if several of its requests fail.
        if (errorList != null && !errorList.contains(node.getText())) {
            errorList.add(node.getText());
        }
        connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A failure with the network still up is recorded only, and the run goes on with the next
        // entry.
        if (info == null || !info.isAvailable()) {
            loadCount = 0;
            lastStatus = false;
            allowLoad = false;
            // One progress step is counted for the failed entry before the listener is told to
            // terminate.
            continueProgress();
            if (mProgressListener != null) {
                mProgressListener.onProgressTerminated();   //取消下载进度
            }
            IFUIMessager.errorNorth(IFContextManager.getDeviceContext(), "网络连接失败，无法下载！");
        }
    }

    /**
     * True once the first entry has been taken, and false again after any reset to 0.
     */
    public static boolean isLoading() {
        return loadCount > 0;
    }

    /**
     * Stops the run from outside: the next downloadLoop call sees the cleared flag and ends. The
     * listener is terminated, and lastStatus records an abnormal end.
     */
    public static void cancelDownload() {
        loadCount = 0;
        allowLoad = false;
        lastStatus = false;
        if (mProgressListener != null) {
            mProgressListener.onProgressTerminated();
        }
        IFUIMessager.toastNorth(IFContextManager.getDeviceContext(), "下载/更新已取消！");
    }

}
