/*
 * Abstract base for chart decorations; each subclass paints itself in paintStyle on a Canvas and
 * Paint passed in by the caller.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * 用来给柱状图,条形图等添加样式
 */
public abstract class IFChartStyle {
    //是否需要绘制原图形
    protected boolean avoidOriginDraw = false;

    public abstract void paintStyle(Canvas canvas, Paint paint);

    public boolean isAvoidOriginDraw() {
        return avoidOriginDraw;
    }

    /**
     * Empty by default; the stacked-bar styles override it to take the bounds of the whole stack.
     */
    public void setTotalRect(IFChartRect totalRect) {

    }

    public void setAvoidOriginDraw(boolean avoidOriginDraw) {
        this.avoidOriginDraw = avoidOriginDraw;
    }
}
