/*
 * Text area widget, identical to the text editor apart from its minimum height. All other
 * behaviour comes from IFTextEditor.
 */
package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Text area widget: a text editor whose box is two rows high; a tap opens the text area editor.
 */
public class IFTextArea extends IFTextEditor {

    public IFTextArea(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        super(context, cx, scope, options, sessionID, entryInfoID);
    }

    @Override
    public int getWidgetMinimumHeight() {
        // Asks IFHelper.dip2px for the pixel size of 80 in this widget's context.
        return IFHelper.dip2px(getContext(), 80);
    }
}
