/*
 * Draws a polyline held in an IFChartGeneralPath using the styling of an IFLineStyleInfo; each
 * drawing entry point hands the path to the style's paint method. The animation type is stored on
 * the path itself, and getAnimationObject exposes that path, so animating the line animates the
 * shared path. The style starts as a fresh IFLineStyleInfo and can be replaced through
 * setLineStyleInfo.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFSpecialGlyph;

public class IFChartFoldLine extends IFSpecialGlyph {

    private IFLineStyleInfo lineStyleInfo; // 样式

    private IFChartGeneralPath generalPath;

    public IFChartFoldLine(IFChartGeneralPath linePath) {
        lineStyleInfo = new IFLineStyleInfo();
        this.generalPath = linePath;
    }

    @Override
    public IFShape getShape() {
        return getGeneralPath();
    }

    @Override
    public void setAnimationType(IFAnimationType animationSetter) {
        generalPath.setAnimationType(animationSetter);
    }

    @Override
    public IFAnimationType getAnimationType() {
        return generalPath.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return generalPath;
    }

    public void setGeneralPath(IFChartGeneralPath generalPath) {
        this.generalPath = generalPath;
    }

    public IFChartGeneralPath getGeneralPath() {
        return generalPath;
    }

    public void setLineStyleInfo(IFLineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    public IFLineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // draw and paint skip drawing when no path is set, and they first copy the current
        // animation type onto the path.
        if (generalPath != null) {
            generalPath.setAnimationType(this.getAnimationType());
            lineStyleInfo.paint(canvas, paint, generalPath);
        }
    }

    public void paint(Canvas canvas, Paint paint) {
        if (generalPath != null) {
            generalPath.setAnimationType(this.getAnimationType());
            lineStyleInfo.paint(canvas, paint, generalPath);
        }
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        lineStyleInfo.paint(canvas, paint, generalPath);
    }

    /**
     * alpha is not passed on; the path goes to the style as in the other entry points.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        lineStyleInfo.paint(canvas, paint, generalPath);
    }

    /**
     * Reports the series colour of the line's colour attribute, or 0 when the style or its colour
     * is missing.
     */
    @Override
    public int getBackgroundColor() {
        if (lineStyleInfo == null || lineStyleInfo.getAttrLineColor() == null) {
            return 0;
        }
        return lineStyleInfo.getAttrLineColor().getSeriesColor();
    }

}
