package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Text widget: its value in a box; a tap opens the text editor.
 */
public class IFTextEditor extends IFWidget {
    private IFAbsFormParaWidgetAttacher editor;

    public IFTextEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        super(context, cx, scope, options, sessionID, entryInfoID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        if (editor == null) {
            widgetName = options.optString("widgetName");

            if (IFContextManager.isPad()) {
                editor = new IFFormParaTextAttacher4Pad(context);
            } else {
                editor = new IFFormParaTextAttacher(context);
            }

            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setValue(options.optString("value"));
            editor.setHint(options.optString("watermark"));

        }
        return editor;
    }

    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        editor.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        editor.setValue(value);
    }

    @Override
    public void reset() {
        editor.setValue("");
    }

    @Override
    public String getText() {
        return getValue();
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        editor.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return editor.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        editor.setEnabled(enable);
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
        return editor.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
