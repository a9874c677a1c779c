/*
 * Lays widgets out in a row by reusing the vertical box's constructor, which calls boxParams for
 * every child. Overriding boxParams turns designer widths into weights. The minimum height is the
 * tallest child rather than the sum of their heights, while concretHeight is still inherited from
 * the vertical box.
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
 * Horizontal box layout ("horizontal"): the widgets side by side over the layout's height, each
 * as wide as its share of the designer widths. It keeps a height as the vertical box does.
 */
public class IFHorizontalBoxLayout extends IFVerticalBoxLayout {

    public IFHorizontalBoxLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                                 String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        // The parent constructor set VERTICAL and has already added every child, so this only
        // flips the direction.
        setOrientation(HORIZONTAL);
    }

    @Override
    protected LinearLayout.LayoutParams boxParams(IFWidget widget, Rect bounds) {
        // A width of 0 with a weight lets LinearLayout split the row by designer widths. For
        // example, widths 100 and 300 give a quarter and three quarters of the row. A missing or
        // non-positive width counts as weight 1.
        float weight = bounds == null || bounds.width() <= 0 ? 1 : bounds.width();
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
    }

    /**
     * As high as the highest of its widgets.
     */
    @Override
    public int getWidgetMinimumHeight() {
        // An empty box gives 0.
        int height = 0;
        for (IFWidget widget : widgets) {
            height = Math.max(height, widget.getWidgetMinimumHeight());
        }
        return height;
    }
}
