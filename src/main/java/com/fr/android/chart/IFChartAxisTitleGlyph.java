/*
 * Draws an axis title like any chart text glyph, except that draw returns at once when the title
 * is hidden, so a hidden title paints nothing.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

/**
 * The title of an axis: its text, position along the axis and text attributes (rotated for a
 * vertical axis), drawn in the bounds the axis gives it, and only when visible.
 */
public class IFChartAxisTitleGlyph extends IFChartTextGlyph {

    public IFChartAxisTitleGlyph(JSONObject jo) {
        super(jo);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isVisible()) {
            return;
        }
        super.draw(canvas, paint);
    }
}
