/*
 * Spreads the text's characters evenly across cellWidth, treating textRect's width as the text's
 * total width.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.fr.android.chart.shape.IFChartRect;

public class IFCacheTextStyle4DrawJustify extends IFCacheTextStyle4Draw{
    private float cellWidth;
    public IFCacheTextStyle4DrawJustify(String text,  IFChartRect textRect, float cellWidth) {
        super(text, textRect);
        this.cellWidth = cellWidth;
    }

    @Override
    protected void drawNormal(Canvas canvas, Paint paint){
        int startX = (int) textRect.getX();
        int startY = (int) textRect.getY();

        float ascent = Math.abs(paint.ascent());
        paint.setTextAlign(Align.LEFT);
        paint.setAntiAlias(true);

        float y = startY + ascent;

        int len = text.length();
        if(len == 0) {
            return;
        }
        float space = 0;
        if(len - 1 != 0) {
            // Each step is the average character width plus the gap (cellWidth - textWidth)/(len -
            // 1), both truncated to whole pixels. Example: 4 chars, text width 40, cellWidth 100
            // gives width 10 and space 20, so the characters start at x, x+30, x+60 and x+90. A
            // single character gets no gap.
            space = (int) ((cellWidth - textRect.getWidth()) / (len - 1));
        }
        float width = (int) (textRect.getWidth() / len);
        for(int i = 0; i < len; i++) {
            char tmp = text.charAt(i);
            canvas.drawText(tmp + "", startX + i * (space + width), y, paint);
        }

    }

}
