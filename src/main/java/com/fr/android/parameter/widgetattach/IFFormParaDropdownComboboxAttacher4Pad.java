/*
 * Pad attacher for a drop-down combo box, built by initBox with 17 and true, where its phone
 * version passes 15.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Pad twin of IFFormParaDropdownComboboxAttacher: the same box in the pad's larger text.
 */
public class IFFormParaDropdownComboboxAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    public IFFormParaDropdownComboboxAttacher4Pad(Context context) {
        super(context);
        initBox(context, 17, true);
    }
}
