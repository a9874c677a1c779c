/*
 * Date widget with no code of its own: the constructor passes every argument straight to
 * IFDateTimePicker, so all of its behaviour comes from that class.
 */
package com.fr.android.ui;

import android.content.Context;

import com.fr.android.form.widget.IFDateTimePicker;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Date widget ("date"): a date and time picker whose format holds the day alone. The form opens
 * the date and time editor for it.
 */
public class IFDatePicker extends IFDateTimePicker {

    public IFDatePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                        String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }
}
