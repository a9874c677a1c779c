/*
 * Pad attacher for date and time values, built by initBox with 17 and true, where its phone
 * version passes 15.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Pad twin of IFFormParaDateTimeAttacher: the same box in the pad's larger text.
 */
public class IFFormParaDateTimeAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    public IFFormParaDateTimeAttacher4Pad(Context context) {
        super(context);
        initBox(context, 17, true);
    }
}
