/*
 * Fills an area path with one solid color under a gray drop shadow of blur 3. The shadow is offset
 * 3px right and 3px down when the axis is reversed, or 3px up otherwise. Nothing is drawn when the
 * path is null.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

public class IFAreaPlane3DStyle extends IFPlane3DChart {
    private IFChartGeneralPath areaPath;
    private IFShadow shadow;
    private boolean axisReversed = false;

    public IFAreaPlane3DStyle(int color, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.avoidOriginDraw = avoidOriginDraw;
        this.color = color;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
        shadow = new IFShadow(Color.rgb(122, 122, 122), 20, 1f);
    }


    @Override
    public void paintStyle(Canvas ctx, Paint paint) {
        if (areaPath == null) {
            return;
        }
        ctx.save();
        // The shadow layer is set on the caller's paint and is not cleared afterwards.
        if (axisReversed) {
            paint.setShadowLayer(3f, 3f, 3f, Color.rgb(122, 122, 122));
        } else {
            paint.setShadowLayer(3f, 3f, -3f, Color.rgb(122, 122, 122));
        }

        paint.setColor(this.color);
        areaPath.paint(ctx, paint);
        ctx.restore();
    }
}
