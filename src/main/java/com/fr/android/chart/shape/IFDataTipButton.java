/*
 * Draws and hit-tests the handle of a data tip. The r field picks the mode: any positive r gives a
 * filled triangle pointing down at the top of the circle, and the handle takes no touches. With r
 * at 0 the handle is a filled knob with a white centre. With a track set through setAxis, one
 * coordinate of the knob is fixed to the track. The other coordinate follows the centre, or the
 * drag position once the dragged flag is set. Subclasses set the protected drag fields, and
 * reset() clears them. An optional guide line is drawn from the knob, pointing away from the side
 * named by position.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

/**
 * The handle of a data tip, in the colour of the chosen point. Round charts set a radius r: the
 * handle is then a pointer over the top of the circle of radius r round the centre, marking the
 * chosen slice. Otherwise it is a knob at the centre, which a category chart keeps on a track
 * beside its axis (setAxis), with an optional guide line into the plot.
 */
public class IFDataTipButton extends IFChartHandlerAdapter {
    /**
     * Scaled through IFHelper.calculateSize before use, both for drawing and for the touch area.
     */
    private static final float KNOB_RADIUS = 9;
    /**
     * Half the width of the pointer's base. The pointer is twice this tall.
     */
    private static final float POINTER_SIZE = 8;

    private double centerX;
    private double centerY;
    /**
     * Zero selects the knob, any positive value the pointer.
     */
    private float r;
    /**
     * Starts as blue until setColor gives the chosen point's colour.
     */
    private int color = Color.BLUE;
    /**
     * BOTTOM and TOP put the knob on a horizontal track, LEFT and RIGHT on a vertical one. The
     * position also sets where the guide line points.
     */
    private IFPosition position = IFPosition.BOTTOM;
    private boolean hasLine = false;
    private double lineLength;

    /**
     * Stays 0 until setAxis is called. A zero length means there is no track.
     */
    protected double axisX;
    protected double axisY;
    protected double axisLength;

    /**
     * Where a drag has taken the knob, used instead of the centre while dragged.
     */
    protected boolean dragged = false;
    protected double dragX;
    protected double dragY;

    public void setCenter(IFPoint2D center) {
        centerX = center.getX();
        centerY = center.getY();
    }

    public void setR(float r) {
        this.r = r;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    public double getCenterX() {
        // While dragged, the drag position replaces the centre. This affects the knob and
        // onDragStart in the subclass, but not the pointer, which reads centerX directly.
        return dragged ? dragX : centerX;
    }

    public double getCenterY() {
        return dragged ? dragY : centerY;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public IFPosition getPosition() {
        return position;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    public void setLineLength(double lineLength) {
        this.lineLength = lineLength;
    }

    /**
     * The track of the knob: it starts at (x, y) and runs length along the axis (x grows for a
     * horizontal axis, y shrinks for a vertical one; a negative length runs the other way).
     */
    public void setAxis(double x, double y, double length) {
        axisX = x;
        axisY = y;
        axisLength = length;
    }

    /**
     * Drops a drag, so the knob is back on the chosen point.
     */
    public void reset() {
        dragged = false;
    }

    protected boolean isOnHorizontalTrack() {
        // Every position except LEFT and RIGHT, including TOP, counts as horizontal.
        return position != IFPosition.LEFT && position != IFPosition.RIGHT;
    }

    /**
     * The knob's place: on a category chart the track fixes one coordinate.
     */
    protected IFPoint2D getKnobPoint() {
        // Without a track the knob sits on the point itself.
        if (axisLength == 0) {
            return new IFPoint2D(getCenterX(), getCenterY());
        }
        // Example: with position BOTTOM, axisY 300 and centre (120, 80), the knob is drawn at
        // (120, 300).
        return isOnHorizontalTrack() ? new IFPoint2D(getCenterX(), axisY) : new IFPoint2D(axisX, getCenterY());
    }

    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // The pointer of a round chart is never hit. A null touch position is ignored.
        if (mousePos == null || r > 0) {
            return;
        }
        IFPoint2D knob = getKnobPoint();
        // The knob is small, so the touch area is twice its radius.
        if (knob.distance(mousePos) <= IFHelper.calculateSize(KNOB_RADIUS) * 2) {
            event.findWithGlyph(this);
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        if (r > 0) {
            float size = IFHelper.calculateSize(POINTER_SIZE);
            float x = (float) centerX;
            // The tip of the triangle touches the top of the circle, at centerY - r. Its base lies
            // two sizes higher.
            float y = (float) (centerY - r);
            Path pointer = new Path();
            pointer.moveTo(x - size, y - size * 2);
            pointer.lineTo(x + size, y - size * 2);
            pointer.lineTo(x, y);
            pointer.close();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(pointer, paint);
            return;
        }
        IFPoint2D knob = getKnobPoint();
        float kx = (float) knob.getX();
        float ky = (float) knob.getY();
        if (hasLine) {
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            float len = (float) lineLength;
            switch (position) {
                case TOP:
                    // The line always runs from the knob toward the plot: down from a TOP track,
                    // right from LEFT, left from RIGHT, and up for BOTTOM or any other position.
                    canvas.drawLine(kx, ky, kx, ky + len, paint);
                    break;
                case LEFT:
                    canvas.drawLine(kx, ky, kx + len, ky, paint);
                    break;
                case RIGHT:
                    canvas.drawLine(kx, ky, kx - len, ky, paint);
                    break;
                default:
                    canvas.drawLine(kx, ky, kx, ky - len, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        float radius = IFHelper.calculateSize(KNOB_RADIUS);
        canvas.drawCircle(kx, ky, radius, paint);
        paint.setColor(Color.WHITE);
        // The white dot is a third of the knob's radius and is drawn over the filled knob.
        canvas.drawCircle(kx, ky, radius / 3, paint);
    }
}
