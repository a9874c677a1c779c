/*
 * Left-edge case of IFCellEachBorder: supplies the "l" flag and draws one vertical line at the
 * cell's left x from top to bottom.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * Draws the "l" edge along the cell's left edge from top to bottom.
 */
public class IFCellLeftBorder extends IFCellEachBorder {
    private static final String LEFT = "l";

    public IFCellLeftBorder(JSONObject options, Rect cellRect) {
        super(options, cellRect);
    }

    @Override
    protected String getBorderFlag() {
        return LEFT;
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint borderPaint) {
        canvas.drawLine(cellRect.left, cellRect.top, cellRect.left, cellRect.bottom, borderPaint);
        // Paint.reset returns the passed paint to its defaults after the line, so whatever draws
        // next with it starts without this border's settings.
        borderPaint.reset();
    }
}
