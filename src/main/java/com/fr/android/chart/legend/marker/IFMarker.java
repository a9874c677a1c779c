/*
 * Base class for markers: subclasses supply paintMarker, the shape at a centre point, and may
 * override paintBackMarker, the halo behind it. paint chooses a path by animationType. The default
 * and random paths either wait until the animation factor reaches a threshold or slide the marker
 * from the centre of lastShape toward its new position. The chosen path draws a pulsing
 * translucent halo under the marker. Animation code sets factor, lastShape and random before each
 * paint, and the last painted centre is kept for drawDragBorder.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public abstract class IFMarker implements IFAnimationSetter {

    protected double size = 5d; //大小
    /**
     * The constructors and setSize keep this equal to size, so the chosen animation can change
     * size for the halo and then set it back.
     */
    protected double oldSize = 5d;   //原大小，用于回退高亮失效时
    /**
     * Set on the paint only while the halo is drawn; the paint's earlier colour, alpha included,
     * is restored afterwards.
     */
    protected int ALPHA = 76;   //回退高亮时半透明背景 0.3

    protected IFBackground background;

    private IFMarkerType marker = IFMarkerType.CIRCLE;
    private IFShape lastShape = null;
    /**
     * Centre from the last paint call, reused by drawDragBorder.
     */
    private double x, y;

    /**
     * Animation progress; the default path draws a marker with no previous shape only once this
     * reaches 1.
     */
    protected float factor = 1f;
    //动画类型
    protected IFAnimationType animationType = IFAnimationType.DEFAULT;
    /**
     * Threshold that factor must reach before a marker with no previous shape appears under the
     * RANDOM animation.
     */
    protected double random = 1;

    public IFMarker() {
        // The default size of 5 is converted to chart pixels, and oldSize follows it.
        size = IFHelper.dip2px4Chart((int) size);
        oldSize = size;
    }

    public IFMarker(JSONObject markerObj) {
        if (markerObj == null){
            return;
        }

        // Size defaults to 5 when the object has no size key; a null object leaves size, oldSize
        // and background at their initial values.
        size = IFHelper.dip2px4Chart(markerObj.optInt("size", 5));
        oldSize = size;
        background = IFBackgroundFactory.createBackground(markerObj.optJSONObject("background"));
        x = 0;
        y = 0;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
        this.oldSize = size;
    }

    public void setBackground(IFBackground background) {
        this.background = background;
    }

    public IFBackground getBackground() {
        return background;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    public void paint(Canvas canvas, Paint paint, double x, double y) {
        // The paint is reset so every path starts from a clean state, and the centre is stored
        // after whichever path ran.
        paint.reset();
        switch(animationType) {
            case DEFAULT:
                paintDefaultMarker(canvas, paint, x, y);
                break;
            case CHOSEN:
                paintChosenMarker(canvas, paint, x, y);
                break;
            case RANDOM:
                paintRandomMarker(canvas, paint, x, y);
                break;
            default:
                // Any other animation type draws the marker in place, but only when a background
                // exists.
                if(background != null) {
                    paintMarker(canvas, paint, x, y);
                }
                break;
        }
        this.x = x;
        this.y = y;
    }


    protected void paintDefaultMarker(Canvas canvas, Paint paint, double x, double y) {
        // With no previous shape, the marker appears only once factor reaches 1. With one, it
        // moves linearly from that shape's centre, and the shape must be an IFChartRect: old
        // centre x 10, new x 30 and factor 0.25 give 15.
        if(background != null) {
            if(lastShape == null) {
                if(factor >= 1) {
                    paintMarker(canvas, paint, x, y);
                }
            } else {
                double oldX = ((IFChartRect) lastShape).getCenterX();
                double oldY = ((IFChartRect) lastShape).getCenterY();
                double actionX = oldX + (x - oldX) * factor;
                double actionY = oldY + (y - oldY) * factor;
                paintMarker(canvas, paint, actionX, actionY);
            }
        }
    }

    protected void paintRandomMarker(Canvas canvas, Paint paint, double x, double y) {
        // Works like the default path but uses random as the appearance threshold instead of 1,
        // and does not check the background first.
        if(lastShape == null) {
            if(factor >= (random)) {
                paintMarker(canvas, paint, x, y);
            }
        } else {
            double oldX = ((IFChartRect) lastShape).getCenterX();
            double oldY = ((IFChartRect) lastShape).getCenterY();
            double actionX = oldX + (x - oldX) * factor;
            double actionY = oldY + (y - oldY) * factor;
            paintMarker(canvas, paint, actionX, actionY);
        }
    }

    protected abstract void paintMarker(Canvas canvas, Paint paint, double x, double y);

    protected void paintBackMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, new IFChartRect(x - size * 1.5, y - size * 1.5, size * 3.0, size * 3.0));
    }

    protected void paintChosenMarker(Canvas canvas, Paint paint, double x, double y) {
        // Halo size rises linearly to 1.5 × oldSize at factor 0.3 and falls back to oldSize at
        // 0.5; past that, the animation is marked finished. For oldSize 10, factor 0.2 gives 10,
        // 0.3 gives 15 and 0.4 gives 12.5.
        if(factor <= 0.3) {
            size = factor * oldSize * 5;
        } else if(factor <= 0.5) {
            size = (1.5 - (factor - 0.3) * 2.5) * oldSize;
        } else{
            //将状态恢复正常
            factor = 1;
            size = oldSize;
        }

        int oldColor = paint.getColor();
        paint.setAlpha(ALPHA);
        paintBackMarker(canvas, paint, x, y);

        // setColor also restores the alpha that was lowered to ALPHA, and size is reset, so the
        // marker itself is drawn at full colour and normal size over the halo.
        paint.setColor(oldColor);
        size = oldSize;
        paintMarker(canvas, paint, x, y);
    }

    protected void drawDragBorder(Canvas canvas, Paint paint) {
        paintMarker(canvas, paint, x, y);
    }

    public boolean isNullMarker() {
        // An override that returns true makes IFLineMarkerIcon draw its line style in place of the
        // marker.
        return false;
    }

    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    public IFAnimationType getAnimationType() {
        return this.animationType;
    }

    public void setRandom(double random) {
        this.random = random;
    }
}
