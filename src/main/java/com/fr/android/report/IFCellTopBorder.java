/*
 * Top-edge case of IFCellEachBorder: supplies the "t" flag and draws one horizontal line at the
 * cell's top y from left to right.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * Draws the "t" edge along the cell's top from left to right.
 */
public class IFCellTopBorder extends IFCellEachBorder {
    private static final String TOP = "t";

    public IFCellTopBorder(JSONObject options, Rect cellRect) {
        super(options, cellRect);
    }

    @Override
    protected String getBorderFlag() {
        return TOP;
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint borderPaint) {
        canvas.drawLine(cellRect.left, cellRect.top, cellRect.right, cellRect.top, borderPaint);
        // Paint.reset returns the passed paint to its defaults after the line, so whatever draws
        // next with it starts without this border's settings.
        borderPaint.reset();
    }
}
