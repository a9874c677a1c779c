package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Rect;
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
            IFBoundsPanel panel = new IFBoundsPanel(context, options, false);
            panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < widgets.size(); i++) {
                panel.addChild(widgets.get(i), IFBoundsPanel.boundsOf(widgetOptions.get(i), new Rect(0, 0, 0, 0)));
            }
            scrollView = new ScrollView(context);
            scrollView.setFillViewport(true);
            scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.addView(panel);
            addView(scrollView);
        }
    }
}
