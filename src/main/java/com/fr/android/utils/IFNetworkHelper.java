/*
 * Posts form requests through HttpUtil and turns the async-http handler events into calls on the
 * caller's Callback: load on success, loadFail on failure, and loadCancel for a
 * CallbackWithCancel. Every loader first builds its parameters with opCmdToRequestParams. It sets
 * the handler charset from SERVER_ENCODE, registers the handler with IFContextManager, and then
 * posts. The waiting-dialog variants show a dialog in onStart and hide it in onFinish. The
 * dialog's cancel button reads the handler back from IFContextManager to send it a cancel message.
 * SERVER_ENCODE and the static waitingDialog are the state shared across all requests.
 */
package com.fr.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.base.IFDialogListener;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.test.IFTestHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.FinishCallBack;
import com.fr.android.utils.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class IFNetworkHelper {

    /**
     * Request parameter name under which the device type is sent.
     */
    private static final String DEVICE_MARK = "__device__";

    /**
     * Dialog last created by showWaitingDialog. The cancel listener reads this field rather than a
     * local, so a click acts on whichever dialog was created most recently.
     */
    private static IFIOSWaitingDialog waitingDialog;

    public static final String DEVICE_TYPE_PHONE = "android";

    /**
     * Sent as the device type, "androidPad", when IFContextManager.isPad() is true.
     */
    private static final String DEVICE_TYPE_PAD  = DEVICE_TYPE_PHONE + "Pad";

    public static final String DEFAULT_ENCODE    = "GBK";

    /**
     * Charset applied to every response handler before posting. It is public and mutable;
     * setNetServerEncoding assigns it.
     */
    public static String        SERVER_ENCODE    = DEFAULT_ENCODE;

    /**
     * An empty value restores DEFAULT_ENCODE rather than keeping the previous one. For example,
     * setting "UTF-8" and then "" leaves GBK in force.
     */
    public static void setNetServerEncoding(String encoding){
        if (IFStringUtils.isNotEmpty(encoding)){
            SERVER_ENCODE = encoding;
        }else {
            SERVER_ENCODE = DEFAULT_ENCODE;
        }
    }

    public static void loadJSONDataAsync(String url) {
        // Empty op and cmd are skipped by opCmdToRequestParams, so only the device flags are sent.
        // The null callback means the response is dropped.
        loadJSONDataAsync(url, "", "", null, null);
    }

    /**
     * 默认封装 op cmd __device__ 值
     *
     * @param url
     * @param op
     * @param cmd
     * @param others
     * @param callback
     */
    public static void loadJSONDataAsync(final String url, String op, String cmd, Map<String, String> others,
                                         final Callback<JSONObject> callback) {

        // Failure only calls loadFail and logs the url. The error body is ignored, and a null
        // callback is tolerated in both paths.
        final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (callback != null) {
                    callback.load(response);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        // The charset must be set before posting so the response body is decoded with the server's
        // encoding.
        handler.setCharset(SERVER_ENCODE);
        // Registering the handler lets the waiting dialog's cancel button send a cancel message to
        // this request.
        IFContextManager.setResponseHandler(handler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * 组装请求参数，附带设备标识，其它参数的名和值经 cjkEncode 编码
     *
     * @param op
     * @param cmd
     * @param others
     * @return
     */
    private static RequestParams opCmdToRequestParams(String op, String cmd, Map<String, String> others) {
        RequestParams params = new RequestParams();
        // The device type and the two mobile flags are added to every request. op and cmd are
        // added only when non-empty.
        params.add(DEVICE_MARK, IFContextManager.isPad() ? DEVICE_TYPE_PAD : DEVICE_TYPE_PHONE);
        params.add("__mobileapp__", "true");
        params.add("isMobile", "yes");
        if (IFStringUtils.isNotEmpty(op)) {
            params.add("op", op);
        }
        if (IFStringUtils.isNotEmpty(cmd)) {
            params.add("cmd", cmd);
        }
        if (others != null) {
            // Both names and values pass through cjkEncode. A null map adds nothing beyond the
            // fixed parameters.
            for (String pName : others.keySet()) {
                params.add(IFCodeUtils.cjkEncode(pName), IFCodeUtils.cjkEncode(others.get(pName)));
            }
        }
        return params;
    }

    /**
     * 显示加载对话框
     */
    private static IFIOSWaitingDialog showWaitingDialog(Context context) {
        // A context that implements IFDialogListener shows its own dialog. Null is returned, so
        // the matching hide also goes through the listener.
        if(context instanceof IFDialogListener){
            ((IFDialogListener) context).showWaitingDialog();
            return null;
        } else {
            // If the activity is not running, no dialog is created and null is returned.
            // hideWaitingDialog then skips dismissal because isDialogUsing is false.
            if(!IFContextManager.isActivityRunning(context)){
                return null;
            }
            // A cancel click dismisses the dialog, sends a cancel message to the handler
            // registered in IFContextManager, and cancels the requests tied to the device context.
            // This leads to the handler's onCancel.
            waitingDialog = IFIOSWaitingDialog.createDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                        if (IFContextManager.getResponseHandler() != null) {
                            IFContextManager.getResponseHandler().sendCancelMessage();
                        }
                        HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                    }
                }
            });
            waitingDialog.show();
            // The dialog is returned so each handler keeps its own reference for onFinish,
            // independent of later changes to the static field.
            return waitingDialog;
        }
    }

    /**
     * 隐藏加载对话框
     */
    private static void hideWaitingDialog(Context context, IFIOSWaitingDialog waitingDialog) {
        if(context instanceof IFDialogListener){
            ((IFDialogListener) context).hideWaitingDialog();
        } else {
            // The dialog is dismissed only when it is non-null, still showing and still has a
            // context. A null from showWaitingDialog is therefore harmless here.
            if (isDialogUsing(waitingDialog)) {
                waitingDialog.dismiss();
            }
        }
    }

    private static boolean isDialogUsing(IFIOSWaitingDialog waitingDialog){
        // True only when the dialog exists, is showing and still has a context.
        return waitingDialog != null && waitingDialog.isShowing() && waitingDialog.getContext() != null;
    }

    /**
     * Same post as loadJSONDataAsync, but shows a waiting dialog for the request's duration. It
     * also screens the JSON body for a server-side "exception" before handing it to the callback.
     */
    public static void loadJSONDataAsyncWithWaitDialog(final String url, final String op, final String cmd, Map<String, String> others,
                                                       final Callback<JSONObject> callback, final Context context) {
        final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            // Holds the dialog from onStart so onFinish hides the one this request opened.
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                if (response != null) {
                    // A body with a non-empty "exception" is treated as a server error, and
                    // neither load nor loadFail is called. If the message mentions a registration
                    // code, a prompt is shown whose refresh button reruns this whole request with
                    // the same arguments.
                    if (IFStringUtils.isNotEmpty(response.optString("exception")) ) {
                        String msg = response.optString("message");
                        if (IFStringUtils.contains(msg, "注册码")) {
                            IFUIMessager.operation(context, msg, "您需要一个注册码或者该报表服务器的使用人数超过了注册限制的数量", "刷新", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadJSONDataAsyncWithWaitDialog(url, op, cmd, others, callback, context);
                                    IFUIMessager.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IFUIMessager.dismiss();
                                }
                            });
                        }
                        // Returns without notifying the callback, so the caller sees neither
                        // success nor failure for an exception body.
                        return;
                    }
                }
                // A null response also reaches callback.load, as null.
                if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure with a parseable JSON error body: calls loadFail and logs the url.
                failureLoadAsyncWithJSONObject(context, url,  callback, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure whose body is not JSON: calls loadFail without logging the url.
                failureLoadAsyncWithString(context,  responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                // The dialog is hidden on every finish, whether the request succeeded, failed or
                // was cancelled.
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // A cancelled request notifies only a CallbackWithCancel; loadFail is not called.
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(handler);
        handler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    private static void failureLoadAsyncWithJSONObject(Context context, String url, Callback callback, Throwable throwable) {
        // Shared failure path for the JSON dialog variant: calls loadFail, logs the url and calls
        // showRx.
        if (callback != null) {
            callback.loadFail();
        }
        IFLogger.debug("failure in url: " + url);
        IFTestHelper.showRx();
    }

    private static void failureLoadAsyncWithString(Context context, String responseString, Callback callback) {
        // Like the JSON failure path, but without logging the url.
        if (callback != null) {
            callback.loadFail();
        }
        IFTestHelper.showRx();

    }

    private static void cancelRequest(Context context, String url, Callback callback) {
        // A plain Callback receives nothing on cancel; only a CallbackWithCancel gets loadCancel.
        if(callback instanceof CallbackWithCancel){
            ((CallbackWithCancel) callback).loadCancel();
        }
        IFLogger.debug("fcancel request url: " + url);
        IFTestHelper.showRx();

    }

    public static void loadJSONArrayAsync(final String url, String op, String cmd, Map<String, String> others,
                                          final Callback<JSONArray> callback) {
        // An empty url logs an error and returns without posting or notifying the callback.
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        final JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (callback != null) {
                    callback.load(response);
                }
                IFTestHelper.showRx();
            }

            // The server answered with an object instead of an array. loadFail is called only when
            // that object carries a non-empty "exception"; otherwise the callback hears nothing.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (callback != null) {
                    if(response != null){
                        if (IFStringUtils.isNotEmpty(response.optString("exception"))){
                            callback.loadFail();
                        }
                    }
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(callback != null){
                    callback.loadFail();
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // showRx runs here on finish, in addition to the call in each success or failure
                // method.
                IFTestHelper.showRx();
            }
        };
        IFContextManager.setResponseHandler(handler);
        handler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    // 判断网络是否连接
    public static boolean isNetworkConnect() {
        // Queries the system connectivity service through the device context, not a
        // caller-supplied one.
        ConnectivityManager mConnectivityManager = (ConnectivityManager)IFContextManager.getDeviceContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActivityNetwork = mConnectivityManager.getActiveNetworkInfo();
        // No active network gives false. Otherwise the result is that network's availability.
        return mActivityNetwork == null ? false : mActivityNetwork.isAvailable();
    }

    /**
     * Posts and hands the raw response text to the callback, without JSON parsing.
     */
    public static void loadTextString(final String url, String op, String cmd, Map<String, String> others,
                                      final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        handler.setCharset(SERVER_ENCODE);
        IFContextManager.setResponseHandler(handler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Text variant with a waiting dialog. onFinish hides the dialog, then calls super and showRx.
     */
    public static void loadTextStringWithWaitDailog(final String url, String op, String cmd, Map<String, String> others,
                                                    final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
                IFTestHelper.showRx();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        handler.setCharset(SERVER_ENCODE);
        IFContextManager.setResponseHandler(handler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Unlike the other text loaders, the failure passes the body and throwable to
     * FinishCallBack.loadFail. It neither logs nor calls showRx.
     */
    public static void loadTextStringWithAjax(final String url, String op, String cmd, Map<String, String> others,
                                              final FinishCallBack<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail(responseString, throwable);
                }
            }
        };
        handler.setCharset(SERVER_ENCODE);
        IFContextManager.setResponseHandler(handler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Same as loadTextStringWithWaitDailog, except that onFinish only hides the dialog.
     */
    public static void loadTextStringWithWaitingDailog(final String url, String op, String cmd, Map<String, String> others,
                                                       final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                // Only hides the dialog; super.onFinish and showRx are not called here.
                hideWaitingDialog(context, waitingDialog);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        handler.setCharset(SERVER_ENCODE);
        IFContextManager.setResponseHandler(handler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Issues a GET instead of a POST, so the same parameters built by opCmdToRequestParams travel
     * in the query string.
     */
    public static void getStringData(final String url, String op, String cmd, Map<String, String> others,
                                     final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.load(responseString);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        handler.setCharset(SERVER_ENCODE);
        IFContextManager.setResponseHandler(handler);
        HttpUtil.get(url, opCmdToRequestParams(op, cmd, others), handler);
    }
}
