/*
 * Hands the pad group attacher the many-choice icons, the pressed one first and the normal one
 * second, looked up by name at creation.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

/**
 * Pad attacher of a check box group: every item in a row, the chosen ones ticked.
 */
public class IFFormParaCheckbocGroupAttacher4Pad extends IFFormParaGroupAttacher4Pad {

    public IFFormParaCheckbocGroupAttacher4Pad(Context context) {
        super(context, IFResourceUtil.getDrawableId(context, "icon_many_press"),
                IFResourceUtil.getDrawableId(context, "icon_many_normal"));
    }
}
