/*
 * Paints an arc shape in two passes for the transparent chart style: a fill pass with
 * getPaintColor, then an outline pass with getStrokeColor at the getBasicStroke width.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

public class IFArcTransparentChartStyle extends IFTransparentChart {

    private IFShape arcShape;

    public IFArcTransparentChartStyle(int color, IFShape arcShape, boolean avoidOriginDraw) {
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
        this.baseColor = color;
    }

    @Override
    public void paintStyle(Canvas g, Paint p) {
        g.save();
        // The fill pass uses whatever paint style the caller's paint already has.
        p.setColor(getPaintColor());
        arcShape.paint(g, p);

        p.setColor(getStrokeColor());
        p.setStrokeWidth(getBasicStroke());
        // The paint is left in STROKE style with the stroke color after this method; restore
        // resets only the canvas.
        p.setStyle(Paint.Style.STROKE);

        arcShape.draw(g, p);
        g.restore();
    }

}
