/*
 * Fills an area path with the single color returned by the inherited getPaintColor, inside a
 * canvas save and restore. There is no gradient, shadow or outline, and the paint's style is used
 * as the caller left it.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

public class IFAreaTransparentChartStyle extends IFTransparentChart {
    private IFChartGeneralPath areaPath;

    public IFAreaTransparentChartStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
    }


    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        paint.setColor(getPaintColor());
        areaPath.paint(canvas, paint);
        canvas.restore();
    }
}
