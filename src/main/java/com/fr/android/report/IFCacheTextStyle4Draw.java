/*
 * Draws a cached string at its rectangle's top-left, left-aligned. draw skips a null rectangle or
 * empty text and then calls drawNormal, which subclasses override for justified, rotated and
 * vertical layouts. Adding the paint's ascent to the top y gives the baseline that drawText
 * expects.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

public class IFCacheTextStyle4Draw {
    protected IFChartRect textRect;
    protected String text = "";

    public IFCacheTextStyle4Draw(String text, IFChartRect textRect) {
        this.text = text;
        this.textRect = textRect;
    }

    public void draw(Canvas canvas, Paint paint) {
        if(textRect == null || IFStringUtils.isEmpty(text)){
            return;
        }
        drawNormal(canvas, paint);
    }

    protected void drawNormal(Canvas canvas, Paint paint){
        int startX = (int) textRect.getX();
        int startY = (int) textRect.getY();

        float ascent = Math.abs(paint.ascent());

        paint.setTextAlign(Align.LEFT);
        paint.setAntiAlias(true);

        canvas.drawText(text, 0, text.length(), startX, startY + ascent, paint);
    }


}
