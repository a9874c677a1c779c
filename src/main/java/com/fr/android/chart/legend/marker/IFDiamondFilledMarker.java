/*
 * A filled diamond legend marker whose front marker draws through the same fill path that
 * IFDiamondMarker uses only for its back marker.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

/**
 * The diamond of IFDiamondMarker, filled; its back marker is the same.
 */
public class IFDiamondFilledMarker extends IFDiamondMarker {
    public IFDiamondFilledMarker() {
    }

    public IFDiamondFilledMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // The diamond has corners size away from the centre, so the front marker is smaller than
        // the inherited back marker at size * 1.5.
        this.background.paint(canvas, paint, diamond(x, y, size));
    }
}
