/*
 * Stand-in for the report server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's form requests from the files of its data folder. Each area's operations are a
 * class of their own, registered in OPS below.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: StubServer PORT DATA_FOLDER. Any path is served; the form (POST body and query) is
 * URL-decoded, then the app's cjk encoding ("[hex]" per character) is undone, and op and cmd pick
 * the handler. Answers are ASCII-only.
 */
public class StubServer {

    /**
     * One line per area.
     */
    private static final Ops[] OPS = {
            new LoginOps(),
            new OfflineOps(),
            new BIOps(),
            new ParameterOps(),
            new ReportOps(),
            new FormOps(),
            new UploadOps(),
            new ChartOps(),
    };

    private static final String COOKIE = "fr_session";

    private static final Pattern CJK = Pattern.compile("\\[([0-9a-fA-F]{1,4})\\]");

    private final HttpServer http;
    private final File dataDir;
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, Object>> states = new ConcurrentHashMap<String, Map<String, Object>>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StubServer PORT DATA_FOLDER");
            System.exit(2);
        }
        StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("stand-in report server on http://127.0.0.1:" + server.getPort() + "/webroot/ReportServer");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    File dataDir() {
        return dataDir;
    }

    String sessionUser(String session) {
        return session == null ? null : sessions.get(session);
    }

    String newSession(String user) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        return session;
    }

    Map<String, Object> state(String name) {
        return states.computeIfAbsent(name, k -> new ConcurrentHashMap<String, Object>());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            decodeForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String baseUrl = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + exchange.getRequestURI().getRawPath();
            Request request = new Request(this, params, cookie(exchange), baseUrl);
            String answer = null;
            for (Ops ops : OPS) {
                answer = ops.handle(request);
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                answer = "Unresolvable Operation:" + request.op() + " " + request.cmd();
            }
            if (request.newSession() != null) {
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + request.newSession() + "; Path=/");
            }
            send(exchange, 200, answer);
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "error: " + e);
        }
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && COOKIE.equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    /**
     * JSON goes out ASCII-only (non-ASCII as backslash-u escapes), which reads the same in any encoding the
     * app decodes with; plain text goes out in UTF-8, the encoding the login answer names.
     */
    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        String trimmed = text.trim();
        boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
        StringBuilder ascii = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (json && ch > 0x7e) {
                ascii.append(String.format("\\u%04x", (int) ch));
            } else {
                ascii.append(ch);
            }
        }
        byte[] body = ascii.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(cjkDecode(URLDecoder.decode(name, StandardCharsets.UTF_8)),
                    cjkDecode(URLDecoder.decode(value, StandardCharsets.UTF_8)));
        }
    }

    /**
     * Undoes the app's encoding of names and values: "[4e2d]" is the character U+4E2D, "[5b]" a
     * '['.
     */
    static String cjkDecode(String text) {
        Matcher matcher = CJK.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
