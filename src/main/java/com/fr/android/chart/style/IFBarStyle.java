/*
 * Shared base for bar styles, adding the bar rectangle and a set of constants to the inherited
 * color fields. The colors for the border, gradient ends and inner stroke are all computed from
 * the inherited color. drawNormal is the flat fallback, and it only draws when avoidOriginDraw is
 * set.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public abstract class IFBarStyle extends IFPlane3DChart {
    protected static final float STROKE_ALPHA = 0.33f;
    protected static final float PAINT_ALPHA = 0.35f;
    protected static final int STROKE_WIDTH = 1;
    /**
     * DET is the offset passed to the color helper for the border color. MIN_WIDTH and MIN_HEIGHT
     * are the sizes at or below which IFBarHorizontal3DStyle skips its gradient and uses
     * drawNormal.
     */
    protected final static double DET = 0.1;
    protected final static double MIN_WIDTH = 4.0;
    protected final static double MIN_HEIGHT = 4.0;

    protected IFChartRect rect;

    /**
     * 边框颜色
     *
     * @return 颜色
     */
    protected int getStrokeColor() {
        // The border is derived from the base color by passing 0.0, -DET and DET to the helper.
        return IFChartUtils.getColorFromBaseColor(color, 0.0, -DET, DET);
    }

    /**
     * 渐变起始颜色
     *
     * @return 颜色
     */
    protected int getShadeStartColor() {
        return IFChartUtils.getShadeStartColor(color, PAINT_ALPHA);
    }

    /**
     * 渐变结束颜色
     *
     * @return 颜色
     */
    protected int getShadeEndColor() {
        return IFChartUtils.getShadeEndColor(color, PAINT_ALPHA);
    }

    /**
     * 内边框颜色
     *
     * @return 边框颜色
     */
    protected int getInnerStrokeColor() {
        // White at alpha (int)(255 * 0.33) = 84, used for the bevel line inside the border.
        return Color.argb((int) (255 * STROKE_ALPHA), 255, 255, 255);
    }

    /**
     * 普通绘制, 当不满足特殊渐变和高光柱图绘制条件时, 执行普通绘制
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param shape  形状
     * @param normalColor 颜色
     */
    protected void drawNormal(Canvas canvas, Paint paint, IFShape shape, int normalColor) {
        // Nothing is drawn unless isAvoidOriginDraw() is true; otherwise the call returns before
        // touching the canvas.
        if(!isAvoidOriginDraw()) // 避免 paint 两次
            return;
        canvas.save();
        paint.setColor(normalColor);
        shape.paint(canvas, paint);
        canvas.restore();
    }
}
