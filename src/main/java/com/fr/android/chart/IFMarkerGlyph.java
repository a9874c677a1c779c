/*
 * Draws one IFMarker centred in a rectangle, with its own alpha. Animation calls are passed
 * through to the marker. dealCondition4Line rebuilds the marker, its color and its alpha from a
 * line series' conditions.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.legend.marker.IFMarkerFactory;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

public class IFMarkerGlyph extends IFSpecialGlyph {
    private double x;
    private double y;
    private double width;
    private double height;
    private IFMarker marker;
    /**
     * Alpha on the 0 to 255 scale; 255 is fully opaque.
     */
    private float alpha = 255f;

    public IFMarkerGlyph() {

    }

    /**
     * order is not used.
     */
    public IFMarkerGlyph(IFMarker marker, int order) {
        this.setMarker(marker);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (getMarker() == null) {
            return;
        }
        canvas.save();
        // The float alpha is cast to int for Paint, so any fraction is dropped.
        paint.setAlpha((int) getAlpha());
        // The marker is painted at the rectangle's centre: a rect at (10, 20) sized 8 by 6 gives
        // (14, 23).
        getMarker().paint(canvas, paint, x + width / 2, y + height / 2);
        canvas.restore();
    }

    @Override
    public IFShape getShape() {
        // A new rectangle is built on each call from the stored coordinates, so changes to it do
        // not reach the glyph.
        return new IFChartRect(x, y, width, height);
    }

    @Override
    public void setAnimationType(IFAnimationType animationType) {
        marker.setAnimationType(animationType);
    }

    @Override
    public IFAnimationType getAnimationType() {
        return marker.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return marker;
    }

    public void setShape(IFChartRect rect) {
        x = rect.getX();
        y = rect.getY();
        width = rect.getWidth();
        height = rect.getHeight();
    }

    public void setMarker(IFMarker marker) {
        this.marker = marker;
    }

    public IFMarker getMarker() {
        return this.marker;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void dealCondition4Line(IFConditionCollection conditionCollection, IFDataPoint dataPoint, int[] columnTargetArray) {
        IFChartAttrMarkerType markerType = (IFChartAttrMarkerType) conditionCollection.getDataSeriesCondition(new IFChartAttrMarkerType(), dataPoint, columnTargetArray);
        // The factory may give no marker for the type; in that case no color is set, but alpha
        // still is.
        IFMarker marker = IFMarkerFactory.createMarker(markerType.getMarkerType());
        this.setMarker(marker);
        IFChartAttrColor attr = (IFChartAttrColor) conditionCollection.getDataSeriesCondition(new IFChartAttrColor(), dataPoint, columnTargetArray);
        if (marker != null) {
            marker.setBackground(IFColorBackground.getInstance(attr.getSeriesColor()));
        }
        IFChartAttrAlpha alpha = (IFChartAttrAlpha) conditionCollection.getDataSeriesCondition(new IFChartAttrAlpha(), dataPoint, columnTargetArray);
        this.setAlpha(alpha.getAlpha());
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        if (marker != null) {
            paint.setStrokeWidth(1);
            // Stroke width is set to 1 before the background adjusts the paint for the drag
            // border; nothing is drawn here.
            marker.getBackground().change4DragBorder(paint);
        }
    }

    @Override
    public int getBackgroundColor() {
        return marker.getBackground().getColor();
    }
}
