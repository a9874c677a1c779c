/*
 * Wraps an IFParaRadio whose selected state is itself the widget's value; getValue reads that
 * state back and nothing else stores it. A tap flips the state through setValue and then fires
 * "statechange" to the script listeners. A tap while the app is offline only shows a toast, and a
 * tap while disabled does nothing. setValue, reset and the text methods all rely on the radio that
 * createRenderer builds during construction.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.IFParaRadio;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A single radio button with its label; its value is the string "true" or "false". A tap chooses
 * it, a second tap clears it.
 */
public class IFRadio extends IFWidget {
    private IFParaRadio radio;

    public IFRadio(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                   String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }

    @Override
    protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (radio == null) {
            radio = new IFParaRadio(context);
            radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
            radio.setText(options.optString("text"));
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (IFAppConfig.isOffLine) {
                        IFUIMessager.toast(context, "离线状态不可用", 300);
                    } else if (isEnable()) {
                        // Reads the state before changing it: a selected radio gets "false" and an
                        // unselected one gets "true".
                        setValue(radio.isSelected() ? "false" : "true");
                        // Fired after the change, so the scripts see the new value.
                        fireEvent("statechange");
                    }
                }
            });
        }
        // Runs on every call, not only at creation; optBoolean gives false for a missing value, so
        // the radio then starts cleared.
        setValue(String.valueOf(options.optBoolean("value")));
        return radio;
    }

    @Override
    public void setValue(String value) {
        // Only the exact string "true" selects it; any other value clears it.
        if (IFComparatorUtils.equals(value, "true")) {
            radio.select();
        } else {
            radio.deselect();
        }
    }

    @Override
    public String getValue() {
        return radio.isSelected() ? "true" : "false";
    }

    @Override
    public void reset() {
        // Clears the state directly without firing "statechange".
        radio.deselect();
    }

    @Override
    public void setText(String text) {
        radio.setText(text);
    }

    @Override
    public String getText() {
        return radio.getText();
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Sets both flags: the widget's own flag, which the tap handler checks through isEnable,
        // and the radio view's enabled state.
        radio.setEnabled(enable);
    }

    @Override
    public boolean isPlain() {
        return true;
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
