/*
 * Marker whose normal pass draws nothing; its back pass paints a circle of radius 0.75 × size, and
 * isNullMarker reports true.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

public class IFNullMarker extends IFMarker {
    public IFNullMarker() {
    }

    public IFNullMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // Sets the shared paint fully opaque before painting; with size 4 the circle radius is 3.
        paint.setAlpha(255);
        this.background.paint(canvas, paint, new IFChartArc2D(x, y, size * 0.75, 0, 360, false));
    }

    @Override
    public boolean isNullMarker(){ return true; }
}
