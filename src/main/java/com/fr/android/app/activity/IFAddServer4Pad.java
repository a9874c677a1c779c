package com.fr.android.app.activity;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * Pad form to add or change a server: the phone form, held to a column in the middle of the
 * screen.
 */
public class IFAddServer4Pad extends IFAddServer4Phone {
    private static final int FORM_WIDTH = 480;

    @Override
    protected LinearLayout.LayoutParams getFormParams() {
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(IFHelper.dip2px(this, FORM_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
        para.gravity = Gravity.CENTER_HORIZONTAL;
        para.topMargin = IFHelper.dip2px(this, 40);
        return para;
    }
}
