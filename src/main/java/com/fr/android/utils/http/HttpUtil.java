/*
 * Sends HTTP GET and POST calls through one shared AsyncHttpClient, set up once when the class
 * loads with a 60-second timeout and URL encoding on. Most overloads first normalise the URL with
 * IFUrlHelper.getStandardUrl. The POST and GET overloads that take RequestParams also consult an
 * optional IFHttpOEM set by setHttpOEM. It may supply a replacement URL and rework the text
 * response before the caller's handler sees it. Overloads that catch errors raised while starting
 * a request turn them into a failure callback with status 0.
 */
package com.fr.android.utils.http;

import android.content.Context;

import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFHttpOEM;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.test.IFTestHelper;
import com.fr.android.utils.IFContextManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 *          用于封装http请求
 */
public class HttpUtil {
    /**
     * 保存全局使用的httpClinet
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * Each request keeps its own context (over the client's, which holds what they share):
         * the HTTP client stores a request's connection and route in it while the request runs.
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, handler, context);
        }
    };
    /**
     * http oem
     */
    private static IFHttpOEM httpOEM = null;

    static {
        // 60 * 1000 = 60000 milliseconds, applied to every request on the shared client.
        client.setTimeout(60 * 1000);                                                                 // 超时时间设定
        client.setURLEncodingEnabled(true);                                                           // url编码
        client.cancelAllRequests(true);
    }

    /**
     * 不带参数的GET请求
     */
    public static void get(
            String urlString,
            AsyncHttpResponseHandler res) {
        // Unlike the other overloads, the URL goes to the client unchanged, without
        // getStandardUrl, and no exception is caught.
        client.get(urlString, res);
    }

    /**
     * 不带参数的POST请求
     */
    public static void post(
            String urlString,
            ResponseHandlerInterface pos) {
        // Anything thrown while normalising or starting the request reaches pos as a failure with
        // status 0 and no headers, body or throwable, so the caller's handler still gets a
        // callback.
        try {
            client.post(IFUrlHelper.getStandardUrl(urlString), pos);
        } catch (Exception e) {
            if (pos != null) {
                pos.sendFailureMessage(0, null, null, null);
            }
            IFLogger.error("error in client use URL: " + urlString);
        }
    }

    /**
     * 调用请求 post方法
     */
    public static void post(
            String urlString,
            RequestParams params,
            final ResponseHandlerInterface pos) {
        try {
            // Logs the URL and params through the test helper before any routing; null params add
            // an empty suffix.
            IFTestHelper.showRx(urlString + " " + (params == null ? "" : params.toString()));
            if (httpOEM != null) {
                // The OEM gets both the URL and the params. A non-empty result replaces the
                // request, which is then sent to oemURL without params, so that URL must carry
                // whatever the server needs.
                String oemURL = httpOEM.requestHttp(urlString, params);
                if (IFStringUtils.isNotEmpty(oemURL)) {
                    client.post(
                            oemURL,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int i, Header[] headers, String s,
                                                      Throwable throwable) {
                                    // Failures on the OEM route are logged and passed on to pos.
                                    IFLogger.error("error in use oemurl response");
                                    if (pos != null) {
                                        pos.sendFailureMessage(i, headers, s == null ? null : s.getBytes(), throwable);
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String response) {
                                    // The OEM may rewrite the body. A non-null value is sent as
                                    // the bytes of its toString, otherwise the raw response is
                                    // sent. If both are null, pos gets no success callback.
                                    // getBytes uses the platform default charset.
                                    Object value = httpOEM.responseHttp(response);
                                    if (value != null) {
                                        pos.sendSuccessMessage(statusCode, headers, value.toString().getBytes());
                                    } else if (response != null) {
                                        pos.sendSuccessMessage(statusCode, headers, response.toString().getBytes());
                                    }
                                }
                            });
                } else {
                    // An empty OEM result falls back to the normal route. The device context tags
                    // the request so that cancelRequests with that same context can cancel it; the
                    // GET overloads pass no context.
                    client.post(
                            IFContextManager.getDeviceContext(),
                            IFUrlHelper.getStandardUrl(urlString),
                            params,
                            pos);
                }
            } else {
                client.post(
                        IFContextManager.getDeviceContext(),
                        IFUrlHelper.getStandardUrl(urlString),
                        params,
                        pos);
            }
        } catch (Exception e) {
            if (pos != null) {
                pos.sendFailureMessage(0, null, null, null);
            }
            IFLogger.error("error in client use URL: " + urlString);
        }

    }

    /**
     * 调用请求 get方法
     */
    public static void get(
            String urlString,
            RequestParams params,
            final AsyncHttpResponseHandler res) {
        try {
            if (httpOEM != null) {
                // Same OEM routing as the POST above: a non-empty URL is fetched without params,
                // and its response runs through responseHttp.
                String oemURL = httpOEM.requestHttp(urlString, params);
                if (IFStringUtils.isNotEmpty(oemURL)) {
                    client.get(
                            oemURL,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int i, Header[] headers, String s,
                                                      Throwable throwable) {
                                    IFLogger.error("error in use oemurl response");
                                    if (res != null) {
                                        res.sendFailureMessage(i, headers, s == null ? null : s.getBytes(), throwable);
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String response) {
                                    Object value = httpOEM.responseHttp(response);
                                    if (value != null) {
                                        res.sendSuccessMessage(statusCode, headers, value.toString().getBytes());
                                    } else if (response != null) {
                                        res.sendSuccessMessage(statusCode, headers, response.toString().getBytes());
                                    }
                                }
                            });
                } else {
                    client.get(IFUrlHelper.getStandardUrl(urlString), params, res);
                }
            } else {
                client.get(IFUrlHelper.getStandardUrl(urlString), params, res);
            }
        } catch (Exception e) {
            // Errors raised while starting the request become a status-0 failure callback, but
            // this overload logs nothing.
            if (res != null) {
                res.sendFailureMessage(0, null, null, null);
            }
        }

    }

    /**
     * 调用请求 get
     */
    public static void get(
            String urlString,
            JsonHttpResponseHandler res) {
        // The JSON and binary overloads never consult the OEM; they only normalise the URL.
        client.get(IFUrlHelper.getStandardUrl(urlString), res);
    }

    /**
     * 调用请求 get
     */
    public static void get(
            String urlString,
            RequestParams params,
            JsonHttpResponseHandler res) {
        client.get(IFUrlHelper.getStandardUrl(urlString), params, res);
    }

    /**
     * 调用二进制获取
     */
    public static void get(
            String urlString,
            BinaryHttpResponseHandler bHandler) {
        client.get(IFUrlHelper.getStandardUrl(urlString), bHandler);
    }

    /**
     * 取消请求
     */
    public static void cancelRequests(Context context) {
        // Cancels requests that were started with this Android context; the true flag lets
        // requests already running be interrupted.
        client.cancelRequests(context, true);
    }

    /**
     * Exposes the shared client, so settings changed through it apply to every request this class
     * makes.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * 设置http oem
     */
    public static void setHttpOEM(IFHttpOEM httpOEM) {
        // Stored in a static field that is read on each routed call and again when an OEM response
        // arrives. Passing null turns OEM routing off.
        HttpUtil.httpOEM = httpOEM;
    }

}
