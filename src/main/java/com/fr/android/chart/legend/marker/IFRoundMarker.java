/*
 * Circle-outline marker: the front circle of radius size is stroked directly on the canvas, and
 * the back pass paints a circle of radius 1.5 × size through background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

public class IFRoundMarker extends IFMarker {

    public IFRoundMarker() {
    }

    public IFRoundMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // Drawing straight on the canvas changes the caller's Paint: the color, STROKE style,
        // width 2 and anti-aliasing all stay set after this returns.
        paint.setColor(this.background.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        canvas.drawCircle((float)x, (float)y, (float)size, paint);
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 the back circle has radius 6, compared with the front circle's 4.
        this.background.paint(canvas, paint, new IFChartArc2D(x, y, size * 1.5, 0, 360, false));
    }
}
