/*
 * Models a circular or elliptical arc or pie slice centred at (x, y) and renders it on an Android
 * Canvas. Angles are kept in math-style, y-up terms and are mirrored into Canvas angles only at
 * draw time. drawArc2D does the drawing for both draw (stroke) and paint (fill). Animation is
 * driven by setFactor and setLastShape: drawArc2D either morphs from the previous slice or grows
 * the slice out from its middle. Hit testing, bounds, rim points and polyline paths all come from
 * the same centre, radius, width, height and angle fields, so the setters affect every one of
 * them.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;

public class IFChartArc2D extends Shape implements IFShape, IFAnimationSetter {

    /**
     * x and y are the centre, not a corner; r drives Canvas drawing and getBounds2D, while width
     * and height drive isContains, rim points and the polyline shapes.
     */
    private float x, y, width, height, start, end, r;

    private boolean useCenter;

    /**
     * Animation progress; 1 draws the final arc, and values between 0 and 1 are interpolated in
     * drawArc2D.
     */
    private float factor = 1;

    /**
     * Slice to morph from; when it is null the arc animates by growing from its middle instead.
     */
    private IFChartArc2D lastShape = null;

    /**
     * Circle of radius r, so width and height are both 2r and every shape method sees the same
     * circle.
     */
    public IFChartArc2D(float x, float y, float r, float start, float end,
                        boolean useCenter) {
        this.x = x;
        this.y = y;
        this.r = r;
        this.width = 2 * r;
        this.height = 2 * r;
        this.start = start;
        this.end = end;
        this.useCenter = useCenter;
        this.width = 2 * r;
        this.height = 2 * r;


    }

    /**
     * Radius is the smaller half-side, so a 100 by 60 box gives r = 30 for Canvas drawing, while
     * rim points still follow the 50 by 30 ellipse.
     */
    public IFChartArc2D(float centerX, float centerY, float w, float h, float start, float end, boolean useCenter) {
        this.x = centerX;
        this.y = centerY;
        this.width = w;
        this.height = h;
        this.r = Math.min(w / 2, h / 2);
        this.start = start;
        this.end = end;
        this.useCenter = useCenter;
    }

    /**
     * Radius comes from the rectangle width alone, so the height only affects the ellipse-based
     * methods.
     */
    public IFChartArc2D(IFChartRect rect, float start, float end,
                        boolean useCenter) {
        this.x = (float) rect.getCenterX();
        this.y = (float) rect.getCenterY();
        this.width = (float) rect.getWidth();
        this.height = (float) rect.getHeight();
        this.r = width / 2;
        this.start = start;
        this.end = end;
        this.useCenter = useCenter;
    }

    public IFChartArc2D(double x, double y, double r, double start, double end,
                        boolean useCenter) {
        this.x = (float) x;
        this.y = (float) y;
        this.r = (float) r;
        this.width = 2 * (float) r;
        this.height = 2 * (float) r;
        this.start = (float) start;
        this.end = (float) end;
        this.useCenter = useCenter;
    }

    /**
     * The double versions narrow each value to float before storing it.
     */
    public IFChartArc2D(double centerX, double centerY, double w, double h,
                        double start, double end, boolean useCenter) {
        this.x = (float) centerX;
        this.y = (float) centerY;
        this.width = (float) w;
        this.height = (float) h;
        this.r = Math.min(
                (float) w / 2,
                (float) h / 2
        );
        this.start = (float) start;
        this.end = (float) end;
        this.useCenter = useCenter;
    }


    public IFPoint2D getStartPoint() {
        return getPointWithAngle(start);
    }

    public IFPoint2D getCenterPoint() {
        return new IFPoint2D(x, y);
    }

    /**
     * Point at the angular midpoint; start 30 and end 90 give angle 60.
     */
    public IFPoint2D getMiddlePoint() {
        return getPointWithAngle((float) (start + (getAngleExtent() / 2)));
    }

    public IFPoint2D getEndPoint() {
        return getPointWithAngle(end);
    }

    /**
     * Top-left corner of the bounding square built from r.
     */
    public double getX() {
        return x - r;
    }

    public double getY() {
        return y - r;
    }

    public double getCenterX() {
        return x;
    }

    public double getCenterY() {
        return y;
    }

    public double getAngleExtent() {
        return end - start;
    }

    public double getAngleStart() {
        return start;
    }

    public double getAngleEnd() {
        return end;
    }

    public double getAngleHalf() {
        return (start + end) / 2;
    }

    /**
     * Stroke-only rendering, while paint gives the filled version; both change the style on the
     * caller's Paint.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        drawArc2D(canvas, paint);
    }

    /**
     * 在canvas上绘制图形
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        drawArc2D(canvas, paint);
    }

    private void drawArc2D(Canvas canvas, Paint paint) {
        // The bounding square uses r only, so an arc built with unequal width and height is still
        // drawn as a circle.
        float left = x - r;
        float top = y - r;
        float right = x + r;
        float bottom = y + r;
        RectF rectF = new RectF(left, top, right, bottom);

        //Canvas的坐标系与我们常用的数学坐标系象限关系为左上，右上，左下，右下
        float anStart = (360 - end) % 360;
        // Together with the mirrored start above, start 30 and end 90 become a Canvas sweep from
        // 270 to 330 degrees clockwise, which is the same wedge seen in y-up math axes.
        float extent = (float)getAngleExtent();

        if(lastShape != null) {
            float oldExtent = (float)lastShape.getAngleExtent();
            float oldStart = (360 - lastShape.end) % 360;

            //规范
            float thisStart = anStart;
            // Shifts thisStart by 360 when that brings it within 180 degrees of oldStart, so the
            // morph takes the short way round: oldStart 350 and thisStart 10 become 350 and 370,
            // sweeping through 360 rather than back through 180.
            if(Math.abs(thisStart - oldStart) > Math.abs(thisStart - oldStart + 360)) {
                thisStart += 360;
            }
            if(Math.abs(thisStart - oldStart) > Math.abs(thisStart - oldStart - 360)) {
                thisStart -= 360;
            }

            // Start and sweep are interpolated linearly by factor; factor 0 reproduces lastShape
            // and factor 1 gives this arc.
            canvas.drawArc(rectF, oldStart + (thisStart - oldStart) * factor, oldExtent + (extent - oldExtent) * factor, useCenter, paint);
        } else {
            // Without a previous slice the arc grows out from its middle: with extent 60 and
            // factor 0.5 it starts 15 degrees later and sweeps 30.
            float tmpValue = (float)(extent / 2);

            canvas.drawArc(rectF, anStart + tmpValue - tmpValue * factor, extent * factor, useCenter, paint);
        }

        // Once animation has finished, a white antialiased outline is stroked over the arc; canvas
        // save and restore do not cover Paint, so the caller's paint is left white, stroked and
        // antialiased.
        if(factor >= 1) {
            canvas.save();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);

            canvas.drawArc(rectF, anStart, extent, useCenter, paint);
            canvas.restore();
        }
    }

    /**
     * Builds the wedge as a Path on the width by height ellipse and tests the point against it as
     * a Region. A full 360 sweep is added as an arc alone; otherwise the path runs from the centre
     * to the start rim point, along the arc and back. The region is clipped to 0..10000, so points
     * outside that square never hit, and coordinates are truncated to int.
     */
    @Override
    public boolean isContains(IFPoint2D point2D) {
        if (point2D == null) {
            return false;
        }
        Path path = new Path();
        float xx = x - width / 2;
        float yy = y - height / 2;
        float right = xx + width;
        float bottom = yy + height;
        RectF rectF = new RectF(xx, yy, right, bottom);
        float anStart = (360 - end) % 360;
        float anEnd =  (float) (anStart + getAngleExtent());
        if (anEnd - anStart == 360) {
            path.addArc(rectF, anStart, anEnd - anStart);
        } else {

            path.moveTo(x, y);
            //先将角度值转换成弧度值
            double javaStartAngle = anStart * Math.PI / 180;
            //X半径 * cos
            float startXX = (float) (x + width / 2 * Math.cos(javaStartAngle));
            //Y半径 * sin
            float startYY = (float) (y + height / 2 * Math.sin(javaStartAngle));
            path.lineTo(startXX, startYY);
            path.arcTo(rectF, anStart, anEnd - anStart);
            path.close();
        }

        Region region = new Region();
        region.setPath(path, new Region(0, 0, 10000, 10000));
        return region.contains((int)point2D.getX(), (int)point2D.getY());
    }

    @Override
    public IFChartRect getBounds2D() {
        RectF arc2 = new RectF((float) (getCenterX() - r), (float) (getCenterY() - r),
                (float) (getCenterX() + r), (float) (getCenterY() + r));
        return new IFChartRect(arc2.left, arc2.top, arc2.width(), arc2.height());
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        // Mirrors the angles the same way drawArc2D does. The outline sits 3 px outside the
        // radius so it stays visible around the filled arc.
        float anStart = (360 - end) % 360;
        float anextent = (float) getAngleExtent();

        float gap = 3;
        float xx = x - r - gap;
        float yy = y - r - gap;
        float right = xx + r * 2 + gap * 2;
        float bottom = yy + r * 2 + gap * 2;
        RectF rectF = new RectF(xx, yy, right, bottom);

        paint.setStyle(Paint.Style.STROKE);

        canvas.drawArc(rectF, anStart, anextent, true, paint);
    }

    /**
     * The animation type is not stored, and getAnimationType always reports NONE.
     */
    @Override
    public void setAnimationType(IFAnimationType animationSetter) {
    }

    @Override
    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    /**
     * Takes the offset of angle from start, both folded by normalizeDegrees, and adds 360 to
     * negative offsets so the offset lies in [0, 360) before comparing it with the extent; extents
     * of 360 or more contain every angle.
     */
    private boolean containsAngle(double angle) {
        double angExt = Math.abs(end - start);
        boolean backwards = (angExt < 0);
        if (backwards) {
            angExt = -angExt;
        }
        if (angExt >= 360.0) {
            return true;
        }
        angle = normalizeDegrees(angle) - normalizeDegrees(start);
        if (backwards) {
            angle = -angle;
        }
        if (angle < 0) {
            angle += 360;
        }
        return (angle >= 0) && (angle < angExt);
    }

    /**
     * Folds an angle in degrees into (-180, 180]: 540 becomes 180, -200 becomes 160, and 900 gives
     * -180 after rounding, which is then turned into 180.
     */
    private double normalizeDegrees(double angle) {
        if (angle > 180.0) {
            if (angle <= (180.0 + 360)) {
                angle -= 360;
            } else {
                angle -= 360 * Math.round(angle / 360);
                if (angle == -180.0) {
                    angle = 180.0;
                }
            }
        } else if (angle <= -180.0) {
            if (angle > (-180.0 - 360)) {
                angle += 360;
            } else {
                angle -= 360 * Math.round(angle / 360);
                if (angle == -180.0) {
                    angle = 180.0;
                }
            }
        }
        return angle;
    }

    /**
     * x and y are stored as the centre and r is recomputed as the smaller half-side, while start
     * and end are kept.
     */
    public void setFrame(double x, double y, double width, double height) {
        this.x = (float) x;
        this.y = (float) y;
        this.width = (float) width;
        this.height = (float) height;
        this.r = Math.min((float) width / 2, (float) height / 2);
    }

    /**
     * Uses start and extent directly as Canvas angles on the r-based square, without the mirroring
     * that drawArc2D applies.
     */
    public Path getPath() {
        Path path = new Path();
        RectF arc2 = new RectF((float) (getCenterX() - r), (float) (getCenterY() - r),
                (float) (getCenterX() + r), (float) (getCenterY() + r));
        path.addArc(arc2, start, (float) getAngleExtent());
        return path;
    }

    public IFChartGeneralPath getGeneralPath() {
        IFChartGeneralPath generalPath = new IFChartGeneralPath();
        generalPath.getPath().addPath(getPath());
        return generalPath;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setLastShape(IFChartArc2D shape) {
        this.lastShape = shape;
    }

    public void setUseCenter(boolean useCenter) {
        this.useCenter = useCenter;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public boolean isUseCenter() {
        return this.useCenter;
    }

    /**
     * Approximates the ellipse arc with line segments at the fixed step inc. Degrees get a pi
     * offset, as in getPointWithAngle, so 0 is the left rim point. When type is true the path
     * starts at the centre and is closed into a pie; otherwise it is an open arc. If endAngle is
     * below startAngle the loop does not run and only a line to the end rim point is added.
     */
    public IFChartGeneralPath getShapeWithStartEnd(float startAngle, float endAngle, boolean type) {
        IFChartGeneralPath shape = new IFChartGeneralPath();
        float inc = 0.034906585F;
        float start = (float) (startAngle / 180.0F * Math.PI + Math.PI);
        float end = (float) ((endAngle - startAngle) / 180.0F * Math.PI + start);
        float angle = start;
        float a = width / 2.0F;
        float b = height / 2.0F;
        if (type) {
            shape.moveTo(this.x, this.y);
        } else {
            shape.moveTo(this.x + a * (float) Math.cos(start), this.y + b * (float) Math.sin(start));
        }
        while (angle <= end) {
            shape.lineTo(this.x + a * (float) Math.cos(angle), this.y + b * (float)Math.sin(angle));
            angle += inc;
        }
        // The loop stops at or before end, so this last segment lands exactly on the end angle.
        shape.lineTo(this.x + a * (float) Math.cos(end), this.y + b * (float) Math.sin(end));
        if (type) {
            shape.closePath();
        }
        return shape;
    }

    /**
     * Same polyline as getShapeWithStartEnd, but walked from the end angle back to the start, so
     * the points run in the opposite order.
     */
    public IFChartGeneralPath getCounterclockwiseShapeWithStartEnd(float startAngle, float endAngle, boolean type) {
        IFChartGeneralPath shape = new IFChartGeneralPath();
        float inc = 0.034906585F;
        float start = (float) (startAngle / 180.0F * Math.PI + Math.PI);
        float end = (float) ((endAngle - startAngle) / 180.0F * Math.PI + start);
        float angle = end;
        float a = width / 2.0F;
        float b = height / 2.0F;
        if (type) {
            shape.moveTo(this.x, this.y);
        } else {
            shape.moveTo(this.x + a * (float) Math.cos(end), this.y + b * (float) Math.sin(end));
        }
        while (angle >= start) {
            shape.lineTo(this.x + a * (float) Math.cos(angle), this.y + b * (float)Math.sin(angle));
            angle -= inc;
        }
        shape.lineTo(this.x + a * (float) Math.cos(start), this.y + b * (float) Math.sin(start));
        if (type) {
            shape.closePath();
        }
        return shape;
    }


    public IFShape getClockwiseShape() {
        return getShapeWithStartEnd(start, end, false);
    }

    public IFShape getCounterclockwiseShape() {
        return getCounterclockwiseShapeWithStartEnd(start, end, false);
    }

    /**
     * Maps degrees onto the width by height ellipse after adding pi: angle 0 gives (x - a, y) and
     * angle 90 gives (x, y - b), the top point in screen coordinates.
     */
    public IFPoint2D getPointWithAngle(float angle) {
        float a = width / 2.0f;
        float b = height / 2.0f;
        angle = (float) (angle / 180.0f * Math.PI + Math.PI);
        return new IFPoint2D(x + a * Math.cos(angle), y + b * Math.sin(angle));
    }

    /**
     * Unlike getBounds2D, this uses width and height rather than r.
     */
    public IFChartRect getBounds() {
        return new IFChartRect(x - width / 2.0f, y - height / 2.0f, width, height);
    }

}
