/*
 * Plus-sign marker: two strokes, each 2 × size long, crossing at (x, y).
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

//加号
public class IFPlusSignMarker extends IFMarker {
    public IFPlusSignMarker() {
    }

    public IFPlusSignMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 at (10,10), the horizontal stroke runs from (6,10) to (14,10) and the
        // vertical one from (10,14) to (10,6).
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));
        this.background.draw(canvas, paint, new IFChartLine2D(x, y + size, x, y - size));
    }
}
