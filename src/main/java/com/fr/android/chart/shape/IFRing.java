/*
 * Models a flat ring sector as two arcs around one center (x, y), an outer IFEllipse and an inner
 * IFEllipse, and rebuilds it as a closed IFChartGeneralPath on every paint, draw, hit test and
 * bounds query. getRingShape is the single place the path is built, and it reads the shared
 * animationType and factor to decide the arc extents. DEFAULT animation grows both arcs by scaling
 * their extents with factor, while CHOSEN routes painting through paintChosenAction and
 * drawChosenAction, which recolor the caller's Paint with a chosen color derived from its current
 * color.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.base.IFChartUtils;

public class IFRing implements IFShape, IFAnimationSetter {

	/**
	 * Angles are in the same units as the 360 full-circle check in the constructors, and the
	 * extents stay unscaled here; animation scaling is applied only to the ellipses.
	 */
	private float innerExtent, outerExtent;
	private float outerRadius, innerRadius;
	private float innerStart, outerStart;
	private float x, y;

	private IFEllipse outerCircle;
	private IFEllipse innerCircle;
	private IFChartGeneralPath ringPath = null;

	/**
	 * Animation progress: DEFAULT multiplies both extents by it, and CHOSEN switches behaviour at
	 * 0.5; it is not clamped by setFactor.
	 */
	private float factor = 1f;

	private IFAnimationType animationType = IFAnimationType.DEFAULT;


    public IFRing(float x, float y, float outerRadius, float outerStart,
			 	    float outerExtent, float innerRadius, float innerStart, float innerExtent) {
		super();
		this.x = x;
		this.y = y;
		this.outerExtent = outerExtent;
		this.outerRadius = outerRadius;
		this.outerStart = outerStart;
		this.innerExtent = innerExtent;
		this.innerRadius = innerRadius;
		this.innerStart = innerStart;

		// An extent of exactly 360 on either arc forces both arcs to full circles from 0, so the
		// ring closes as a full annulus even if the other extent differed; 359.9 would not trigger
		// this.
		if( innerExtent == 360 || outerExtent == 360){
			this.innerStart = 0;
			this.outerStart = 0;
			this.innerExtent = 360;
			this.outerExtent = 360;
		}

		// The ellipses take width and height, so a radius of 50 becomes a 100 by 100 ellipse.
		outerCircle = new IFEllipse(this.x, this.y, this.outerRadius * 2, this.outerRadius * 2,  this.outerStart, this.outerExtent, false);
		innerCircle = new IFEllipse(this.x, this.y, this.innerRadius * 2, this.innerRadius * 2,  this.innerStart, this.innerExtent, false);

	}

    public IFRing(double x, double y, double outerRadius, double outerStart,
                  double outerExtent, double innerRadius, double innerStart, double innerExtent) {
        super();
        this.x = (float)x;
        this.y = (float)y;
        this.outerExtent = (float)outerExtent;
        this.outerRadius = (float)outerRadius;
        this.outerStart = (float)outerStart;
        this.innerExtent = (float)innerExtent;
        this.innerRadius = (float)innerRadius;
        this.innerStart = (float)innerStart;

        // The check runs on the float-cast fields, so a double extent that rounds to exactly 360F
        // also counts as a full ring.
        if( this.innerExtent == 360 || this.outerExtent == 360){
            this.innerStart = 0F;
            this.outerStart = 0F;
            this.innerExtent = 360F;
            this.outerExtent = 360F;
        }

        outerCircle = new IFEllipse(this.x, this.y, this.outerRadius * 2, this.outerRadius * 2,  this.outerStart, this.outerExtent, false);
        innerCircle = new IFEllipse(this.x, this.y, this.innerRadius * 2, this.innerRadius * 2,  this.innerStart, this.innerExtent, false);

    }

	@Override
	public void paint(Canvas g, Paint paint) {
        switch (animationType){
            case CHOSEN:
                paintChosenAction(g, paint);
                break;
            default:
                IFShape ringShape = getRingShape();
                ringShape.paint(g, paint);
                break;
        }
	}

	@Override
	public void draw(Canvas g, Paint paint) {

        switch (animationType){
            case CHOSEN:
                drawChosenAction(g, paint);
                break;
            default:
                IFShape ringShape = getRingShape();
                ringShape.draw(g, paint);
                break;
        }
	}

    /**
     * 选中动画时用选中色绘制环的边框
     *
     * @param g 画布
     * @param paint 画笔
     */
    private void drawChosenAction(Canvas g, Paint paint) {
        // Resetting factor to 1 means a later paintChosenAction takes its solid-fill branch
        // instead of the moving bars.
        factor = 1f;
        IFShape near = getRingShape();
        int strokeColor = IFChartUtils.getChosenColor(paint.getColor());
        paint.setColor(strokeColor);

        near.draw(g, paint);
    }

    /**
     * 选中动画时填充环, 动画前半段在环内绘制移动的选中色矩形
     *
     * @param g 画布
     * @param paint 画笔
     */
    private void paintChosenAction(Canvas g, Paint paint) {
        IFShape near = getRingShape();

        int fillColor = IFChartUtils.getChosenColor(paint.getColor());

        // The ring is filled with the original paint color first, so the chosen-color bars are
        // drawn over it.
        near.paint(g, paint);
        if(factor<=0.5){
            paint.setColor(fillColor);
            // Clipping to the ring path keeps the moving bars inside the ring outline.
            g.clipPath(getRingShape().getPath());

            // With outerRadius 40, size is 80 and startX is x - 105; at factor 0 the bars start at
            // startX+10 and startX+40, and at factor 0.5 at startX+100 and startX+120, while the
            // growing rectangle reaches startX+100; each bar spans y - r to y + r vertically.
            float startX = (float) (this.x - this.outerRadius * 2.625);
            float y = this.y - this.outerRadius;
            float size = this.outerRadius * 2;
            float moveX1, moveX2;

            moveX1 = (float) (startX + size * (2.25 * factor + 0.125));
            moveX2 = (float) (startX + size * (2 * factor + 0.5));
            g.drawRect(moveX1, y,(float)(moveX1 + size*0.25), y+size, paint);
            g.drawRect(moveX2, y,(float)(moveX2 + size*0.125), y+size, paint);
            g.drawRect(startX, y, (float) (startX + size * factor * 2.5), y + size, paint);
        }else{
            // In the second half of the animation the whole ring is filled with the chosen color.
            paint.setColor(fillColor);
            near.paint(g, paint);
        }
    }

    /**
     * Builds a new path on each call: start at the outer arc's start point, append the outer arc,
     * line to the inner arc's end point, append the reversed inner arc and close; with DEFAULT,
     * factor 0.5 and an outer extent of 90, the outer arc spans 45.
     */
    private IFChartGeneralPath getRingShape(){

        switch (animationType){
            case CHOSEN:
                outerCircle.setExtent(outerExtent);
                innerCircle.setExtent(innerExtent);
                break;
            case DEFAULT:
                outerCircle.setExtent(outerExtent * factor);
                innerCircle.setExtent(innerExtent * factor);
                break;
            default:
                outerCircle.setExtent(outerExtent);
                innerCircle.setExtent(innerExtent);
                break;
        }

		IFChartGeneralPath ring = new IFChartGeneralPath();

		IFChartGeneralPath outerCircleArc = outerCircle.getClockwiseShape();
		// The inner arc runs the opposite way to the outer one, which is why the connecting line
		// goes to its end point rather than its start.
		IFChartGeneralPath innerCircleArc = innerCircle.getCounterclockwiseShape();

		IFPoint2D outerpoint = outerCircle.getStartPoint();
		IFPoint2D innerpoint = innerCircle.getEndPoint();

		ring.moveTo((float)outerpoint.getX(), (float)outerpoint.getY());
		ring.append(outerCircleArc, true);
		ring.lineTo((float)innerpoint.getX(), (float)innerpoint.getY());
		ring.append(innerCircleArc, true);

		ring.closePath();
		ringPath = ring;

        return ringPath;
    }

	@Override
	public boolean isContains(IFPoint2D point2d) {

        return getRingShape().isContains(point2d);
	}

	@Override
	public IFChartRect getBounds2D() {

        return getRingShape().getBounds2D();
	}

	/**
	 * 绘制拖动时的图形
	 */
	@Override
	public void drawDragBorder(Canvas g, Paint paint){
        getRingShape().drawDragBorder(g, paint);
    }


	@Override
	public void setAnimationType(IFAnimationType animationType) {
		this.animationType = animationType;
	}

	@Override
	public IFAnimationType getAnimationType() {
		return animationType;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}
}
