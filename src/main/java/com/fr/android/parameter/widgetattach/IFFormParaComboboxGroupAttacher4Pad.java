/*
 * Configures the pad group attacher for a single-choice group, looking up two drawables by name:
 * "icon_only_press" marks the checked item and "icon_only_normal" the others.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

/**
 * Pad attacher of a radio group: every item in a row, the chosen one ticked.
 */
public class IFFormParaComboboxGroupAttacher4Pad extends IFFormParaGroupAttacher4Pad {

    public IFFormParaComboboxGroupAttacher4Pad(Context context) {
        super(context, IFResourceUtil.getDrawableId(context, "icon_only_press"),
                IFResourceUtil.getDrawableId(context, "icon_only_normal"));
    }
}
