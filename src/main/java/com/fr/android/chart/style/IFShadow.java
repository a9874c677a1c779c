/*
 * Draws a shape with a fresh Paint that carries only a blurred shadow layer and an alpha. Size,
 * colour and alpha are kept on the instance and reused by every paint call.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * 用android的普通阴影绘制图形阴影
 */
public class IFShadow {

    public IFShadow() {

    }

    public IFShadow(int shadowColor, int shadowSize, float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        this.shadowSize = shadowSize;
        this.shadowColor = shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return this.shadowColor;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;

    }

    /**
     * Used as the blur radius of the shadow layer; defaults to 4.
     */
    private int shadowSize = 4;
    private int shadowColor;
    private float shadowAlpha;

    public void setShadowAlpha(float alpha) {
        this.shadowAlpha = alpha;
    }

    public void paint(Canvas canvas, IFShape shape) {
        this.paint(canvas, shape, 0);
    }


    public void paint(Canvas canvas, IFShape shape, int strokeSize) {
        if (needPaintShadow(shape)) {
            return;
        }
        canvas.save();
        Paint paint = new Paint();
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        // shadowAlpha is cast to int here, so it acts as a 0-255 alpha and any fraction is
        // dropped.
        paint.setAlpha((int) shadowAlpha);

        if (shape != null) {
            shape.paint(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * Returns true when nothing should be drawn: a null shape, a zero alpha or a zero size.
     */
    private boolean needPaintShadow(IFShape shape) {
        return shape == null || shadowAlpha == 0 || shadowSize == 0 || shape == null;
    }

}
