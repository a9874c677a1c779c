/*
 * Fills an area series path with a linear gradient that fades from the base colour at 40% alpha to
 * fully transparent. The gradient spans the path's bounding box vertically. It runs top to bottom,
 * or bottom to top when the axis is reversed. The start and end colours keep only the RGB of
 * baseColor and replace its alpha with the two constants.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

public class IFAreaTopDownShadeStyle extends IFTopDownShadeChart {
    private IFChartGeneralPath areaPath;
    /**
     * 0.4 gives an alpha of (int)(0.4 * 255) = 102 at the start; END_ALPHA of 0 makes the end
     * colour fully transparent.
     */
    private static final float START_ALPHA = 0.4f;
    private static final float END_ALPHA = 0.0f;

    private boolean axisReversed;

    public IFAreaTopDownShadeStyle(int baseColor, boolean avoid, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        avoidOriginDraw = avoid;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        RectF rectF = new RectF();
        // areaPath is used here without a null check, so this style needs a non-null path.
        areaPath.computeBounds(rectF, false);
        IFChartRect bounds = new IFChartRect(rectF.left, rectF.top, rectF.width(), rectF.height());

        LinearGradient line = null;
        // Both gradients are vertical, because they keep x fixed at the left edge of the bounds.
        if(axisReversed){
            // On a reversed axis the opaque start colour sits at the bottom edge and fades out
            // towards the top.
            line = new LinearGradient((float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()),
                    (float) bounds.getX(), (float) bounds.getY(), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }else{
            line = new LinearGradient((float) bounds.getX(), (float) bounds.getY(),
                    (float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }
        // With CLAMP, any part of the path outside the bounds takes the nearer end colour.
        paint.setShader(line);
        areaPath.paint(canvas, paint);
        canvas.restore();
    }


    @Override
    protected int getStartColor() {
        float[] rgb = IFChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (START_ALPHA * 255.0f), (int)rgb[0], (int)rgb[1], (int)rgb[2]);
    }

    @Override
    protected int getEndColor() {
        float[] rgb = IFChartUtils.getColor3Float(baseColor);
        return Color.argb((int)(END_ALPHA * 255.0f), (int)rgb[0], (int)rgb[1], (int)rgb[2]);
    }
}
