/*
 * Pad variant of the chart widget with no behaviour of its own; its constructor hands every
 * argument unchanged to IFChart.
 */
package com.fr.android.ui;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Chart widget ("chartwidget") on a pad, where the form gives it its designer bounds.
 */
public class IFChart4Pad extends IFChart {

    public IFChart4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                       String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }
}
