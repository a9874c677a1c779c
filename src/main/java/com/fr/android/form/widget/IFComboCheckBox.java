/*
 * Exposes a drop-down multi-select checkbox list as a form widget: createRenderer builds a pad or
 * phone attacher once, seeds its value from the "value" option passed through handleDataBinding,
 * and sets the "watermark" hint. setText and setValue both flag a refresh and then store the
 * string directly. getText and getValue both return the attacher's value, so text and value are
 * interchangeable. reset empties the value without flagging a refresh.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboCheckBox extends IFTriggerEditor {
    private IFAbsFormParaWidgetAttacher checkBox;

    public IFComboCheckBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                           String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // The attacher is built once; later calls return it unchanged and ignore the new options.
        if(checkBox == null) {
            this.widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                checkBox = new IFFormParaDropdownCheckboxAttacher4Pad(context);
            } else {
                checkBox = new IFFormParaDropdownCheckboxAttacher(context);
            }
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only this initial value goes through handleDataBinding; strings given later to
            // setText or setValue are stored as they are.
            checkBox.setValue(handleDataBinding(options.optString("value")));
            checkBox.setHint(options.optString("watermark"));
        }
        return checkBox;
    }

    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        checkBox.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        checkBox.setValue(value);
    }

    @Override
    public String getValue() {
        return checkBox.getValue();
    }

    @Override
    public void reset() {
        // Clears to an empty string and, unlike setValue, leaves the refresh flag alone.
        checkBox.setValue("");
    }

    @Override
    public String getText() {
        return checkBox.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the list's layout space while it is hidden.
        checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return checkBox.getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void setEnable(boolean enable) {
       // Enablement is held on the attacher, and isEnable reads it back from there.
       checkBox.setEnabled(enable);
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
        return checkBox.isEnabled();
    }
    
    @Override
	public boolean concretHeight(){
		return true;
	}
}
