/*
 * Draws a vertical bar with a highlight look. It paints a gradient fill from a brighter base color
 * to the base color, then a translucent white triangle over the bar's top or bottom edge, then a
 * white 1px outline. Bars 6px or less in either dimension get a flat base-color fill instead. The
 * reversed axis adds a glow pass, flips the gradients and moves the triangle to the bottom. The
 * horizontal subclass reuses the color methods and overrides the triangle shape.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarHighLightStyle extends IFHighLightChart {
    protected IFChartRect rect;
    /**
     * The inset, in pixels, that the gradient body is shrunk by, and also the size limit for the
     * flat fallback.
     */
    protected static final int SHADOW_WIDTH = 6;
    protected boolean axisReversed = false;

    public IFBarHighLightStyle(int baseColor, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        double x = rect.getX();
        double y = rect.getY();
        double w = rect.getWidth();
        double h = rect.getHeight();
        // Example: a bar 5px wide gets only a flat fill. This branch does not consult the
        // inherited avoidOriginDraw flag.
        if (w <= SHADOW_WIDTH || h <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas, paint);
            canvas.restore();
            return;
        }
        // Reversed only: a glow pass drawn first, on a copy of rect extended 6px upward; the
        // caller's rect is left as is. Glow uses a 12px blur with no offset and paint alpha 191
        // (0.75 * 255).
        if (axisReversed) {
            IFChartRect glowRect = new IFChartRect(x, y - SHADOW_WIDTH, w, h + SHADOW_WIDTH);
            // The shadow layer and the alpha 191 stay on the paint for the gradient and triangle
            // passes that follow. The alpha is only reset when the outline sets the color to
            // white.
            paint.setShadowLayer(12f, 0f, 0f, IFChartUtils.brighter(baseColor));
            paint.setAlpha((int) (0.75 * 255));
            glowRect.paint(canvas, paint);
        }
        IFChartRect paintRect;
        if (axisReversed) {
            // Example: rect (10,20,40,100) gives (16,26,34,94) when not reversed and
            // (16,20,34,100) when reversed. Reversed keeps the full height so the body meets the
            // glow.
            paintRect = new IFChartRect(x + SHADOW_WIDTH, y, w - SHADOW_WIDTH, h);
        } else {
            paintRect = new IFChartRect(x + SHADOW_WIDTH, y + SHADOW_WIDTH, w - SHADOW_WIDTH, h - SHADOW_WIDTH);
        }
        // The width is not refreshed because the gradients below use only x, y and h; the triangle
        // reads its width from paintRect itself.
        x = paintRect.getX();
        y = paintRect.getY();
        h = paintRect.getHeight();

        LinearGradient line = null;
        // Reversed puts the bright start color at the bottom edge; otherwise it is at the top
        // edge.
        if (axisReversed) {
            line = new LinearGradient((float) x, (float) (y + h), (float) x, (float) y, getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) x, (float) y, (float) x, (float) (y + h), getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        paintRect.paint(canvas, paint);
        if (axisReversed) {
            line = new LinearGradient((float) x, (float) (y + h), (float) x, (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) x, (float) y, (float) x, (float) (y + h), getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        // The triangle is filled on top of the body using the second gradient, which runs from
        // white at alpha 153 to white at alpha 0.
        Path path = getHighLightShape(paintRect);
        canvas.drawPath(path, paint);

        // The shader must be cleared, or the outline would be painted with the highlight gradient
        // instead of solid white.
        paint.setShader(null);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.WHITE);
        paintRect.draw(canvas, paint);
        canvas.restore();
    }

    /**
     * 2/3的路径
     *
     * @param paintRect 绘图区
     * @return 2/3的路径
     */
    protected Path getHighLightShape(IFChartRect paintRect) {
        // Builds a right triangle along one horizontal edge. Not reversed, its corners are
        // bottom-left, top-left, and a point two thirds along the top edge; reversed uses the
        // bottom edge instead. Example: width 34 puts the third corner at x + 22.67.
        Path highLightShape = new Path();

        float x = (float) paintRect.getX(), y = (float) paintRect.getY(),
                w = (float) paintRect.getWidth(), h = (float) paintRect.getHeight();
        if (axisReversed) {
            highLightShape.moveTo(x, y);
            highLightShape.lineTo(x, y + h);
            highLightShape.lineTo(x + w * 2 / 3, y + h);
        } else {
            highLightShape.moveTo(x, y + h);
            highLightShape.lineTo(x, y);
            highLightShape.lineTo(x + w * 2 / 3, y);
        }
        highLightShape.close();

        return highLightShape;
    }

    /**
     * 渐变起始颜色
     *
     * @return 起始颜色
     */
    public int getPaintStartColor() {
        return IFChartUtils.brighter(baseColor);
    }

    /**
     * 渐变结束颜色
     *
     * @return 渐变结束颜色
     */
    public int getPaintEndColor() {
        return baseColor;
    }

    /**
     * 高光三角形的渐变起始颜色
     *
     * @return 起始颜色
     */
    public int getHighLightStartColor() {
        // The alpha is (int)(255 * 0.6) = 153, so the triangle starts as a 60% white wash.
        return Color.argb((int) (255 * 0.6), 255, 255, 255);
    }

    /**
     * 高光三角形的渐变结束颜色
     *
     * @return 结束颜色
     */
    public int getHighLightEndColor() {
        return Color.argb((int) (255 * 0), 255, 255, 255);
    }
}
