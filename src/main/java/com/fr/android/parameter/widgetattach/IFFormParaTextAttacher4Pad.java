/*
 * Pad attacher for text values, built by initBox with 17 and false, where its phone version passes
 * 15.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Pad twin of IFFormParaTextAttacher: the same box in the pad's larger text.
 */
public class IFFormParaTextAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    public IFFormParaTextAttacher4Pad(Context context) {
        super(context);
        initBox(context, 17, false);
    }
}
