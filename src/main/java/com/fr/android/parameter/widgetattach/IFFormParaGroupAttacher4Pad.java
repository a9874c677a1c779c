/*
 * Wraps a toggle editor that draws a group's items with a checked and an unchecked icon, and keeps
 * it in step with the attacher: the delimiter, items and value are forwarded to it as they are
 * set. The editor's size is pushed to it only after this view learns its own width, from a posted
 * task rather than from inside the size change.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.Gravity;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherToggleEditor4Pad;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;

/**
 * Pad attacher of a radio or check box group, showing its items in a toggle editor. The editor
 * stays hidden until it knows its width, which it learns when this view is laid out.
 */
abstract class IFFormParaGroupAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherToggleEditor4Pad toggleEditor;

    IFFormParaGroupAttacher4Pad(Context context, int checkedIcon, int uncheckedIcon) {
        super(context);
        setPadding(IFHelper.dip2px(context, 8), 0, IFHelper.dip2px(context, 8), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        toggleEditor = new IFParaWidgetAttacherToggleEditor4Pad(context);
        // The delimiter field already holds whatever the superclass set, so the editor starts in
        // step even if setDelimiter is never called.
        toggleEditor.setDelimiter(delimiter);
        toggleEditor.setCheckedIcon(checkedIcon);
        toggleEditor.setUncheckedIcon(uncheckedIcon);
        addView(toggleEditor);
    }

    @Override
    public void setDelimiter(String delimiter) {
        super.setDelimiter(delimiter);
        // Hands over the field, not the argument, so the editor holds exactly the value the
        // superclass kept.
        toggleEditor.setDelimiter(this.delimiter);
    }

    @Override
    public void setItems(ArrayList<String> items) {
        super.setItems(items);
        toggleEditor.setItems(items);
    }

    @Override
    protected void showValue() {
        toggleEditor.setValue(value);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inner width, e.g. w 400 with 8 dp padding on each side at density 2 (16 px each) gives
        // 368.
        final int width = w - getPaddingLeft() - getPaddingRight();
        // Skips zero widths and height-only changes, so the editor is resized only when its usable
        // width changes.
        if (width > 0 && w != oldw) {
            // The editor changes its own layout parameters, which must not happen inside a layout
            // pass.
            post(new Runnable() {
                @Override
                public void run() {
                    toggleEditor.setSize(width, getHeight());
                }
            });
        }
    }
}
