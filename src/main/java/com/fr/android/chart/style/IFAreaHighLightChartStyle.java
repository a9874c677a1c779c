/*
 * Fills an area path with a vertical linear gradient that fades from a translucent version of the
 * base color to fully transparent. The gradient spans the height of the path's bounding box. It
 * runs top to bottom normally and bottom to top when the axis is reversed. The canvas is saved and
 * restored around the draw, but the shader stays set on the caller's paint afterwards.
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

public class IFAreaHighLightChartStyle extends IFHighLightChart {
    /**
     * Start alpha is (int)(255 * 0.33) = 84 and end alpha is 0, so the fill fades out completely
     * at the far edge.
     */
    private final static float START_ALPHA = 0.33f;
    private final static float END_ALPHA = 0.0f;
    private IFChartGeneralPath areaPath;
    private boolean axisReversed = false;

    public IFAreaHighLightChartStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        RectF rectF = new RectF();
        // The bounds of the path are taken here so the gradient stretches over exactly the area's
        // height, whatever its size.
        areaPath.computeBounds(rectF,false);
        IFChartRect rect = new IFChartRect(rectF.left, rectF.top, rectF.width(), rectF.height());
        LinearGradient line = null;
        // Reversed puts the start color on the bottom edge, so the area fades upward; otherwise it
        // fades downward from the top edge. CLAMP keeps edge colors beyond the box.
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
     * @return  颜色
     */
    protected int getStartColor() {
        // Only the base color's RGB is kept; its own alpha is replaced by the fixed 84.
        float[] rgb = IFChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (255 * START_ALPHA), (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    /**
     * 结束颜色
     * @return  颜色
     */
    protected int getEndColor() {
        float[] rgb = IFChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (255 * END_ALPHA), (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }
}
