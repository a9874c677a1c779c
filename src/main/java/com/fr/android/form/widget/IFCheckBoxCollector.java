/*
 * Presents a multi-choice checkbox group as a form widget: createRenderer builds a pad or phone
 * group attacher once, sets its delimiter, initial value and items from the options JSON, and
 * keeps that JSON for later calls. setText and setValue both flag a refresh and pass the new
 * string through removeSymbol with the stored options before handing it to the group. Both
 * therefore need createRenderer to have run first. getText and getValue both return the group's
 * joined value.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaCheckbocGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckBoxCollector extends IFWidgetCollector {
    private IFAbsFormParaWidgetAttacher checkGroup;

    public IFCheckBoxCollector(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                               String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    /**
     * Replaced on every createRenderer call, even when the group already exists, and read by
     * setText and setValue.
     */
    private JSONObject options;

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        this.options = options;
        if(checkGroup == null) {
            this.widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                checkGroup = new IFFormParaCheckbocGroupAttacher4Pad(context);
            } else {
                checkGroup = new IFFormParaCheckbocGroupAttacher(context);
            }
            // Falls back to a comma when the options give no delimiter.
            checkGroup.setDelimiter(options.optString("delimiter", ","));
            checkGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The initial value and the item list are both derived from the same options object
            // the group was configured from.
            checkGroup.setValue(valueInShow(options));
            checkGroup.setItems(getSeveralItems(options));
        }
        return checkGroup;
    }

    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        // Same steps as setValue, so text and value input are handled as one value string.
        checkGroup.setValue(removeSymbol(options, text));
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        checkGroup.setValue(removeSymbol(options, value));
    }

    @Override
    public String getValue() {
        return checkGroup.getValue();
    }

    @Override
    public String getText() {
        return checkGroup.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the group's layout space while it is hidden.
        checkGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return checkGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        checkGroup.setEnabled(enable);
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
        return checkGroup.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
