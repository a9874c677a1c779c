/*
 * Phone attacher for a drop-down combo box, built entirely by initBox with 15 and true, the same
 * call the phone check box attacher makes.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Phone attacher of a drop-down combo box: the chosen value in a box with an arrow.
 */
public class IFFormParaDropdownComboboxAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaDropdownComboboxAttacher(Context context) {
        super(context);
        initBox(context, 15, true);
    }
}
