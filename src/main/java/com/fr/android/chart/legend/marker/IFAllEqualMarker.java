/*
 * Draws a marker of three horizontal lines, one through the centre and one a marker size above and
 * below it, each reaching size to either side and stroked through the marker background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFAllEqualMarker extends IFMarker{

    public IFAllEqualMarker() {
        super();
    }

    public IFAllEqualMarker(JSONObject markerObj) {
        super(markerObj);
    }

    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x + size, y - size));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y + size ));
    }
}
