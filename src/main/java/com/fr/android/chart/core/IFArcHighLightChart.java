/*
 * Paints a highlight over a path with a vertical linear gradient in the base color. The gradient
 * fades from about one third opacity at the top of the path's bounds to fully transparent at the
 * bottom.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFArcHighLightChart extends IFHighLightChart {

    private Path areaPath;
    private final static float START_ALPHA = 0.33f;
    private final static float END_ALPHA = 0.00f;

    public IFArcHighLightChart(int baseColor, boolean avoidOriginDraw, Path areaPath) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
    }

    @Override
    public void paintStyle(Canvas g, Paint p) {
        g.save();

        // 计算区域范围
        RectF bounds = new RectF();
        // The gradient spans the path's bounding box, from its top edge straight down to its
        // bottom edge.
        areaPath.computeBounds(bounds, false);
        IFChartRect rect = new IFChartRect(bounds.left, bounds.top, bounds.width(), bounds.height());

        // The paint keeps this shader after the method returns; save and restore reset only the
        // canvas state.
        LinearGradient gp = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) (rect.getX()), (float) (rect.getY() + rect.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        p.setShader(gp);
        g.drawPath(areaPath, p);
        g.restore();
    }


    protected int getStartColor() {
        float[] color = IFChartUtils.getColor3Float(baseColor);
        // The alpha 0.33 * 255 truncates to 84, and the RGB parts from getColor3Float are cast to
        // int and passed to Color.argb as 0-255 values.
        return Color.argb((int) (START_ALPHA * 255), (int) (color[0]), (int) (color[1]), (int) (color[2]));
    }

    protected int getEndColor() {
        float[] color = IFChartUtils.getColor3Float(baseColor);
        // An alpha of 0 makes the end color fully transparent with the same RGB, so the fade keeps
        // the hue.
        return Color.argb((int) (END_ALPHA * 255), (int) (color[0]), (int) (color[1]), (int) (color[2]));

    }
}
