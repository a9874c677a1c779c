/*
 * Phone attacher for date and time values, built entirely by initBox with 15 and true, as the
 * other arrowed phone attachers are.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Phone attacher of a date or time widget: the formatted date in a box with an arrow.
 */
public class IFFormParaDateTimeAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaDateTimeAttacher(Context context) {
        super(context);
        initBox(context, 15, true);
    }
}
