package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Vertical box layout ("vertical"): the widgets one under another over the layout's width.
 * Controls keep their own height; the others share what is left by their designer heights.
 */
public class IFVerticalBoxLayout extends IFLayout {

    public IFVerticalBoxLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                               String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        setOrientation(VERTICAL);
        for (int i = 0; i < widgets.size(); i++) {
            LinearLayout.LayoutParams params;
            if (widgets.get(i).concretHeight()) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widgets.get(i).getWidgetMinimumHeight());
            } else {
                Rect bounds = IFBoundsPanel.boundsOf(widgetOptions.get(i), null);
                float weight = bounds == null || bounds.height() <= 0 ? 1 : bounds.height();
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
            }
            widgets.get(i).setLayoutParams(params);
            addView(widgets.get(i));
        }
    }

    /**
     * A box of controls only keeps their height, as a control does.
     */
    @Override
    public boolean concretHeight() {
        for (IFWidget widget : widgets) {
            if (!widget.concretHeight()) {
                return false;
            }
        }
        return !widgets.isEmpty();
    }

    /**
     * As high as its widgets' heights together.
     */
    @Override
    public int getWidgetMinimumHeight() {
        int height = 0;
        for (IFWidget widget : widgets) {
            height = height + widget.getWidgetMinimumHeight();
        }
        return height;
    }
}
