package com.fr.android.ui.layout;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Absolute layout ("absolute"): every widget at its designer bounds, the design scaled to the
 * layout's width with its proportions kept.
 */
public class IFAbsoluteLayout extends IFLayout {

    public IFAbsoluteLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                            String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        if (options == null) {
            return;
        }
        addView(new IFBoundsPanel(context, options, true, widgets, widgetOptions));
    }
}
