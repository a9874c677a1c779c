/*
 * Text editor widget that passes all its arguments unchanged to IFNumberEditor. It adds no
 * behaviour of its own.
 */
package com.fr.android.form.widget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Text widget: its value in a box, shown as the number editor shows it; a tap opens the text editor.
 */
public class IFTextEditor extends IFNumberEditor {

    /**
     * Takes both an Android Context and a Rhino Context, plus the script scope, options, session
     * and entry id. All are handed to the parent untouched.
     */
    public IFTextEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        super(context, cx, scope, options, sessionID, entryInfoID);
    }
}
