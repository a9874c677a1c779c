package com.fr.android.ui.core;

import android.content.Context;

import com.fr.android.parameter.ui.widget.IFParaRadio;

/**
 * One row of a choice list in the list editors: the parameter panel's radio row under the name
 * the editors use.
 */
public class CoreRadio extends IFParaRadio {

    public CoreRadio(Context context) {
        super(context);
    }
}
