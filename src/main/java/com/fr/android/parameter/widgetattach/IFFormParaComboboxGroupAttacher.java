/*
 * Builds the same box as the check box group attacher, with text size 15 and an arrow, and adds
 * nothing else.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Phone attacher of a radio group on a phone: the chosen item in a box with an arrow; the items show in the editor.
 */
public class IFFormParaComboboxGroupAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaComboboxGroupAttacher(Context context) {
        super(context);
        initBox(context, 15, true);
    }
}
