/*
 * Part of the stand-in report server (stubs/server): the picture upload of the upload cells of
 * write reports — fr_attach/ah_upload takes one picture (its bytes base64-encoded in "file", its
 * name in "filename"), keeps it while the server runs and answers {"attach_id": id}.
 */
package stubserver;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ids are "attach1", "attach2", ... in the order the pictures arrive; a request with no picture
 * or with text that is not base64 gets {"exception": message} and no id.
 */
public class UploadOps implements Ops {

    /**
     * Name of the state that keeps, for each id, {"filename": name, "data": bytes}.
     */
    public static final String STATE = "attachments";

    @Override
    public String handle(Request request) {
        if (request.is("fr_attach", "ah_upload")) {
            return upload(request);
        }
        return null;
    }

    private static String upload(Request request) {
        byte[] data;
        try {
            data = Base64.getDecoder().decode(request.param("file"));
        } catch (IllegalArgumentException e) {
            return exception("file is not base64");
        }
        if (data.length == 0) {
            return exception("no file");
        }
        Map<String, Object> attachments = request.state(STATE);
        Map<String, Object> attachment = new LinkedHashMap<String, Object>();
        attachment.put("filename", request.param("filename"));
        attachment.put("data", data);
        String id;
        synchronized (attachments) {
            id = "attach" + (attachments.size() + 1);
            attachments.put(id, attachment);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("attach_id", id);
        return Json.write(answer);
    }

    private static String exception(String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("exception", message);
        return Json.write(answer);
    }
}
