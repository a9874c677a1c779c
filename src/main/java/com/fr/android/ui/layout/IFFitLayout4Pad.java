package com.fr.android.ui.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.fr.android.utils.IFLinkageHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A form on a pad: every widget at its designer bounds, the design stretched to fill the screen;
 * where that would leave a control too low, the form grows and scrolls.
 */
public class IFFitLayout4Pad extends IFFitLayout {

    protected ScrollView scrollView;

    public IFFitLayout4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                           String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        IFLinkageHelper.setFormLayout(this);
        if (options != null) {
            scrollView = new ScrollView(context);
            scrollView.setFillViewport(true);
            scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.addView(new IFBoundsPanel(context, options, false, widgets, widgetOptions));
            addView(scrollView);
        }
    }
}
