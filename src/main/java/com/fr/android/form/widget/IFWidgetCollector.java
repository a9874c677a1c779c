package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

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
}
