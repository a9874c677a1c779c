/*
 * Renders a single-choice list as a form widget, building a pad or phone combobox-group attacher
 * once in createRenderer. It relies on IFWidgetCollector for the initial shown value, the item
 * list and the show2RealValue map. The attacher holds the text the user sees. getValue translates
 * that text into its real value when a mapping exists, while getText returns it untranslated.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFRadioCollector extends IFWidgetCollector {

    /**
     * Null until createRenderer runs, and every accessor below dereferences it.
     */
    private IFAbsFormParaWidgetAttacher radioGroup;

    public IFRadioCollector(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        super(context, cx, scope, options, sessionID, entryInfoID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        // Built once, so later calls return the same view and ignore changed options.
        if (radioGroup == null) {
            widgetName = options.optString("widgetName");

            if (IFContextManager.isPad()) {
                radioGroup = new IFFormParaComboboxGroupAttacher4Pad(context);
            } else {
                radioGroup = new IFFormParaComboboxGroupAttacher(context);
            }

            // The delimiter falls back to "," when options have no "delimiter" key.
            radioGroup.setDelimiter(options.optString("delimiter", ","));
            radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioGroup.setValue(valueInShow(options));
            radioGroup.setItems(getSeveralItems(options));
        }
        return radioGroup;
    }

    @Override
    public void setText(String text) {
        // setText and setValue both write shown text, and neither goes through show2RealValue.
        setNeedRefresh(true);
        radioGroup.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        radioGroup.setValue(value);
    }

    @Override
    public String getValue() {
        // A missing map or an empty mapped entry falls back to the shown text. For example, if
        // show2RealValue maps "North" to "1", getValue returns "1" while getText returns "North".
        if (show2RealValue != null && IFStringUtils.isNotEmpty(show2RealValue.get(radioGroup.getValue()))) {
            return show2RealValue.get(radioGroup.getValue());
        }
        return radioGroup.getValue();
    }

    @Override
    public String getText() {
        return radioGroup.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        radioGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return radioGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        radioGroup.setEnabled(enable);
    }

    @Override
    public int getWidgetMinimumHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public boolean isEnable() {
        return radioGroup.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
