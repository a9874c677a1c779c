/*
 * Draws a single horizontal stroke from the centre running size / 2 to the right, with the stroke
 * width set from the medium line style before the background draws it.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFDowJonesMarker extends IFMarker {

    public IFDowJonesMarker() {
        super();
    }

    public IFDowJonesMarker(JSONObject markerObj) {
        super(markerObj);
    }

    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(IFLine.MEDIUM));
        background.draw(canvas, paint, new IFChartLine2D(x, y, x + (size / 2), y));
    }
}
