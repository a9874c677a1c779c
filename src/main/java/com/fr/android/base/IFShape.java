/*
 * Contract for chart shapes: each one renders with a caller's Paint through paint or draw, reports
 * its bounds, tests whether a point lies inside it and carries an animation type.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

public interface IFShape extends IFAnimationSetter {

    void paint(android.graphics.Canvas gc, Paint paint);

    void draw(android.graphics.Canvas gc, Paint paint);

    boolean isContains(IFPoint2D point2D);

    IFChartRect getBounds2D();

    void drawDragBorder(android.graphics.Canvas gc, Paint paint);

    void setAnimationType(IFAnimationType type);

    IFAnimationType getAnimationType();
}
