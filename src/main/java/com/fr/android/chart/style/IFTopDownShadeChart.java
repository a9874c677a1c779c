/*
 * Builds the colors of a top-to-bottom gradient from a single base color. The start is the base
 * color unchanged. The end keeps the base hue but uses a fixed low saturation and high brightness,
 * which gives a pale tint of the same hue.
 */
package com.fr.android.chart.style;

import android.graphics.Color;

import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.base.IFChartUtils;

/**
 * 上下渐变的图表风格
 */
public abstract class IFTopDownShadeChart extends IFChartStyle {
    protected static final float SATURATION = 0.13f;
    protected static final float BRIGHTNESS = 0.94f;
    protected static final double DET = 0.1;
    protected int baseColor;

    protected int getStartColor() {
        return baseColor;
    }

    protected int getEndColor() {
        float[] hsb = new float[3];
        Color.colorToHSV(baseColor, hsb);

        return IFChartBaseUtils.getHSBColor(hsb[0], SATURATION,
                BRIGHTNESS);
    }

    protected int getLineColor() {
        return IFChartUtils.getColorFromBaseColor(baseColor, 0.0, DET, -DET);
    }


}
