package com.fr.android.app.widgets;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Absolute layout with a size that can be set from outside. Clipping is turned off so children can
 * draw outside its bounds.
 */
public class IFReportAbsolute extends AbsoluteLayout {
    private int measureWith;
    private int measureHeight;

    public IFReportAbsolute(Context context) {
        super(context);
        this.setClipChildren(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The set size is used only when both width and height are non-zero. It replaces the
        // size that the super call measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureWith != 0 && measureHeight != 0) {
            setMeasuredDimension(measureWith, measureHeight);
        }
    }

    public void setDimension(int width, int height) {
        measureHeight = height;
        measureWith = width;
    }
}
