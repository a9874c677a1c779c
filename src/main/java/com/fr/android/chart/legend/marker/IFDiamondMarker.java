/*
 * Draws a diamond legend marker. The front marker is an outline of four separate line strokes, and
 * the back marker is a filled, larger diamond. The shared diamond helper builds the closed path
 * that this class and its filled subclass both paint.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFDiamondMarker extends IFMarker {
    public IFDiamondMarker() {
    }

    public IFDiamondMarker(JSONObject jo) {
        super(jo);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // Outline from four strokes through the left, top, right and bottom points size away.
        this.background.draw(canvas, paint, new IFChartLine2D(x - size, y, x, y - size));
        this.background.draw(canvas, paint, new IFChartLine2D(x, y - size, x + size, y));
        this.background.draw(canvas, paint, new IFChartLine2D(x + size, y, x, y + size));
        this.background.draw(canvas, paint, new IFChartLine2D(x, y + size, x - size, y));
    }

    @Override
    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        // The back marker is half again as large as the front one, so it shows as a rim around it.
        // With size 4, the corners sit 6 from the centre.
        background.paint(canvas, paint, diamond(x, y, size * 1.5));
    }

    /**
     * The closed diamond with corners half-diagonal away from (x, y).
     */
    static IFChartGeneralPath diamond(double x, double y, double halfDiagonal) {
        // The path runs left, top, right, bottom and closes back to the left corner. For (10, 10)
        // with half-diagonal 2, the corners are (8,10), (10,8), (12,10) and (10,12). Coordinates
        // are narrowed to float here.
        IFChartGeneralPath path = new IFChartGeneralPath();
        path.moveTo((float) (x - halfDiagonal), (float) y);
        path.lineTo((float) x, (float) (y - halfDiagonal));
        path.lineTo((float) (x + halfDiagonal), (float) y);
        path.lineTo((float) x, (float) (y + halfDiagonal));
        path.closePath();
        return path;
    }
}
