/*
 * Draws a filled disc: the marker is a full 360-degree arc of radius size / 2 painted by the
 * background, and the halo for IFMarker's chosen animation is a larger disc of radius 0.75 × size,
 * so size 10 gives radii 5 and 7.5.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

/**
 * 标志之: 实心圆
 */
public class IFCircleFilledMarker extends IFMarker{


    public IFCircleFilledMarker() {
        super();
    }

    public IFCircleFilledMarker(JSONObject markerObj) {
        super(markerObj);
    }

    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, new IFChartArc2D(x, y, size / 2.0, 0, 360, false));
    }

    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, new IFChartArc2D(x, y, size * 0.75, 0, 360, false));
    }
}
