/*
 * Tree combo box widget that passes all its arguments unchanged to IFComboBox. It adds no
 * behaviour of its own.
 */
package com.fr.android.form.widget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Tree combo box widget: the chosen nodes in a box, shown as the combo box shows them; a tap opens the tree editor.
 */
public class IFTreeComboBox extends IFComboBox {

    public IFTreeComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                      String sessionID, int entryinfoid) {
        // Passes the Rhino context, scope, options, session and entry id straight to IFComboBox.
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }
}
