/*
 * Circle marker painted through background.paint, with radius size in the normal pass and 1.5 ×
 * size in the back pass.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

public class IFRoundFilledMarker extends IFMarker {

    public IFRoundFilledMarker() {
    }

    public IFRoundFilledMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        this.background.paint(canvas, paint, new IFChartArc2D(x, y, size, 0, 360, false));
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 the back circle has radius 6, reaching 2 beyond the front circle on every
        // side.
        this.background.paint(canvas, paint, new IFChartArc2D(x, y, size * 1.5, 0, 360, false));
    }
}
