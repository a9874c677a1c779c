/*
 * A filled triangle legend marker: a closed three-point path painted with the background,
 * replacing the outline drawn by IFTriangleMarker.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

import org.json.JSONObject;

/**
 * The triangle of IFTriangleMarker (base at y+size, apex at y-size), filled; its back marker is
 * the same.
 */
public class IFTriangleFilledMarker extends IFTriangleMarker {
    public IFTriangleFilledMarker() {
    }

    public IFTriangleFilledMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        // The apex is size above the centre and the base corners are size below and to each side.
        // For (10, 10) with size 3, the points are (10,7), (13,13) and (7,13).
        path.moveTo((float) x, (float) (y - size));
        path.lineTo((float) (x + size), (float) (y + size));
        path.lineTo((float) (x - size), (float) (y + size));
        path.closePath();
        this.background.paint(canvas, paint, path);
    }
}
