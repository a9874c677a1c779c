/*
 * Gives the platform home page the same portrait layout, but replaces the toolbar and title that
 * the superclass constructor builds through initLayout. The toolbar always hides collecting and
 * does not check favourite, out-app or offline state. The title has a fixed text, no back button,
 * and a to-main button that calls backRotation on the context, which must be an
 * IFFormActivity4Home.
 */
package com.fr.android.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 平台首页的表单
 */
public class IFForm4PhoneHome extends IFForm4Phone {

    public IFForm4PhoneHome(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject json, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, jsCx, scope, json, sessionID, isFavourite, entryinfoid);
    }

    @Override
    protected void initToolBars(final Context context) {
        toolbar = new IFToolbarCenter(context);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        toolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                formHandler.doShowParameter();
            }
        });
        // Hidden in every case, unlike the superclass, which hides it only when used from outside
        // or offline.
        toolbar.hideCollect();
        toolbar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goToShare4Phone();
            }
        });
    }

    @Override
    protected void addTitleUI(final Context context) {
        // These overrides run inside the superclass constructor, before anything in this
        // subclass's constructor body.
        this.title = new IFReportTitleUI4Phone(context);
        this.title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title.activeToMain();
        title.hideBack();
        title.setTitleText("首页");
        title.setOnToMainClickListener(new OnClickListener() {
            //点击时回到报表块旋转后的页面
            @Override
            public void onClick(View v) {
                ((IFFormActivity4Home) context).backRotation();
            }
        });

    }

}
