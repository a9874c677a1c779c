/*
 * Draws a hollow circle of radius size / 2 in the background's colour, while the halo for the
 * chosen animation behind it is a filled disc of radius 0.75 × size painted by the background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

/**
 * 标志之: 空心圆
 */
public class IFCircleMarker extends IFMarker{


    public IFCircleMarker() {
        super();
    }

    public IFCircleMarker(JSONObject markerObj) {
        super(markerObj);
    }

    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // IFMarker.paint resets the paint before this runs, so the stroke style, 2 px width and
        // antialiasing must be set here.
        paint.setColor(background.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        canvas.drawCircle((float)x, (float)y, (float)size / 2.0f, paint);
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, new IFChartArc2D(x, y, size * 0.75, 0, 360, false));
    }

}
