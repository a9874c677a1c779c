package com.fr.android.script;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * One hyperlink of a cell or a chart: its options ("type", "title", "parameters" and what its kind
 * needs) and what runs it. The parameters are a JSON object (or its text); a click on a linked
 * widget may add to them.
 */
public abstract class IFHyperlink {

    protected android.content.Context context;

    protected Scriptable scope;

    protected IFHyperLinkDynamicHandler handler;

    protected JSONObject options;

    protected JSONObject paras;

    /**
     * What the link runs with: the factory sets it once, right after making the link of its kind.
     */
    void init(android.content.Context context, Scriptable scope, JSONObject options, IFHyperLinkDynamicHandler handler) {
        this.context = context;
        this.scope = scope;
        this.handler = handler;
        this.options = options == null ? new JSONObject() : options;
        this.paras = readParameters(this.options);
    }

    private static JSONObject readParameters(JSONObject options) {
        JSONObject object = options.optJSONObject("parameters");
        if (object != null) {
            return object;
        }
        String text = options.optString("parameters");
        if (IFStringUtils.isNotEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                IFLogger.error("Hyperlink parameters are no JSON object: " + text);
            }
        }
        return new JSONObject();
    }

    /**
     * Puts the given parameters over the link's own.
     */
    public void updateParas(JSONObject newParas) {
        if (newParas == null) {
            return;
        }
        Iterator<String> keys = newParas.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                paras.put(key, newParas.opt(key));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * The text that names the link in the choice of several links.
     */
    public String getTitle() {
        String title = options.optString("title");
        return IFStringUtils.isEmpty(title) ? getDefaultTitle() : title;
    }

    protected abstract String getDefaultTitle();

    public abstract void execute();
}
