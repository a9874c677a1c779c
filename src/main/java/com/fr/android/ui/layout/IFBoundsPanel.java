package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Places each child at its designer bounds, scaled to the panel: stretched to fill it, or, when
 * the ratio is kept, scaled by the width alone (the panel is then as high as the scaled design).
 * Stretched, it is never so low that a control gets less than its own height: asked for its
 * height freely (in a scroll view), it gives the lowest that keeps the controls whole.
 */
class IFBoundsPanel extends ViewGroup {

    private final boolean keepRatio;

    private final ArrayList<Rect> bounds = new ArrayList<Rect>();

    private int designWidth;

    private int designHeight;

    /**
     * @param layoutOptions the layout's options; their "width" and "height" give the design size,
     *                      else the children's bounds do
     * @param widgets       the children, each placed at the bounds of its options in widgetOptions
     */
    IFBoundsPanel(Context context, JSONObject layoutOptions, boolean keepRatio, List<IFWidget> widgets, List<JSONObject> widgetOptions) {
        super(context);
        this.keepRatio = keepRatio;
        designWidth = layoutOptions.optInt("width");
        designHeight = layoutOptions.optInt("height");
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < widgets.size(); i++) {
            addChild(widgets.get(i), boundsOf(widgetOptions.get(i), new Rect(0, 0, 0, 0)));
        }
    }

    /**
     * The bounds of a child's options; a child without bounds takes the given default.
     */
    static Rect boundsOf(JSONObject childOptions, Rect defaultBounds) {
        JSONObject b = childOptions == null ? null : childOptions.optJSONObject("bounds");
        if (b == null) {
            return defaultBounds;
        }
        int x = b.optInt("x");
        int y = b.optInt("y");
        return new Rect(x, y, x + b.optInt("width"), y + b.optInt("height"));
    }

    private void addChild(View child, Rect childBounds) {
        bounds.add(childBounds);
        designWidth = Math.max(designWidth, childBounds.right);
        designHeight = Math.max(designHeight, childBounds.bottom);
        addView(child);
    }

    private float scaleX(int width) {
        return designWidth <= 0 ? 1 : width / (float) designWidth;
    }

    private float scaleY(int width, int height) {
        if (keepRatio || designHeight <= 0) {
            return scaleX(width);
        }
        return Math.max(height / (float) designHeight, controlScale());
    }

    /**
     * The least vertical scale at which every control is as high as it needs.
     */
    private float controlScale() {
        float scale = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IFWidget && ((IFWidget) child).concretHeight() && bounds.get(i).height() > 0) {
                scale = Math.max(scale, ((IFWidget) child).getWidgetMinimumHeight() / (float) bounds.get(i).height());
            }
        }
        return scale;
    }

    private Rect scaled(int index, int width, int height) {
        Rect r = bounds.get(index);
        float sx = scaleX(width);
        float sy = scaleY(width, height);
        return new Rect(Math.round(r.left * sx), Math.round(r.top * sy), Math.round(r.right * sx), Math.round(r.bottom * sy));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = designWidth;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (keepRatio) {
            height = Math.round(designHeight * scaleX(width));
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = Math.round(designHeight * controlScale());
        }
        for (int i = 0; i < getChildCount(); i++) {
            Rect r = scaled(i, width, height);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, r.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, r.height()), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = scaled(i, r - l, b - t);
            getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Each widget learns its new size once the panel has its own.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof IFWidget) {
                        Rect r = scaled(i, w, h);
                        ((IFWidget) child).setDimension(r.width(), r.height(), false);
                    }
                }
            }
        });
    }
}
