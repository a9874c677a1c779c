/*
 * Keeps the value string itself and turns it into a count in the box through setValue. A tap
 * starts IFImageSelectActivity for a result. The request code is the widget's index in the list
 * from setWidgets plus IFLayout.RESERVED_REQUEST_NUM: the third widget, index 2, asks with
 * RESERVED_REQUEST_NUM + 2. The form must call setWidgets before taps do anything.
 */
package com.fr.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.ui.imageupload.IFImageSelectActivity;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * File widget ("file"): a tap opens the picture picker, which uploads the pictures chosen. Its
 * value is their attachment ids, joined by commas; the box tells how many there are. The picker's
 * result comes back through the form with the request code of the widget's place among the form's
 * widgets.
 */
public class IFImagePicker extends IFWidget {
    /**
     * Has no initialiser, so the box that createRenderer builds inside the super constructor is
     * kept.
     */
    private IFAbsFormParaWidgetAttacher box;
    private String value;
    private ArrayList<IFWidget> widgets;

    public IFImagePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                         String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while disabled, or before setWidgets has given the list, do nothing.
                if (isEnable() && widgets != null) {
                    Intent intent = new Intent(getContext(), IFImageSelectActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent, widgets.indexOf(IFImagePicker.this) + IFLayout.RESERVED_REQUEST_NUM);
                }
            }
        });
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Built only once; later calls return the same box and leave its shown value alone.
        if (box == null) {
            box = IFContextManager.isPad() ? new IFFormParaTextAttacher4Pad(context) : new IFFormParaTextAttacher(context);
            box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.setHint(options.optString("watermark"));
            // Must come after box is assigned, since setValue writes into it.
            setValue(options.optString("value"));
        }
        return box;
    }

    @Override
    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        // Null is stored as "", so the split and isEmpty below never see null.
        this.value = value == null ? "" : value;
        // Counts the comma-separated ids: "a,b,c" gives 3. split drops trailing empty parts, so
        // "a,b," gives 2. An empty value is checked first and shows no text, because "".split(",")
        // would count 1.
        box.setValue(this.value.isEmpty() ? "" : "已上传" + this.value.split(",").length + "张图片!");
    }

    @Override
    public void reset() {
        setValue("");
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
