/*
 * Paints a bar with a gloss look. Bars 6 px or less in width or height get a flat fill in
 * baseColor. Larger bars are drawn in layers: a blurred glow on a reversed axis only, then the
 * body inset by SHADOW_WIDTH with a brighter-to-base gradient, then a white highlight triangle,
 * then a 1 px white border. Subclasses change the highlight through getHighLightShape, which
 * receives the inset body rectangle.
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

public class IFBarHighLightStyle extends IFHighLightChart {
    /**
     * Size in px of both the inset of the body and the flat-fill cutoff.
     */
    protected static final int SHADOW_WIDTH = 6;
    protected IFChartRect rect;
    protected boolean axisReversed;

    public IFBarHighLightStyle(int baseColor, IFChartRect rect, boolean avoid, boolean axisReversed) {
        super();
        this.baseColor = baseColor;
        this.rect = rect;
        avoidOriginDraw = avoid;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        double x = rect.getX();
        double y = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();
        //太小直接画平铺效果则直接画平铺效果
        if (width <= SHADOW_WIDTH || height <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas, paint);
            canvas.restore();

        } else {
            // The glow uses a copy of rect moved up 6 and 6 taller; the shared rect is left as is.
            // x, y, width and height were read before this, so paintRect still uses the original
            // geometry.
            if (axisReversed) {
                IFChartRect glowRect = new IFChartRect(x, y - SHADOW_WIDTH, width, height + SHADOW_WIDTH);
                // A blur of 12 px with no offset makes a halo on all sides in a brighter tint of
                // the base colour.
                paint.setShadowLayer(2.0f * SHADOW_WIDTH, 0, 0, IFChartUtils.brighter(baseColor));
                // 191 is about 75% opacity for the glow fill.
                paint.setAlpha(191);
                glowRect.paint(canvas, paint);
            }
            // For example, rect (10, 20, 30, 40) gives (16, 20, 24, 40) on a reversed axis, or
            // (16, 26, 24, 34) otherwise. On a reversed axis the top is not trimmed, because the
            // glow rectangle already extends upward.
            IFChartRect paintRect;
            if(axisReversed){
                paintRect = new IFChartRect(x + SHADOW_WIDTH, y, width - SHADOW_WIDTH, height);
            } else{
                paintRect = new IFChartRect(x + SHADOW_WIDTH, y + SHADOW_WIDTH, width - SHADOW_WIDTH, height - SHADOW_WIDTH);
            }
            // x, y and height now track the inset body so both gradients span it; width is not
            // needed because the gradients are vertical.
            x = paintRect.getX();
            y = paintRect.getY();
            height = paintRect.getHeight();
            //画渐变正体
            LinearGradient line = null;
            if(axisReversed){
                // On a reversed axis the brighter start colour lies on the bottom edge; otherwise
                // it lies on the top edge.
                line = new LinearGradient((float) x, (float) (y + height), (float) x, (float) y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
            } else{
                line = new LinearGradient((float) x, (float) y, (float) x, (float) (y + height), getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
            }
            // On a reversed axis the shadow layer set for the glow is still on the paint, so the
            // body and highlight are drawn with that halo too.
            paint.setShader(line);
            paintRect.paint(canvas, paint);
            //画高光
            if(axisReversed){
                line = new LinearGradient((float) x, (float) (y + height), (float) x, (float) y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            } else{
                line = new LinearGradient((float) x, (float) y, (float) x, (float) (y + height), getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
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

    /**
     * Builds a right triangle on the left edge of the body whose other leg runs two thirds of the
     * width along the top edge, or along the bottom edge on a reversed axis. For example, width 24
     * gives a leg of 16.
     */
    protected Path getHighLightShape(IFChartRect rect) {
        Path path = new Path();
        float x = (float) rect.getX();
        float y = (float) rect.getY();
        float width = (float) rect.getWidth();
        float height = (float) rect.getHeight();
        if(axisReversed){
            path.moveTo(x, y);
            path.lineTo(x, y + height);
            path.lineTo(x + width * 2.0f / 3.0f, y + height);
        } else{
            path.moveTo(x, y + height);
            path.lineTo(x, y);
            path.lineTo(x + width * 2.0f / 3.0f, y);
        }

        path.close();
        return path;
    }

    public int getPaintStartColor() {
        return IFChartUtils.brighter(baseColor);
    }

    public int getPaintEndColor() {
        return baseColor;
    }

    public int getHighLightStartColor() {
        // 153 is 60% opaque white, fading to the fully transparent white of the end colour.
        return Color.argb(153, 255, 255, 255);
    }

    public int getHighLightEndColor() {
        return Color.argb(0, 255, 255, 255);
    }
}
