/*
 * Asterisk-style marker: four strokes through (x, y), one horizontal, one vertical and two
 * diagonals, all inside a square reaching size from the centre.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

//星号
public class IFStarMarker extends IFMarker {
    public IFStarMarker() {
        super();
    }

    public IFStarMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));
        this.background.draw(canvas, paint, new IFChartLine2D(x, y + size, x, y - size));
        // The diagonals run corner to corner, so they are √2 times as long as the straight
        // strokes; with size 4 they are about 11.3 against 8.
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x + size, y + size));
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y - size));
    }
}
