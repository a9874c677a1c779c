/*
 * Builds, when there are options, a ScrollView around a padded vertical LinearLayout and adds each
 * widget to it in list order. Each widget gets the same pixel width, from the screen width, and a
 * height from heightOf. Block heights are scaled by the ratio of that width to the design width
 * found by designWidth. Each widget is also told its size through setDimension before it is laid
 * out.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLinkageHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A form on a phone held upright: its widgets one under another in a scrolling column, as wide
 * as the screen. Controls keep their own height; charts, reports and the like are as high as
 * their designer bounds scaled to the column's width, at least MIN_BLOCK_HEIGHT.
 */
public class IFFitLayout4Phone extends IFFitLayout {

    /**
     * In dp: the space around the column and around each widget.
     */
    private static final int GAP = 5;

    /**
     * In dp, the least height of a block scaled from its bounds.
     */
    private static final int MIN_BLOCK_HEIGHT = 250;

    /**
     * In dp, the height used when a widget has no height of its own or no bounds to scale.
     */
    private static final int DEFAULT_BLOCK_HEIGHT = 300;

    private ScrollView scrollView;

    public IFFitLayout4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                             String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        IFLinkageHelper.setFormLayout(this);
        if (options != null) {
            initColumn(context, options);
        }
    }

    private void initColumn(Context context, JSONObject options) {
        int gap = IFHelper.dip2px(context, GAP);
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(gap, gap, gap, gap);
        column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Two gaps are the column's padding on both sides and two more are each widget's side
        // margins, so a widget fits the screen exactly.
        int width = IFContextManager.getScreenWidth(context) - 4 * gap;
        int designWidth = designWidth(options);
        for (int i = 0; i < widgets.size(); i++) {
            IFWidget widget = widgets.get(i);
            int height = heightOf(context, widget, widgetOptions.get(i), width, designWidth);
            widget.setDimension(width, height, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(gap, gap, gap, gap);
            widget.setLayoutParams(params);
            column.addView(widget);
        }
        scrollView.addView(column);
        addView(scrollView);
    }

    private int designWidth(JSONObject options) {
        int designWidth = options.optInt("width");
        for (JSONObject childOptions : widgetOptions) {
            // A null default skips widgets without bounds instead of counting a zero-sized
            // rectangle.
            Rect bounds = IFBoundsPanel.boundsOf(childOptions, null);
            if (bounds != null) {
                designWidth = Math.max(designWidth, bounds.right);
            }
        }
        // This is the larger of the layout's "width" option and the right edge of every bounded
        // widget, or 0 when neither exists.
        return designWidth;
    }

    private int heightOf(Context context, IFWidget widget, JSONObject childOptions, int width, int designWidth) {
        if (widget.concretHeight() || widget.isPlain()) {
            int height = widget.getWidgetMinimumHeight();
            // A control whose minimum height is 0 or less gets the default block height instead.
            return height > 0 ? height : IFHelper.dip2px(context, DEFAULT_BLOCK_HEIGHT);
        }
        Rect bounds = IFBoundsPanel.boundsOf(childOptions, null);
        // Without bounds, or with a design width of 0 (which would divide by zero), the default
        // height is used.
        if (bounds == null || designWidth <= 0) {
            return IFHelper.dip2px(context, DEFAULT_BLOCK_HEIGHT);
        }
        // Multiplying before dividing keeps integer precision. For example, bounds 400 high, a
        // width of 1000 and a design width of 800 give 500 pixels, unless the minimum in pixels is
        // larger.
        return Math.max(IFHelper.dip2px(context, MIN_BLOCK_HEIGHT), bounds.height() * width / designWidth);
    }
}
