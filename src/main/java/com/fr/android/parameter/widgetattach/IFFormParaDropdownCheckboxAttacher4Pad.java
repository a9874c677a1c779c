/*
 * Pad attacher for a drop-down check box list, built by initBox with 17 and true, where its phone
 * version passes 15.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Pad twin of IFFormParaDropdownCheckboxAttacher: the same box in the pad's larger text.
 */
public class IFFormParaDropdownCheckboxAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    public IFFormParaDropdownCheckboxAttacher4Pad(Context context) {
        super(context);
        initBox(context, 17, true);
    }
}
