package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

public class IFDiamondFilledMarker extends IFMarker {
    public IFDiamondFilledMarker() {
    }

    public IFDiamondFilledMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // The diamond of IFDiamondMarker, filled.
        this.background.paint(canvas, paint, IFDiamondMarker.diamond(x, y, size));
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, IFDiamondMarker.diamond(x, y, size * 1.5));
    }
}
