/*
 * X-shaped marker: two diagonal strokes crossing at (x, y), each spanning 2 × size horizontally
 * and vertically.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

//X
public class IFXMarker extends IFMarker {
    public IFXMarker() {
    }

    public IFXMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 at (10,10), the strokes run from (6,6) to (14,14) and from (6,14) to (14,6).
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x + size, y + size));
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y - size));
    }
}
