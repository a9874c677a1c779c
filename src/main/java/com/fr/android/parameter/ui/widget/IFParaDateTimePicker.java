/*
 * Presents a date-time parameter through a CoreDateTimeEditor. initParameter works out a starting
 * time in milliseconds from the options, and the editor, built once, receives that time with the
 * format and the start and end bounds; after that, values are read from and set on the editor.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreDateTimeEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFStringUtils;

import java.util.Date;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDateTimePicker extends IFParaBaseEditor {

    private long value;
    private String format;
    private boolean returnDate;
    private String startDate;
    private String endDate;

    private CoreDateTimeEditor editor;

    public IFParaDateTimePicker(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable scope, JSONObject jo, String sessionID) {
        super(context, rhinoContext, scope, jo, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject jo) {
        initParameter(context, jo);
        // These settings are pushed only when the editor is first created; a later createRenderer
        // updates the fields but not the editor.
        if(editor == null) {
            editor = new CoreDateTimeEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setFormat(format);
            editor.setValue(value);
            editor.setStartDate(startDate);
            editor.setEndDate(endDate);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject jo) {
        // The current time is the fallback whenever the options give no value, or none that
        // parses.
        value = System.currentTimeMillis();
        type = jo.optString("type");
        returnDate = jo.optBoolean("returnDate");
        startDate = jo.optString("startDate");
        endDate = jo.optString("endDate");
        format = jo.optString("format");
        // An object value carries epoch milliseconds under date_milliseconds; if that key is
        // absent optLong gives 0.
        if(jo.optJSONObject("value") != null) {
            value = jo.optJSONObject("value").optLong("date_milliseconds");
        } else {
            String str = jo.optString("value");
            if(IFStringUtils.isNotEmpty(str)){
                // fall back to default parsing when the configured format does not match
                Date date = IFUIHelper.parseDate(str, format);
                date = date == null ? IFUIHelper.parseDate(str) : date;
                if(date != null) {
                    value = date.getTime();
                }
            }
        }
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    @Override
    public void getFocus() {
        if(editor != null) {
            editor.getFocus();
        }
    }

    /**
     * An overload taking milliseconds, not an override of the string setter; it needs the editor
     * to exist.
     */
    public void setValue(long time) {
        editor.setValue(time);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void reset() {
        editor.reset();
    }

    /**
     * Clearing does not empty the field; it calls the same editor.reset as reset.
     */
    @Override
    public void clean() {
        editor.reset();
    }
}
