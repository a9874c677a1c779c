/*
 * Part of the stand-in report server (stubs/server): one decoded request as the ops see it.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * The op, cmd and parameters of a request (names and values already URL- and cjk-decoded), the
 * user its session belongs to, and the server's data folder.
 */
public class Request {

    private final StubServer server;
    private final Map<String, String> params;
    private final String session;
    private final String baseUrl;
    private String newSession;

    Request(StubServer server, Map<String, String> params, String session, String baseUrl) {
        this.server = server;
        this.params = params;
        this.session = session;
        this.baseUrl = baseUrl;
    }

    /**
     * The address the request was sent to, without its query: what data files write as
     * "${server}".
     */
    public String baseUrl() {
        return baseUrl;
    }

    public String op() {
        return param("op");
    }

    public String cmd() {
        return param("cmd");
    }

    public boolean is(String op, String cmd) {
        return op.equals(op()) && cmd.equals(cmd());
    }

    /**
     * The parameter's value, "" when it was not sent.
     */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /**
     * The user logged in on this request's session, or null.
     */
    public String user() {
        return newSession != null ? server.sessionUser(newSession) : server.sessionUser(session);
    }

    /**
     * Starts a session for the user; the answer sets its cookie.
     */
    public void login(String user) {
        newSession = server.newSession(user);
    }

    String newSession() {
        return newSession;
    }

    public File dataFile(String name) {
        return new File(server.dataDir(), name);
    }

    /**
     * A JSON file of the data folder, read anew each time.
     */
    public Object data(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8));
    }

    /**
     * The name of the first JSON file of the data folder's folder (by name) whose key holds the
     * value, or null.
     */
    @SuppressWarnings("unchecked")
    public String findData(String folder, String key, String value) throws IOException {
        File[] files = dataFile(folder).listFiles();
        if (files == null || value.isEmpty()) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".json")
                    && value.equals(String.valueOf(((Map<String, Object>) data(folder + "/" + file.getName())).get(key)))) {
                return file.getName();
            }
        }
        return null;
    }

    /**
     * State kept while the server runs, shared by all requests, one map per name.
     */
    public Map<String, Object> state(String name) {
        return server.state(name);
    }
}
