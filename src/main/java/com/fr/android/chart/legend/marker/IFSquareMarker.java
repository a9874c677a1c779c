/*
 * Square-outline marker with the same geometry as the filled square, passed to background.draw
 * instead of paint.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFSquareMarker extends IFMarker {
    public IFSquareMarker() {
    }

    public IFSquareMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 at (10,10), the rectangle starts at (7,7) and is 6 wide and 6 high.
        IFChartRect rect = new IFChartRect(x - 0.75*size, y - 0.75*size, 1.5*size, 1.5*size);
        this.background.draw(canvas, paint, rect);
    }
}
