/*
 * Draws a plus-shaped marker: a horizontal and a vertical line through the centre, each reaching
 * size to either side, stroked through the marker background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFCrossMarker extends IFMarker {

    public IFCrossMarker() {
        super();
    }

    public IFCrossMarker(JSONObject markerObj) {
        super(markerObj);
    }

    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));
        background.draw(canvas, paint, new IFChartLine2D(x, y + size, x, y - size));
    }
}
