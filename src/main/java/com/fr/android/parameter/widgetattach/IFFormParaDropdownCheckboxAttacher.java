/*
 * Phone attacher for a drop-down check box list, built entirely by initBox with 15 and true, like
 * the phone date and combo attachers.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Phone attacher of a drop-down check box list: the chosen values, joined by the delimiter, in a box with an arrow.
 */
public class IFFormParaDropdownCheckboxAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaDropdownCheckboxAttacher(Context context) {
        super(context);
        initBox(context, 15, true);
    }
}
