package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFMinusSignMarker extends IFMarker {
    public IFMinusSignMarker() {
    }

    public IFMinusSignMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // One horizontal stroke at y, 2*size wide. With size 4 at (10,10): a line at
        // y=10 from x=6 to x=14.
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));
    }
}
