/*
 * Marker whose normal paint pass is empty, so it leaves no stroke of its own in that pass.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

public class IFPointMarker extends IFMarker {
    public IFPointMarker() {
    }

    public IFPointMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        //不画就是了...
    }
}
