/*
 * Horizontal-bar variant of the highlight style. Its paintStyle takes only a Canvas and builds its
 * own Paint, so it is an overload; calls through the two-argument paintStyle still run the
 * parent's vertical drawing. The gradients run along x, the glow appears only when not reversed,
 * and the highlight triangle lies along the top edge. The inherited color methods and the 6px
 * inset still apply.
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

public class IFBarHorizontalHighLightStyle extends IFBarHighLightStyle {
    public IFBarHorizontalHighLightStyle(int baseColor, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        super(baseColor, rect, avoidOriginDraw, axisReversed);
    }

    public void paintStyle(Canvas canvas) {
        canvas.save();
        double x = rect.getX();
        double y = rect.getY();
        double w = rect.getWidth();
        double h = rect.getHeight();
        // A fresh paint is used on each call, so settings such as the shadow layer never leak back
        // to a caller.
        Paint paint = new Paint();

        // Example: a bar 6px tall gets a flat base-color fill with no glow or highlight.
        if (w <= SHADOW_WIDTH || h <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas, paint);
            canvas.restore();
            return;
        }
        // Not reversed only: a glow pass on a copy of rect moved 6px to the left, keeping y,
        // width and height; rect itself is left as is.
        if (!axisReversed) {
            IFChartRect glowRect = new IFChartRect(x - SHADOW_WIDTH, y, w, h);
            paint.setShadowLayer(12f, 0f, 0f, IFChartUtils.brighter(baseColor));
            paint.setAlpha((int)(0.75 * 255));
            glowRect.paint(canvas, paint);
        }


        // Example: rect (10,20,100,30) gives (16,26,94,24) when reversed and (10,26,94,24)
        // otherwise. Both inset the top by 6px; only the reversed case trims the left edge.
        IFChartRect paintRect;
        if (axisReversed) {
            paintRect = new IFChartRect(x + SHADOW_WIDTH, y + SHADOW_WIDTH, w - SHADOW_WIDTH, h - SHADOW_WIDTH);
        } else {
            paintRect = new IFChartRect(x, y + SHADOW_WIDTH, w - SHADOW_WIDTH, h - SHADOW_WIDTH);
        }
        x = paintRect.getX();
        y = paintRect.getY();
        w = paintRect.getWidth();

        LinearGradient line = null;
        // Reversed puts the bright start color at the left edge; otherwise it is at the right edge
        // x + w. The gradient is horizontal, so y is the same at both ends.
        if (axisReversed) {
            line = new LinearGradient((float) x, (float) y, (float) (x + w), (float) y, getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) (x + w), (float) y, (float) x, (float) y, getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        paintRect.paint(canvas, paint);
        if (axisReversed) {
            line = new LinearGradient((float) x, (float) y, (float) (x + w), (float) y, getHighLightStartColor(),
                    getHighLightEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float) (x + w), (float) y, (float) x, (float) y, getHighLightStartColor(),
                    getHighLightEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        Path path = getHighLightShape(paintRect);
        canvas.drawPath(path, paint);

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
    @Override
    protected Path getHighLightShape(IFChartRect paintRect) {
        // Builds a triangle hugging the top edge. Not reversed, it runs across the top and down
        // the right side to two thirds of the height. Reversed, it runs down the left side to two
        // thirds of the height instead. Example: height 24 puts the lower corner at y + 16.
        Path highLightShape = new Path();

        float x = (float) paintRect.getX(), y = (float) paintRect.getY(),
                w = (float) paintRect.getWidth(), h = (float) paintRect.getHeight();
        if (axisReversed) {
            highLightShape.moveTo(x, y + h * 2 / 3);
            highLightShape.lineTo(x, y);
            highLightShape.lineTo(x + w, y);
        } else {
            highLightShape.moveTo(x, y);
            highLightShape.lineTo(x + w, y);
            highLightShape.lineTo(x + w, y + h * 2 / 3);
        }
        highLightShape.close();

        return highLightShape;
    }
}
