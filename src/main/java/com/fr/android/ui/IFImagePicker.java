package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * File widget ("file"): shows the names of the files its value holds. Files are not uploaded
 * from a form on the device, so it opens no editor.
 */
public class IFImagePicker extends IFWidget {
    private IFAbsFormParaWidgetAttacher box;

    public IFImagePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                         String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if (box == null) {
            box = IFContextManager.isPad() ? new IFFormParaTextAttacher4Pad(context) : new IFFormParaTextAttacher(context);
            box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.setValue(options.optString("value"));
            box.setHint(options.optString("watermark"));
        }
        return box;
    }

    @Override
    public String getValue() {
        return box.getValue();
    }

    @Override
    public void setValue(String value) {
        box.setValue(value);
    }

    @Override
    public void reset() {
        box.setValue("");
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
