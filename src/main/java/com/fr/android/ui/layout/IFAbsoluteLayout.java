package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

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
        IFBoundsPanel panel = new IFBoundsPanel(context, options, true);
        panel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < widgets.size(); i++) {
            panel.addChild(widgets.get(i), IFBoundsPanel.boundsOf(widgetOptions.get(i), new Rect(0, 0, 0, 0)));
        }
        addView(panel);
    }
}
