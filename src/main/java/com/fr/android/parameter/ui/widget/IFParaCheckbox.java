/*
 * Wraps a CoreCheckbox as a parameter editor whose starting checked state comes from the options'
 * value flag, which defaults to false.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreCheckbox;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaCheckbox extends IFParaBaseEditor {
    private CoreCheckbox checkbox;
    private boolean checked;

    public IFParaCheckbox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID){
        super(context, jsCx, parentScope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // The options are read again on every call, but the checkbox is built only once, so a
        // later call changes what reset restores without changing the current state.
        initParameter(context, options);
        if (checkbox == null) {
            checkbox = new CoreCheckbox(context);
            // -1 is MATCH_PARENT in both directions.
            checkbox.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            checkbox.setValue(checked);
        }
        return checkbox;
    }

    private void initParameter(Context context, JSONObject options){
        type = options.optString("type");
        checked = options.optBoolean("value", false);
        widgetName = options.optString("widgetName");
    }

    @Override
    public void getFocus(){
        if(checkbox != null){
            checkbox.getFocus();
        }
    }

    @Override
    public void setValue(String value) {
        checkbox.setValue(value);
    }

    @Override
    public String getValue() {
        return checkbox.getValue();
    }

    @Override
    public void reset() {
        // Restores the state read from the options, whereas clean always forces the box to
        // unchecked.
        checkbox.setValue(checked);
    }

    @Override
    public void clean() {
        checkbox.setValue("false");
    }

    @Override
    public void doSaveValue(String value) {
        this.setValue(value);
    }

    @Override
    public String getRealValue() {
        return checkbox.getValue();
    }


}
