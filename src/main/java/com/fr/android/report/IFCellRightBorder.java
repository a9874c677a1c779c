/*
 * Right-edge case of IFCellEachBorder: supplies the "r" flag and draws one vertical line at the
 * cell's right x from top to bottom.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * Draws the "r" edge along the cell's right edge from top to bottom.
 */
public class IFCellRightBorder extends IFCellEachBorder {
    private static final String RIGHT = "r";

    public IFCellRightBorder(JSONObject options, Rect cellRect) {
        super(options, cellRect);
    }

    @Override
    protected String getBorderFlag() {
        return RIGHT;
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint borderPaint) {
        canvas.drawLine(cellRect.right, cellRect.top, cellRect.right, cellRect.bottom, borderPaint);
        // Paint.reset returns the passed paint to its defaults after the line, so whatever draws
        // next with it starts without this border's settings.
        borderPaint.reset();
    }
}
