/*
 * Paints a highlight over an area path with a vertical linear gradient in the base color, fading
 * from about one third opacity to fully transparent. Normally the gradient starts at the top of
 * the path's bounds. When the axis is reversed it starts at the bottom and fades upward.
 */
package com.fr.android.chart.core;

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
    private IFChartGeneralPath areaPath;
    private final static float START_ALPHA = 0.33f;
    private final static float END_ALPHA = 0.f;

    /**
     * When true, the gradient runs from the bottom edge of the path's bounds up to its top edge.
     */
    private boolean axisReversed;

    public IFAreaHighLightChartStyle(int color, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = color;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas g, Paint p) {
        g.save();

        RectF rectF = new RectF();
        // The gradient is sized to the path's bounding box, so the strongest color lies on one
        // horizontal edge and the fully transparent end on the opposite edge.
        areaPath.computeBounds(rectF, false);

        // 计算区域范围
        IFChartRect rect = new IFChartRect(rectF.left, rectF.top, rectF.width(), rectF.height());

        // 轴反转时渐变方向自下而上
        LinearGradient gp = null;
        if (axisReversed) {
            // For bounds with top 40 and height 100, the reversed gradient goes from y 140 to y
            // 40, and the normal one from y 40 to y 140, both at the box's left x.
            gp = new LinearGradient((float) rect.getX(), (float) (rect.getY() + rect.getHeight()), (float) (rect.getX()), (float) (rect.getY()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        } else {
            gp = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) (rect.getX()), (float) (rect.getY() + rect.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }
        // The shader stays on the paint after this method; restore resets only the canvas.
        p.setShader(gp);
        areaPath.paint(g, p);

        g.restore();
    }

    protected int getStartColor() {
        float[] color = IFChartUtils.getColor3Float(baseColor);
        // The alpha 0.33 * 255 truncates to 84, and the RGB parts from getColor3Float are cast to
        // int and passed to Color.argb.
        return Color.argb((int) (START_ALPHA * 255), (int) (color[0]), (int) (color[1]), (int) (color[2]));
    }

    protected int getEndColor() {
        float[] color = IFChartUtils.getColor3Float(baseColor);
        // An END_ALPHA of 0 gives a fully transparent end with the same RGB, so the fade keeps the
        // hue.
        return Color.argb((int) (END_ALPHA * 255), (int) (color[0]), (int) (color[1]), (int) (color[2]));
    }
}
