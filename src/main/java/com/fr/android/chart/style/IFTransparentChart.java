/*
 * Turns a base color into a translucent fill color and a more opaque stroke color; both keep its
 * RGB channels and only replace alpha. A fixed 2-pixel stroke width is supplied as well.
 */
package com.fr.android.chart.style;

import android.graphics.Color;

import com.fr.android.chart.base.IFChartUtils;

/**
 * 半透明图表风格，抽象类，总结一些关于色彩和Stoke的属性
 */
public abstract class IFTransparentChart extends IFChartStyle {
    protected static final float ALPHA = 0.33F;
    protected static final float LINE_ALPHA = 0.7F;
    protected static final float LINE_WIDTH = 2.0F;
    protected int baseColor;

    protected float getBasicStroke() {
        return LINE_WIDTH;
    }

    protected int getPaintColor() {
        float[] colorList = IFChartUtils.getColor3Float(baseColor);

        // The channel floats and the alpha are truncated by the int casts, so fill alpha is
        // 255*0.33 = 84.15 → 84, and stroke alpha in getStrokeColor is 255*0.7 = 178.5 → 178.
        return Color.argb((int)(255 * ALPHA), (int) colorList[0], (int) colorList[1], (int) colorList[2]);
    }

    protected int getStrokeColor() {
        float[] colorList = IFChartUtils.getColor3Float(baseColor);

        return Color.argb((int)(255 * LINE_ALPHA), (int) colorList[0], (int) colorList[1], (int) colorList[2]);
    }
}
