/*
 * Fills a caller's map of parameter names to text, either from a form address with a query or from
 * JSON text. Both add to the map and overwrite names already in it.
 */
package com.fr.android.stable;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Parameters carried by a form's web address or a hyperlink.
 */
public class IFWebHelper {

    /**
     * Puts the form's template path under "formlet", and each name=value pair of its query text
     * ("a.frm?x=1&y=2") beside it.
     */
    public static void checkFormletInHypers(String formlet, Map<String, String> maps) {
        if (IFStringUtils.isEmpty(formlet) || maps == null) {
            return;
        }
        int question = formlet.indexOf('?');
        // The path is stored before the query is read, so a query pair named "formlet" would
        // replace it.
        maps.put("formlet", question >= 0 ? formlet.substring(0, question) : formlet);
        if (question < 0) {
            return;
        }
        // Pairs are taken as written, without URL decoding: "b.frm?x=&=3&z" gives x as "" and
        // skips "=3" and "z".
        for (String pair : formlet.substring(question + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                maps.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /**
     * Puts each entry of a JSON object text ({"name":"value"}) into the map.
     */
    public static void putParaStringIntMaps(String json, Map<String, String> maps) {
        if (IFStringUtils.isEmpty(json) || maps == null) {
            return;
        }
        try {
            // Malformed text fails here and is logged, leaving the map as it was.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                maps.put(key, object.optString(key));
            }
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }
}
