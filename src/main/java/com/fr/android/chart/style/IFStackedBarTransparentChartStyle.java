/*
 * Paints one stacked bar segment as a translucent fill with a stroked outline, taking its fill
 * color, stroke color and stroke width from the transparent base style. Which edges of the segment
 * are stroked depends on three things: the orientation, whether a total rect has been passed to
 * setTotalRect, and whether the axis is reversed.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 柱形半透明风格
 */
public class IFStackedBarTransparentChartStyle extends IFTransparentChart {
    /**
     * The segment that is both filled and outlined; paintStyle dereferences it, so it must not be
     * null.
     */
    private IFChartRect rect = null;
    /**
     * Only checked against null: once set, one end edge is left open instead of both end edges.
     */
    private IFChartRect totalRect = null;
    private boolean isHorizontal = false;
    private boolean axisReversed;
    public IFStackedBarTransparentChartStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
        super();
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void setTotalRect(IFChartRect rect) {
        this.totalRect = rect;
    }

    /**
     * 画出柱形及其边线，边线随是否有总计柱形和轴方向而不同
     */
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();

        paint.setColor(getPaintColor());
        rect.paint(canvas, paint);

        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(getBasicStroke());

        Path linePath = new Path();
        // Horizontal bars without a total stroke only the top and bottom edges; with a total they
        // stroke every edge except the right one (reversed axis) or the left one. Vertical bars
        // use the same scheme, with the left/right and top/bottom edges swapped.
        if(isHorizontal) {
            if(totalRect == null){
                linePath = IFChartUtils.getBoundsTopAndBottom(rect);
            }else if(axisReversed){
                linePath = IFChartUtils.getBoundsWithoutRight(rect);
            }else{
                linePath = IFChartUtils.getBoundsWithoutLeft(rect);
            }
        } else {
            if(totalRect == null){
                linePath = IFChartUtils.getBoundsLeftAndRight(rect);
            }else if(axisReversed){
                linePath = IFChartUtils.getBoundsWithoutTop(rect);
            }else{
                linePath = IFChartUtils.getBoundsWithoutBottom(rect);
            }
        }

        // The style switch happens only after the fill and is not undone, because canvas.restore
        // does not touch the paint, so the caller gets the paint back in STROKE mode.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);

        canvas.restore();
    }
}
