package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the widgets that show a value in a box and open an editor on a tap: combo boxes, combo
 * check boxes, tree combos and date pickers.
 */
public abstract class IFTriggerEditor extends IFWidget {

    public IFTriggerEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                           String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
