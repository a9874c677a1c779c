/*
 * Square marker painted through background.paint, with a side of 1.5 × size centred on (x, y).
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFSquareFilledMarker extends IFMarker {
    public IFSquareFilledMarker() {
    }

    public IFSquareFilledMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 at (10,10), left and top are 7 and width and height are 6, so the square
        // spans 7 to 13.
        IFChartRect rect = new IFChartRect(x - 0.75*size, y - 0.75*size, 1.5*size, 1.5*size);
        this.background.paint(canvas, paint, rect);
    }
}
