package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

import org.json.JSONObject;

public class IFTriangleFilledMarker extends IFMarker {
    public IFTriangleFilledMarker() {
    }

    public IFTriangleFilledMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // The triangle of IFTriangleMarker (base at y+size, apex at y-size), filled.
        this.background.paint(canvas, paint, triangle(x, y, size));
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, triangle(x, y, size * 1.5));
    }

    private static IFChartGeneralPath triangle(double x, double y, double s) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) x, (float) (y - s));
        path.lineTo((float) (x + s), (float) (y + s));
        path.lineTo((float) (x - s), (float) (y + s));
        path.closePath();
        return path;
    }
}
