/*
 * Part of the stand-in report server (stubs/server): the operations of the program start — server
 * test, login, the entry tree, favourites, covers, launch image, device binding and the chart
 * style settings — answered from server.json, users.json, entries.json, styles.json, covers/ and
 * launch.png of the data folder.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State kept while running: each user's favourites (entry id to favourite id), the devices bound
 * to each user, and how often each entry was visited.
 */
public class LoginOps implements Ops {

    private final AtomicLong favouriteIds = new AtomicLong(1000);

    @Override
    public String handle(Request request) throws IOException {
        String cmd = request.cmd();
        if ("isokformobile".equals(cmd) && ("fs_mobile_connect_main".equals(request.op()) || "fs_mobile_main".equals(request.op()))) {
            return testServer(request);
        }
        if (request.is("fs_mobile_main", "login")) {
            return login(request);
        }
        if (request.is("fs_main", "module_getrootreports")) {
            return rootReports(request);
        }
        if (request.is("fs_main", "module_addfavorite")) {
            return addFavourite(request);
        }
        if (request.is("fs_main", "module_removefavorite")) {
            return removeFavourite(request);
        }
        if (request.is("fs_main", "entryVisited")) {
            return visited(request);
        }
        if (request.is("fs_mobile_main", "get_report_cover")) {
            return base64(request.dataFile("covers/" + new File(request.param("id")).getName() + ".png"));
        }
        if (request.is("fs_mobile_main", "get_launch_image")) {
            return base64(request.dataFile("launch.png"));
        }
        if (request.is("fs_mobile_main", "binddev_single")) {
            return bindDevice(request);
        }
        if (request.is("fbi", "get_config_setting")) {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("chartColorList", style(request, (String) server(request).get("chartStyle")));
            return Json.write(answer);
        }
        if (request.is("chart", "chart_get_style")) {
            return Json.write(style(request, request.param("fillStyleName")));
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> server(Request request) throws IOException {
        return (Map<String, Object>) request.data("server.json");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> style(Request request, String name) throws IOException {
        Object style = ((Map<String, Object>) request.data("styles.json")).get(name);
        return style instanceof Map ? (Map<String, Object>) style : new LinkedHashMap<String, Object>();
    }

    /**
     * The server's version when asked for it, and whether it is registered for mobile use.
     */
    private static String testServer(Request request) throws IOException {
        Map<String, Object> server = server(request);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if ("true".equals(request.param("needVersion"))) {
            answer.put("version", server.get("version"));
        }
        answer.put("unregistered", Boolean.TRUE.equals(server.get("unregistered")));
        return Json.write(answer);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> findUser(Request request, String name) throws IOException {
        for (Object user : (List<Object>) request.data("users.json")) {
            Map<String, Object> map = (Map<String, Object>) user;
            if (name.equals(map.get("name"))) {
                return map;
            }
        }
        return null;
    }

    /**
     * A wrong user or password answers "fail"; a user whose devices must be bound answers
     * "devunsupport" from a device not bound and passed.
     */
    private String login(Request request) throws IOException {
        Map<String, Object> server = server(request);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("version", server.get("version"));
        String name = request.param("fsusername");
        Map<String, Object> user = findUser(request, name);
        if (user == null || !request.param("fspassword").equals(user.get("password"))) {
            answer.put("fail", true);
            return Json.write(answer);
        }
        if (Boolean.TRUE.equals(user.get("bindDevice")) && !isDevicePassed(request, user, request.param("macaddress"))) {
            answer.put("devunsupport", true);
            return Json.write(answer);
        }
        request.login(name);
        answer.put("encoding", server.get("encoding"));
        answer.put("macaddress", server.get("macaddress"));
        Object homePage = user.get("homePageUrl");
        answer.put("homePageUrl", homePage == null ? "" : homePage.toString().replace("${server}", request.baseUrl()));
        answer.put("companyname", server.get("companyname"));
        answer.put("licmac", server.get("licmac"));
        return Json.write(answer);
    }

    private static boolean isDevicePassed(Request request, Map<String, Object> user, String mac) {
        List<Map<String, Object>> devices = devices(request, user);
        synchronized (devices) {
            for (Map<String, Object> device : devices) {
                if (mac.equals(device.get("macaddress")) && Boolean.TRUE.equals(device.get("ispassed"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The devices bound to the user: those of users.json, then as binddev_single changed them.
     */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> devices(Request request, Map<String, Object> user) {
        Map<String, Object> all = request.state("devices");
        String name = (String) user.get("name");
        synchronized (all) {
            if (!all.containsKey(name)) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Object device : Json.list(user.get("devices"))) {
                    list.add(new LinkedHashMap<String, Object>((Map<String, Object>) device));
                }
                all.put(name, list);
            }
        }
        return (List<Map<String, Object>>) all.get(name);
    }

    @SuppressWarnings("unchecked")
    private String bindDevice(Request request) throws IOException {
        Map<String, Object> user = request.user() == null ? null : findUser(request, request.user());
        if (user == null) {
            return "{\"success\":false}";
        }
        Map<String, Object> info = (Map<String, Object>) Json.parse(request.param("devinfo"));
        List<Map<String, Object>> devices = devices(request, user);
        synchronized (devices) {
            Map<String, Object> found = null;
            for (Map<String, Object> device : devices) {
                if (String.valueOf(info.get("macaddress")).equals(device.get("macaddress"))) {
                    found = device;
                }
            }
            if (found == null) {
                found = new LinkedHashMap<String, Object>();
                devices.add(found);
            }
            found.putAll(info);
        }
        return "{\"success\":true}";
    }

    /**
     * The user's favourites, entry id to favourite id: those of users.json, then as added and
     * removed.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> favourites(Request request, String name) throws IOException {
        Map<String, Object> all = request.state("favourites");
        if (!all.containsKey(name)) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Map<String, Object> user = findUser(request, name);
            for (Object entryId : Json.list(user == null ? null : user.get("favourites"))) {
                map.put(entryId.toString(), favouriteIds.incrementAndGet());
            }
            all.put(name, map);
        }
        return (Map<String, Object>) all.get(name);
    }

    /**
     * The children of the entry "id" (-1: the root) for the logged-in user, nested, with each
     * favourite's "favoriteid"; nothing for a request without a session.
     */
    @SuppressWarnings("unchecked")
    private String rootReports(Request request) throws IOException {
        String user = request.user();
        if (user == null) {
            return "[]";
        }
        List<Object> nodes = (List<Object>) request.data("entries.json");
        String id = request.param("id");
        if (!"-1".equals(id) && !id.isEmpty()) {
            Map<String, Object> node = findEntry(nodes, id);
            nodes = node == null || !(node.get("ChildNodes") instanceof List) ? new ArrayList<Object>() : (List<Object>) node.get("ChildNodes");
        }
        Map<String, Object> favourites = favourites(request, user);
        synchronized (favourites) {
            return Json.write(prepare(nodes, favourites, request.baseUrl()));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> prepare(List<Object> nodes, Map<String, Object> favourites, String baseUrl) {
        List<Object> result = new ArrayList<Object>();
        for (Object item : nodes) {
            Map<String, Object> node = new LinkedHashMap<String, Object>((Map<String, Object>) item);
            Object children = node.get("ChildNodes");
            if (children instanceof List) {
                node.put("hasChildren", true);
                node.put("ChildNodes", prepare((List<Object>) children, favourites, baseUrl));
            }
            Object favourite = favourites.get(String.valueOf(node.get("id")));
            if (favourite != null) {
                node.put("favoriteid", favourite);
            }
            if (node.get("url") instanceof String) {
                node.put("url", ((String) node.get("url")).replace("${server}", baseUrl));
            }
            result.add(node);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findEntry(List<Object> nodes, String id) {
        for (Object item : nodes) {
            Map<String, Object> node = (Map<String, Object>) item;
            if (id.equals(String.valueOf(node.get("id")))) {
                return node;
            }
            if (node.get("ChildNodes") instanceof List) {
                Map<String, Object> found = findEntry((List<Object>) node.get("ChildNodes"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers the new favourite's id.
     */
    @SuppressWarnings("unchecked")
    private String addFavourite(Request request) throws IOException {
        String user = request.user();
        String entryId = request.param("id");
        if (user == null || findEntry((List<Object>) request.data("entries.json"), entryId) == null) {
            return "";
        }
        Map<String, Object> favourites = favourites(request, user);
        synchronized (favourites) {
            Object id = favourites.get(entryId);
            if (id == null) {
                id = favouriteIds.incrementAndGet();
                favourites.put(entryId, id);
            }
            return id.toString();
        }
    }

    /**
     * "ids": the favourite ids to drop, comma-separated; answers how many were dropped.
     */
    private String removeFavourite(Request request) throws IOException {
        String user = request.user();
        if (user == null) {
            return "0";
        }
        int removed = 0;
        Map<String, Object> favourites = favourites(request, user);
        synchronized (favourites) {
            for (String id : request.param("ids").split(",")) {
                if (favourites.values().removeIf(value -> value.toString().equals(id.trim()))) {
                    removed++;
                }
            }
        }
        return String.valueOf(removed);
    }

    /**
     * Counts the visits of "entryid"; answers the count.
     */
    private static String visited(Request request) {
        Map<String, Object> visits = request.state("visits");
        synchronized (visits) {
            String entryId = request.param("entryid");
            Object count = visits.get(entryId);
            long next = count == null ? 1 : (Long) count + 1;
            visits.put(entryId, next);
            return String.valueOf(next);
        }
    }

    private static String base64(File file) throws IOException {
        return file.isFile() ? Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())) : "";
    }
}
