/*
 * Draws the bottom side of a cell border along the rectangle's bottom edge, using the settings
 * stored under the "b" key.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

public class IFCellBottomBorder extends IFCellEachBorder {
    private static final String BOTTOM = "b";

    public IFCellBottomBorder(JSONObject options, Rect cellRect) {
        super(options, cellRect);
    }

    @Override
    protected String getBorderFlag() {
        return BOTTOM;
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint borderPaint) {
        canvas.drawLine(cellRect.left, cellRect.bottom, cellRect.right, cellRect.bottom, borderPaint);
        // The paint is reset after the stroke so the next side starts from a clean paint.
        borderPaint.reset();
    }
}
