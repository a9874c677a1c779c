/*
 * Builds only the base box, with text size 15 and the arrow; all value and delimiter handling is
 * inherited.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

/**
 * Phone attacher of a check box group on a phone: the chosen items, joined by the delimiter, in a box with an arrow; the items show in the editor.
 */
public class IFFormParaCheckbocGroupAttacher extends IFAbsFormParaWidgetAttacher {

    public IFFormParaCheckbocGroupAttacher(Context context) {
        super(context);
        initBox(context, 15, true);
    }
}
