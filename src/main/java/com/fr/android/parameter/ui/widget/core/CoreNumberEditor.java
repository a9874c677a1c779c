/*
 * Reuses the text editor and changes only its box: one line at a fixed 40dp height less one pixel,
 * with a number keyboard that allows a decimal point and a sign.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.text.InputType;

import com.fr.android.stable.IFHelper;

/**
 * The number editor: the text editor's box as one 40dp line with a keyboard for signed decimal
 * numbers. The panel's validator checks what was typed.
 */
public class CoreNumberEditor extends CoreTextEditor {

    private static final int HEIGHT = 40;

    public CoreNumberEditor(Context context) {
        super(context);
        // Changes the layout params the text editor already set, so they must exist when this
        // runs.
        editor.getLayoutParams().height = IFHelper.dip2px(context, HEIGHT) - 1;
        editor.setSingleLine(true);
        editor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
