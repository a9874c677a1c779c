/*
 * Lays widgets out in a column: the IFLayout constructor has already built the children, and this
 * constructor gives each one LayoutParams from boxParams and adds it in item order. boxParams is
 * the hook a subclass overrides to place children differently. concretHeight and
 * getWidgetMinimumHeight let a box nested inside another box be sized like a control.
 */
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
            // boxParams is virtual, so a subclass's override runs here, before the subclass
            // constructor's own body.
            widgets.get(i).setLayoutParams(boxParams(widgets.get(i), IFBoundsPanel.boundsOf(widgetOptions.get(i), null)));
            addView(widgets.get(i));
        }
    }

    /**
     * The widget's place in the box, from its designer bounds (null if it has none).
     */
    protected LinearLayout.LayoutParams boxParams(IFWidget widget, Rect bounds) {
        if (widget.concretHeight()) {
            // A control gets a fixed pixel height, so only the remaining space goes to weights.
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widget.getWidgetMinimumHeight());
        }
        // For example, two widgets with designer heights 100 and 200 get a third and two thirds of
        // the space the fixed-height controls leave. A missing or non-positive height counts as
        // weight 1.
        float weight = bounds == null || bounds.height() <= 0 ? 1 : bounds.height();
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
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
        // An empty box is not fixed-height, so it gets a weight instead of a height of 0.
        return !widgets.isEmpty();
    }

    /**
     * As high as its widgets' heights together.
     */
    @Override
    public int getWidgetMinimumHeight() {
        int height = 0;
        for (IFWidget widget : widgets) {
            // An empty box gives 0.
            height = height + widget.getWidgetMinimumHeight();
        }
        return height;
    }
}
