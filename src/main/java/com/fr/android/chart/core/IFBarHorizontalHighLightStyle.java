/*
 * Draws a horizontal gloss bar with the same layering as the vertical version it extends: glow,
 * gradient body, highlight, white border. Here the gradients run across the width and the
 * highlight sits along the top edge. The one-argument paintStyle uses its own new Paint. The
 * inherited two-argument paintStyle is not overridden, so calls to it still run the vertical
 * drawing, but with this class's highlight shape.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarHorizontalHighLightStyle extends IFBarHighLightStyle {

    public IFBarHorizontalHighLightStyle(int baseColor, IFChartRect rect, boolean avoid, boolean axisReversed) {
        super(baseColor, rect, avoid, axisReversed);
    }

    /**
     * Uses a fresh default Paint (fill style, no shader) instead of a caller's paint, so no
     * outside paint state leaks in or out.
     */
    public void paintStyle(Canvas canvas) {
        canvas.save();
        double x = rect.getX();
        double y = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();
        Paint paint = new Paint();
        if (width <= SHADOW_WIDTH || height <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas, paint);
            canvas.restore();

        } else {
            // The glow is drawn only on a normal axis, the opposite of the vertical parent. It is
            // shifted left by SHADOW_WIDTH, towards the start of the bar.
            if(!axisReversed){
                // The glow uses a copy of rect moved SHADOW_WIDTH to the left; the shared rect is
                // left as is.
                IFChartRect glowRect = new IFChartRect(x - SHADOW_WIDTH, y, width, height);
                paint.setShadowLayer(2.0f * SHADOW_WIDTH, 0, 0, IFChartUtils.brighter(baseColor));
                paint.setAlpha(191);
                glowRect.paint(canvas, paint);
            }
            // For example, rect (10, 20, 30, 40) gives (16, 26, 24, 34) on a reversed axis, or
            // (10, 26, 24, 34) otherwise. The normal case keeps the left edge and trims 6 px off
            // the right.
            IFChartRect paintRect;
            if(axisReversed){
                paintRect = new IFChartRect(x + SHADOW_WIDTH, y + SHADOW_WIDTH, width - SHADOW_WIDTH, height - SHADOW_WIDTH);
            } else{
                paintRect = new IFChartRect(x, y + SHADOW_WIDTH, width - SHADOW_WIDTH, height - SHADOW_WIDTH);
            }
            // height is not refreshed because both gradients here are horizontal and use only x, y
            // and width.
            x = paintRect.getX();
            y = paintRect.getY();
            width = paintRect.getWidth();
            //画渐变正体
            LinearGradient line = null;
            if(axisReversed){
                // On a reversed axis the brighter start colour is on the left edge; otherwise it
                // starts on the right edge and fades to baseColor on the left.
                line = new LinearGradient((float) x, (float) y, (float) (x + width), (float) y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
            } else{
                line = new LinearGradient((float) (x + width), (float) y, (float) x, (float) y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
            }
            paint.setShader(line);
            paintRect.paint(canvas, paint);
            //画高光

            if(axisReversed){
                // The highlight fades in the same direction as the body, so the bright white sits
                // at the same end as the brighter body colour.
                line = new LinearGradient((float) x, (float) y, (float) (x + width), (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            } else{
                line = new LinearGradient((float) (x + width), (float) y, (float) x, (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            }
            paint.setShader(line);
            canvas.drawPath(getHighLightShape(paintRect), paint);
            //画边框
            paint.setShader(null);
            paint.setStrokeWidth(1.0f);
            paint.setColor(Color.WHITE);
            paintRect.draw(canvas, paint);
            canvas.restore();
        }
    }

    @Override
    protected Path getHighLightShape(IFChartRect rect) {
        Path path = new Path();
        float x = (float) rect.getX();
        float y = (float) rect.getY();
        float width = (float) rect.getWidth();
        float height = (float) rect.getHeight();
        if(axisReversed){
            path.moveTo(x, y + height * 2.0f / 3.0f);
            path.lineTo(x, y);
            path.lineTo(x + width, y);
        } else{
            path.moveTo(x, y);
            path.lineTo(x + width, y);
            path.lineTo(x + width, y + height * 2.0f / 3.0f);
        }
        path.close();
        return path;
    }
}
