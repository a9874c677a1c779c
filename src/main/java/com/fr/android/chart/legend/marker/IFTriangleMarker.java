/*
 * Triangle marker with the apex above the centre in Android's downward-growing y: three outline
 * strokes in the normal pass, and a painted triangle 1.5 times larger in the back pass.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFTriangleMarker extends IFMarker {
    public IFTriangleMarker() {
    }

    public IFTriangleMarker(JSONObject jo){
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4 at (10,10), the base runs from (6,14) to (14,14) and the two sides meet at
        // the apex (10,6).
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y + size));
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x, y - size));
        this.background.draw(canvas, paint, new IFChartLine2D(x, y - size, x + size, y + size));
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // With size 4, backSize is 6, so the back triangle spans x 4 to 16 and y 4 to 16.
        double backSize = size * 1.5;
        double[] px = new double[]{x - backSize, x + backSize, x};
        double[] py = new double[]{y + backSize, y + backSize, y - backSize};

        IFChartGeneralPath trianglePaths = new IFChartGeneralPath();
        // The path starts at the last vertex, the apex, and the loop below visits all three
        // vertices, ending on the apex again. This closes the outline without a closePath call.
        trianglePaths.moveTo((float)px[px.length - 1], (float)py[px.length - 1]);
        for (int i = 0; i < px.length; i++) {
            trianglePaths.lineTo((float)px[i], (float)py[i]);
        }
        background.paint(canvas, paint, trianglePaths);
    }
}
