/*
 * Exposes a date-time picker as a form widget: createRenderer builds a pad or phone attacher once
 * and sets the "watermark" hint. initValue then turns the optional millisecond timestamp in the
 * options into a formatted string for the attacher. After that the widget works only on strings:
 * setText and setValue flag a refresh and store the string directly, getText and getValue return
 * it, and reset clears it. The accessors need createRenderer to have run first.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDateTimeAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFValueConverter;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFDateTimePicker extends IFTriggerEditor{
    private IFAbsFormParaWidgetAttacher dateTimeEditor;

    public IFDateTimePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                            String sessionID, int entryinfoid) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if(dateTimeEditor == null) {
            this.widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                dateTimeEditor = new IFFormParaDateTimeAttacher4Pad(context);
            } else {
                dateTimeEditor = new IFFormParaDateTimeAttacher(context);
            }
            dateTimeEditor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dateTimeEditor.setHint(options.optString("watermark"));
            initValue(options);
        }
        return dateTimeEditor;
    }

    private void initValue(JSONObject options){
        JSONObject value = options.optJSONObject("value");
        // With no "value" object, the editor is given no value and keeps only its hint.
        if(value != null) {
            // optLong gives 0 when "date_milliseconds" is missing, so a value object without it is
            // converted from timestamp 0.
            long timeInMs = value.optLong("date_milliseconds");
            // The format is read from the top-level options, not from the value object, and is an
            // empty string when absent.
            String format = options.optString("format");
            dateTimeEditor.setValue(IFValueConverter.long2Time(timeInMs, format));
        }
    }
    @Override
    public void setText(String value) {
        setNeedRefresh(true);
        // Strings given here are stored as they are, without the millisecond-to-format conversion
        // that initValue applies.
        dateTimeEditor.setValue(value);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        dateTimeEditor.setValue(value);
    }

    @Override
    public String getValue() {
        return dateTimeEditor.getValue();
    }

    @Override
    public void reset() {
        dateTimeEditor.setValue("");
    }

    @Override
    public String getText() {
        return dateTimeEditor.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the picker's space in the layout while it is hidden.
        dateTimeEditor.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return dateTimeEditor.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        dateTimeEditor.setEnabled(enable);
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
        return dateTimeEditor.isEnabled();
    }

    @Override
	public boolean concretHeight(){
		return true;
	}
}
