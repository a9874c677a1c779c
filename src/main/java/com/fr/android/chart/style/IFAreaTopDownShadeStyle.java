/*
 * Fills an area path with a vertical gradient from the base color at alpha 102 down to fully
 * transparent, stretched over the path's bounding box. The axis flag decides which edge gets the
 * opaque end. The color methods override the parent's and differ from the highlight area style
 * only in the stronger start alpha. The shader is left set on the caller's paint.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

/**
 *  折线图，面积图3维自上而下渐变
 */
public class IFAreaTopDownShadeStyle  extends IFTopDownShadeChart {
    /**
     * Start alpha is (int)(255 * 0.4) = 102, and the end alpha of 0 makes the far edge invisible.
     */
    private final static float START_ALPHA = 0.4f;
    private final static float END_ALPHA = 0.0f;

    private IFChartGeneralPath areaPath;

    private boolean axisReversed = false;

    public IFAreaTopDownShadeStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        RectF rectF = new RectF();
        // The gradient endpoints come from these bounds, so the fade always covers the full height
        // of the current path.
        areaPath.computeBounds(rectF,false);
        IFChartRect rect = new IFChartRect(rectF.left, rectF.top, rectF.width(), rectF.height());
        LinearGradient line = null;
        // Reversed starts the opaque end at the bottom edge and fades upward; otherwise it starts
        // at the top edge and fades down.
        if (axisReversed) {
            line = new LinearGradient((float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    (float) rect.getX(), (float) rect.getY(),
                    getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) rect.getX(), (float) rect.getY(),
                                      (float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                                      getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        areaPath.paint(canvas, paint);
        canvas.restore();
    }

    /**
     * 起始颜色
     *
     * @return  颜色
     */
    @Override
    protected int getStartColor() {
        // The base color's RGB is reused with the fixed alpha; the base color's own alpha is
        // discarded.
        float[] rgb = IFChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (255 * START_ALPHA), (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    /**
     * 结束颜色
     *
     * @return  颜色
     */
    @Override
    protected int getEndColor() {
        float[] rgb = IFChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (255 * END_ALPHA), (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }
}
