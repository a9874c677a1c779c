/*
 * Draws a hatched square marker: seven parallel diagonal lines running from upper-left to
 * lower-right, each clipped to the square that reaches size from the centre on every side. The
 * corner-to-corner diagonal is the middle line, with three more on each side spaced half a size
 * apart horizontally, all stroked through the marker background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFAntiClockLineMarker extends IFMarker {

    public IFAntiClockLineMarker() {
        super();
    }

    public IFAntiClockLineMarker(JSONObject markerObj) {
        super(markerObj);
    }

    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.draw(canvas, paint, new IFChartLine2D(x - size * 0.5, y - size, x + size, y + size * 0.5));
        background.draw(canvas, paint, new IFChartLine2D(x, y - size, x + size, y));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x + size , y + size));
        background.draw(canvas, paint, new IFChartLine2D(x + size * 0.5, y - size, x + size, y - size * 0.5));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y - size * 0.5, x + size * 0.5, y + size));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y, x, y + size));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y + size * 0.5, x - size * 0.5, y + size));
    }
}
