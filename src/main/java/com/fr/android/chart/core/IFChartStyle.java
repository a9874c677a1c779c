/*
 * Base type of every chart paint style: subclasses draw themselves in paintStyle onto the given
 * canvas and paint. The avoidOriginDraw flag is exposed for callers and read by the bar styles'
 * small-bar fallback.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * chart整体样式
 * 每种图对应一种样式
 * style里面装的是跟样式相关的东西
 */
public abstract class IFChartStyle {
    /**
     * Defaults to false. Subclasses set it from their constructor's avoid argument, and
     * IFBarStyle.drawNormal paints only when it is true.
     */
    protected boolean avoidOriginDraw = false;

    public abstract void paintStyle(Canvas canvas, Paint paint);

    public boolean isAvoidOriginDraw() {
        return avoidOriginDraw;
    }

    public void setTotalRect(IFChartRect totalRect) {
        //rect暂时没什么用，部分样式例如连续的当两个疑似只画一个的时候，可能需要以总rect为标准进行绘制
    }

    public void setAvoidOriginDraw(boolean avoidOriginDraw) {
        this.avoidOriginDraw = avoidOriginDraw;
    }
}
