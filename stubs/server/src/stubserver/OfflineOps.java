/*
 * Part of the stand-in report server (stubs/server): the device list and the temp-storage submit
 * of the settings and offline area. Devices are those LoginOps keeps (users.json, then
 * binddev_single); a kept fill-in goes into a report session of ReportOps, which verifies and
 * keeps it.
 */
package stubserver;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * fs_mobile_main/fs_mobile_userdev: the devices bound to the logged-in user and their access
 * (binddev_single, which changes it, is LoginOps'). fr_write/offline_session and offline_import: a
 * fill-in kept offline is imported into a new fill-in session on its entry's report; ReportOps'
 * fr_write/verify and fr_write/submit then check and keep its values.
 */
public class OfflineOps implements Ops {

    private static final String REPORTS = "reports";

    @Override
    public String handle(Request request) throws IOException {
        if (request.is("fs_mobile_main", "fs_mobile_userdev")) {
            return userDevices(request);
        } else if (request.is("fr_write", "offline_session")) {
            return writeSession(request);
        } else if (request.is("fr_write", "offline_import")) {
            return importData(request);
        }
        return null;
    }

    /**
     * ["error"] without a logged-in user, else the user's devices as LoginOps keeps them: those
     * of users.json ([] when it gives none: binding is off for the user), then as binddev_single
     * changed them.
     */
    private String userDevices(Request request) throws IOException {
        Map<String, Object> user = request.user() == null ? null : LoginOps.findUser(request, request.user());
        if (user == null) {
            return Json.write(Collections.singletonList("error"));
        }
        List<Map<String, Object>> devices = LoginOps.devices(request, user);
        synchronized (devices) {
            return Json.write(devices);
        }
    }

    /**
     * A fill-in session on the report of the entry, the same as one entry_report opens, so that
     * ReportOps' fr_write/verify and fr_write/submit check and keep what is imported into it. ""
     * for an unknown entry or without a logged-in user.
     */
    private String writeSession(Request request) throws IOException {
        String report = request.findData(REPORTS, "id", request.param("entryid"));
        if (request.user() == null || report == null) {
            return "";
        }
        String sessionID = "offline-" + UUID.randomUUID().toString().replace("-", "");
        request.state(ReportOps.SESSIONS).put(sessionID, report);
        request.state(ParameterOps.STATE).put(sessionID, new LinkedHashMap<String, Object>());
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("sessionID", sessionID);
        return Json.write(answer);
    }

    /**
     * The kept data must be a fill-in of the session's report: an object with its reportXML.
     */
    @SuppressWarnings("unchecked")
    private String importData(Request request) {
        String report = (String) request.state(ReportOps.SESSIONS).get(request.param("sessionID"));
        Object tempData = Json.parse(request.param("tempdata"));
        boolean success = report != null && tempData instanceof Map
                && String.valueOf(((Map<String, Object>) tempData).get("reportXML")).contains("<WorkBook>");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", success);
        answer.put("message", success ? "" : report == null ? "session timeout" : "no data");
        return Json.write(answer);
    }
}
