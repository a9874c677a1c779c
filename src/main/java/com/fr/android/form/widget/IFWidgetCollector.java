package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the radio and check box groups: widgets that show a list of items, each with a text
 * shown and a real value submitted. The items come with the options; once a widget this one
 * depends on has changed, they are loaded again from the server for the new values.
 */
public abstract class IFWidgetCollector extends IFWidget {

    /**
     * Display text of each item to its real value, for widgets whose items show other text than
     * they submit.
     */
    protected Map<String, String> show2RealValue;

    public IFWidgetCollector(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                             String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    /**
     * With the values of the widgets this one depends on (set by the linkage), asks the server for
     * the items that go with them and shows those.
     */
    @Override
    public void loadWithDefaultParaInWidget() {
        if (options == null || depMap == null || depMap.isEmpty()) {
            return;
        }
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        others.put("dependence", new JSONObject(depMap).toString());
        others.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                showItems(data);
            }

            @Override
            public void loadFail() {
                IFLogger.error("Failed to load the items of " + widgetName);
            }
        });
    }

    private void showItems(JSONArray data) {
        try {
            options.put("items", data);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            return;
        }
        View renderer = getChildAt(0);
        if (renderer instanceof IFAbsFormParaWidgetAttacher) {
            ((IFAbsFormParaWidgetAttacher) renderer).setItems(getSeveralItems(options));
        }
    }

    /**
     * The item texts of options "items" ([{text, value}] or plain strings), filling show2RealValue.
     */
    protected ArrayList<String> getSeveralItems(JSONObject options) {
        ArrayList<String> items = new ArrayList<String>();
        show2RealValue = new HashMap<String, String>();
        JSONArray array = options == null ? null : options.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String text;
            String value;
            if (item == null) {
                text = array.optString(i);
                value = text;
            } else {
                value = item.optString("value");
                text = item.optString("text", value);
            }
            items.add(text);
            show2RealValue.put(text, value);
        }
        return items;
    }

    /**
     * The options' value (symbols removed) as the texts of its items, joined by the delimiter.
     */
    protected String valueInShow(JSONObject options) {
        String value = removeSymbol(options, handleDataBinding(options.optString("value")));
        if (IFStringUtils.isEmpty(value)) {
            return value;
        }
        if (show2RealValue == null) {
            getSeveralItems(options);
        }
        String delimiter = options.optString("delimiter", ",");
        String[] values = value.split(java.util.regex.Pattern.quote(delimiter));
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String text = values[i];
            for (Map.Entry<String, String> entry : show2RealValue.entrySet()) {
                if (values[i].equals(entry.getValue())) {
                    text = entry.getKey();
                    break;
                }
            }
            if (i > 0) {
                shown.append(delimiter);
            }
            shown.append(text);
        }
        return shown.toString();
    }

    /**
     * Strips the options' startSymbol and endSymbol around the value.
     */
    protected String removeSymbol(JSONObject options, String value) {
        if (value == null || options == null) {
            return value;
        }
        String start = options.optString("startSymbol");
        String end = options.optString("endSymbol");
        if (value.length() >= start.length() + end.length() && value.startsWith(start) && value.endsWith(end)) {
            return value.substring(start.length(), value.length() - end.length());
        }
        return value;
    }
}
