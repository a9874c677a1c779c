package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Tree combo box widget: the chosen nodes in a box; a tap opens the tree editor.
 */
public class IFTreeComboBox extends IFTriggerEditor {
    private IFAbsFormParaWidgetAttacher combobox;

    public IFTreeComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                      String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    /**
     * Built once; later calls return the same attacher and ignore new options.
     */
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if(combobox == null) {
            this.widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                combobox = new IFFormParaDropdownComboboxAttacher4Pad(context);
            } else {
                combobox = new IFFormParaDropdownComboboxAttacher(context);
            }
            combobox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            combobox.setValue(options.optString("value"));
            // "watermark" is shown as the hint while the value is empty.
            combobox.setHint(options.optString("watermark"));
        }
        return combobox;
    }

    /**
     * Text and value map to the same stored string, so setText replaces the value.
     */
    @Override
    public void setText(String text) {
        combobox.setValue(text);
    }

    @Override
    public void setValue(String value) {
        combobox.setValue(value);
    }

    @Override
    public String getValue() {
        return combobox.getValue();
    }

    @Override
    public String getText() {
        return combobox.getValue();
    }


    /**
     * Reset clears to an empty string, which brings the hint back.
     */
    @Override
    public void reset() {
        combobox.setValue("");
    }

    /**
     * INVISIBLE keeps the layout space of the hidden control.
     */
    @Override
    public void setVisible(boolean visible) {
        combobox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return combobox.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
       combobox.setEnabled(enable);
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
        return combobox.isEnabled();
    }
    
    @Override
	public boolean concretHeight(){
		return true;
	}
}
