/*
 * Phone attacher for text, number and password values, built by initBox with 15 and false, the
 * only phone attacher here passing false.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Phone attacher of a text, number or password widget: the value in a box, with no arrow, since the editor opens on a tap of the box itself.
 */
public class IFFormParaTextAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaTextAttacher(Context context) {
        super(context);
        initBox(context, 15, false);
    }
}
