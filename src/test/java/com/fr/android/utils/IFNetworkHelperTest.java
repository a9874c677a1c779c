/*
 * Checks the asynchronous JSON loaders of IFNetworkHelper against an in-process HttpServer on a
 * free loopback port. The server handler decodes each form-encoded request body into received and
 * answers with the status and reply that the test set before the call. Each test waits on a Result
 * callback until it holds either the parsed JSON or the marker "fail", then checks both the result
 * and what was posted.
 */
package com.fr.android.utils;

import static com.fr.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fr.android.Screens;
import com.fr.android.base.IFHttpOEM;
import com.fr.android.ui.Callback;
import com.fr.android.utils.http.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class IFNetworkHelperTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the concurrent
     * map; keys of later requests overwrite earlier ones.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    /**
     * Read by the handler on every request, so a test changes it before making its call.
     */
    private int status = 200;
    private String reply = "{}";

    /** What a callback was handed: the data, or "fail". */
    private static class Result<T> implements Callback<T> {
        /**
         * Stays null until a callback fires, which is what the tests' waitFor polls for.
         */
        Object value;

        public void load(T data) {
            value = data;
        }

        public void loadFail() {
            value = "fail";
        }
    }

    @Before
    public void startServer() throws Exception {
        // Screens.reset runs before the server starts, so every test begins from the same Screens
        // state.
        Screens.reset();
        // Port 0 lets the system pick a free port, read back in url(); a backlog of 0 leaves the
        // queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // Each pair is split at its first "=" only, so "cmd=a=b" gives cmd with the value
            // "a=b"; a pair without "=" is stored with an empty value.
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                received.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
            // The length sent is the exact byte count, so the client reads the whole body and no
            // more.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        // Outstanding requests are ended before the server stops.
        Screens.endRequests();
        server.stop(0);
    }

    private String url() {
        return "127.0.0.1:" + server.getAddress().getPort() + "/WebReport/ReportServer";
    }

    @Test
    public void postsOpCmdAndEncodedParametersAndHandsOnTheJSON() throws Exception {
        reply = "{\"name\":\"\\u62a5\\u8868\",\"count\":2}";
        Result<JSONObject> result = new Result<>();
        IFNetworkHelper.loadJSONDataAsync(url(), "fs_main", "module_getrootreports",
                Collections.singletonMap("名称", "值[1]"), result);
        waitFor(() -> result.value != null);

        assertEquals("fs_main", received.get("op"));
        assertEquals("module_getrootreports", received.get("cmd"));
        // The helper adds __device__=android to every request without the caller passing it.
        assertEquals("android", received.get("__device__"));
        // Both the parameter name and its value arrive in the helper's bracketed encoding, not as
        // the text the caller passed.
        assertEquals("[503c][5b]1[5d]", received.get("[540d][79f0]"));
        JSONObject data = (JSONObject) result.value;
        assertEquals("报表", data.getString("name"));
        assertEquals(2, data.getInt("count"));
    }

    @Test
    public void serverErrorIsAFailure() throws Exception {
        status = 500;
        Result<JSONObject> result = new Result<>();
        // An empty cmd and no parameter map are passed, so the only response handed on is the 500
        // failure.
        IFNetworkHelper.loadJSONDataAsync(url(), "fs_main", "", null, result);
        waitFor(() -> result.value != null);
        assertEquals("fail", result.value);
        assertNull("an empty cmd is not sent", received.get("cmd"));
    }

    @Test
    public void failureOnTheOEMRouteIsAFailure() throws Exception {
        status = 500;
        // The OEM hook's requestHttp returns this server's URL with a scheme, so the request still
        // reaches the local server and gets the 500.
        HttpUtil.setHttpOEM(new IFHttpOEM() {
            public Object responseHttp(String api) {
                return null;
            }

            public String requestHttp(String api, RequestParams param) {
                return "http://" + url();
            }
        });
        try {
            Result<JSONObject> result = new Result<>();
            IFNetworkHelper.loadJSONDataAsync(url(), "fs_main", "module_getrootreports", null, result);
            waitFor(() -> result.value != null);
            assertEquals("fail", result.value);
        } finally {
            // Cleared in finally so a failing assertion cannot leave the hook set for later tests.
            HttpUtil.setHttpOEM(null);
        }
    }

    @Test
    public void replyCarryingAnExceptionIsAFailure() throws Exception {
        // A 200 reply whose JSON holds an exception key is still treated as a failure.
        reply = "{\"exception\":\"java.lang.Exception\",\"message\":\"no entry\"}";
        Result<JSONArray> result = new Result<>();
        IFNetworkHelper.loadJSONArrayAsync(url(), "fs_main", "entry_report", null, result);
        waitFor(() -> result.value != null);
        assertEquals("fail", result.value);
        // The request did reach the server: the failure comes from the reply's content, not from a
        // failed connection.
        assertTrue(received.containsKey("op"));
    }
}
