/*
 * Lays the widgets out as a vertical stack: every north widget is added as soon as the loop meets
 * it, then one horizontal middle row holds west, centre and east, and the south widget comes last.
 * Only the last widget naming south, west, east or the centre is kept, because each later one
 * replaces the earlier in its local variable. The edge sizes come from edgeHeight and edgeWidth,
 * and the centre and the middle row take whatever space the edges leave.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Border layout ("border"): each widget in the region its options name ("north", "south", "west",
 * "east", else "center"). North and south span the width, west and east the height between them,
 * and the centre takes the rest. The edges are as high or wide as their designer bounds, taken
 * as dp (a control as high as it needs).
 */
public class IFBorderLayout extends IFLayout {

    private LinearLayout middle;

    public IFBorderLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                          String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        if (options == null) {
            return;
        }
        setOrientation(VERTICAL);
        middle = new LinearLayout(context);
        middle.setOrientation(HORIZONTAL);
        // The height of 0 with weight 1 makes the row take all the height that the north and south
        // widgets leave.
        middle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        IFWidget south = null;
        IFWidget west = null;
        IFWidget east = null;
        IFWidget center = null;
        for (int i = 0; i < widgets.size(); i++) {
            IFWidget widget = widgets.get(i);
            String region = widgetOptions.get(i).optString("region");
            // A widget without bounds gets an empty Rect, so edgeHeight and edgeWidth fall back to
            // the widget's own size.
            Rect bounds = IFBoundsPanel.boundsOf(widgetOptions.get(i), new Rect(0, 0, 0, 0));
            if ("north".equalsIgnoreCase(region)) {
                widget.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, edgeHeight(widget, bounds)));
                addView(widget);
            } else if ("south".equalsIgnoreCase(region)) {
                widget.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, edgeHeight(widget, bounds)));
                south = widget;
            } else if ("west".equalsIgnoreCase(region)) {
                widget.setLayoutParams(new LinearLayout.LayoutParams(edgeWidth(bounds), ViewGroup.LayoutParams.MATCH_PARENT));
                west = widget;
            } else if ("east".equalsIgnoreCase(region)) {
                widget.setLayoutParams(new LinearLayout.LayoutParams(edgeWidth(bounds), ViewGroup.LayoutParams.MATCH_PARENT));
                east = widget;
            } else {
                // The width of 0 with weight 1 lets the centre fill the width that west and east
                // leave.
                widget.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                center = widget;
            }
        }
        // The order of adding sets left to right, and a missing region simply leaves no view in
        // its place.
        addToMiddle(west);
        addToMiddle(center);
        addToMiddle(east);
        addView(middle);
        // South is added after the middle row so that it sits below the row.
        if (south != null) {
            addView(south);
        }
    }

    private void addToMiddle(IFWidget widget) {
        if (widget != null) {
            middle.addView(widget);
        }
    }

    /**
     * A control that is as high as it needs, or a widget without a positive designer height, takes
     * its minimum height; otherwise the designer height, in dp, is converted to pixels.
     */
    private int edgeHeight(IFWidget widget, Rect bounds) {
        if (widget.concretHeight() || bounds.height() <= 0) {
            return widget.getWidgetMinimumHeight();
        }
        return IFHelper.dip2px(getContext(), bounds.height());
    }

    private int edgeWidth(Rect bounds) {
        // A width of zero or less leaves the widget at its content width.
        return bounds.width() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : IFHelper.dip2px(getContext(), bounds.width());
    }
}
