/*
 * Models a chart bar as double-precision x, y, width and height, and draws it with an animation
 * chosen by animationType and advanced by factor. Both draw (outline) and paint (fill) set the
 * paint style and then go through drawRect, which picks a plain, selection, stacked-selection or
 * default grow/morph rendering. The selection renderings record a copy of the current bounds in
 * lastShape, and a later DEFAULT draw then morphs from that copy toward the current bounds as
 * factor rises. The remaining methods are geometry helpers for hit tests, containment and
 * conversion to Android Rect, RectF and Path.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.base.IFChartUtils;

public class IFChartRect implements IFShape, IFAnimationSetter {
    protected double x;
    protected double y;
    protected double width;
    protected double height;
    /**
     * 实际缩放的比例
     */
    private float factor = 1;
    /**
     * 弹簧形状*2中间的高度差
     */
    private static final int SPRING_GAP = 20;

    /**
     * Combined with axisReversed in defaultAction to choose which edge stays fixed while the bar
     * grows; the horizontal and vertical branches test the pair with opposite comparisons.
     */
    private boolean isNegativeValue = false;

    /**
     * When true, the animations act on x and width instead of y and height, and defaultAction
     * ignores is4RangePlot.
     */
    private boolean isHorizontal4Bounds = false;

    private boolean is4RangePlot = false;

    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    private boolean axisReversed = false;

    /**
     * Shape to morph from in a DEFAULT draw; chosenAction and chosenStackAction overwrite it with
     * a copy of the current bounds on every frame they draw.
     */
    private IFShape lastShape;

    public IFChartRect() {
        this.factor = 1;
    }

    public IFChartRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.factor = 1;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);

        drawRect(canvas, paint);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getCenterX() {
        return this.x + this.width / 2;
    }

    public double getCenterY() {
        return this.y + this.height / 2;
    }

    public void setRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setRect(IFChartRect rect) {
        this.x = rect.getX();
        this.y = rect.getY();
        this.width = rect.getWidth();
        this.height = rect.getHeight();
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Each edge is truncated to int separately, so with x 1.6 and width 2.6 the result spans 1 to
     * 4, not 1 to 3.
     */
    public Rect getRect() {
        return new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
    }

    public RectF getRectF() {
        return new RectF((float) x, (float) y, (float) (x + width), (float) (y + height));
    }

    public void setNegativeValue(boolean negativeValue) {
        isNegativeValue = negativeValue;
    }

    public void setHorizontal4Bounds(boolean horizontal) {
        isHorizontal4Bounds = horizontal;
    }

    public void setIs4RangePlot(boolean is4RangePlot) {
        this.is4RangePlot = is4RangePlot;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    /**
     * Edges are inclusive here, so a rectangle identical to this one counts as contained, unlike
     * isContains, which uses strict comparisons.
     */
    public boolean contains(double x, double y, double w, double h) {
        if (this.x <= x && this.y <= y && this.x + width >= x + w && this.y + height >= y + h) {
            return true;
        }
        return false;
    }

    public boolean contains(IFChartRect bounds) {
        if (bounds == null) {
            return false;
        }
        return contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    private void drawRect(Canvas canvas, Paint paint) {
        // A DEFAULT draw whose lastShape is set but is not an IFChartRect draws nothing.
        switch (animationType) {
            case NONE:
                canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
                break;
            case CHOSEN:
                chosenAction(canvas, paint);
                break;
            case CHOSEN_STACK:
                chosenStackAction(canvas, paint);
                break;
            case DEFAULT:
                if (lastShape == null) {
                    defaultAction(canvas, paint);
                } else if (lastShape instanceof IFChartRect) {
                    changeShapeAction(canvas, paint, (IFChartRect) lastShape);
                }
                break;
        }
    }

    private void chosenAction(Canvas canvas, Paint paint) {
        // Stores the final bounds so that a later DEFAULT draw morphs from them instead of growing
        // from zero.
        lastShape = new IFChartRect(x, y, width, height);

        int color = paint.getColor();
        // The caller's paint keeps the chosen color after this method returns.
        color = IFChartUtils.getChosenColor(color);
        paint.setColor(color);
        double springHeight = SPRING_GAP * factor;
        if (isHorizontal4Bounds) {
            double actionWidth = width * factor;
            // Same four phases as the vertical branch below, applied to x and width; the bands are
            // tested in rising order, so each factor falls into exactly one.
            if (factor <= 0.2) {
                // 弹簧拉到最长
                double actionX = (x + width - springHeight * 5);
                canvas.drawRect((float) (actionX - actionWidth * 5), (float) y, (float) actionX, (float) (y + height), paint);
            } else if (factor <= 0.5) {
                // 弹簧拉抻
                double actionX = x + springHeight * 3 - (SPRING_GAP);
                canvas.drawRect((float) (actionX), (float) y, (float) (actionX + width - springHeight), (float) (y + height), paint);
            } else if (factor <= 0.6) {
                // 缩回弹簧
                double actionX = x + (SPRING_GAP + 10 - springHeight * 2.5);
                canvas.drawRect((float) actionX, (float) y, (float) (x + width), (float) (y + height), paint);
            } else {
                // 最后状态
                canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
            }
        } else {
            double actionHeight = height * factor;
            // Vertical example with y 0 and height 100: factor 0.1 gives springHeight 2, actionY
            // 90 and a bar from 40 to 90; factor 0.4 gives springHeight 8 and a bar from 4 to 96;
            // factor 0.55 puts the top at 2.5; above 0.6 the exact bounds are drawn.
            if (factor <= 0.2) {
                // 弹簧拉到最长
                double actionY = (y + height - springHeight * 5);
                canvas.drawRect((float) x, (float) (actionY - actionHeight * 5), (float) (x + width), (float) actionY, paint);
            } else if (factor <= 0.5) {
                // 弹簧拉抻
                double actionY = y + springHeight * 3 - (SPRING_GAP);
                canvas.drawRect((float) x, (float) (actionY), (float) (x + width), (float) (actionY + height - springHeight), paint);
            } else if (factor <= 0.6) {
                // 缩回弹簧
                double actionY = y + (SPRING_GAP + 10 - springHeight * 2.5);
                canvas.drawRect((float) (x), (float) (actionY), (float) (x + width), (float) (y + height), paint);
            } else {
                // 最后状态
                canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
            }
        }
    }

    private void chosenStackAction(Canvas canvas, Paint paint) {
        lastShape = new IFChartRect(x, y, width, height);

        int color = paint.getColor();
        color = IFChartUtils.getChosenColor(color);
        // Up to half progress the bar is drawn in its original color with sweeping diagonal bands
        // in the chosen color; beyond that it is filled entirely with the chosen color.
        if (factor <= 0.5) {
            canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
            paint.setColor(color);
            // The clip keeps the rotated stripes inside the bar and is restored once they are
            // drawn.
            canvas.save();
            canvas.clipRect(getRectF());
            canvas.rotate(45f, (float) x, (float) y);
            float length = (float) (width > height ? width : height);
            // With length 100 and factor 0.2, the bands start at x+57.5 (25 wide) and x+90 (12.5
            // wide), and a solid band covers x to x+50, all measured along the rotated axis.
            float actionX1 = (float) (x + length * (factor * 2.25 + 0.125));
            float actionX2 = (float) (x + length * (factor * 2 + 0.5));
            canvas.drawRect(actionX1, (float) (y - length), (float) (actionX1 + length * 0.25), (float) (y + length), paint);
            canvas.drawRect(actionX2, (float) (y - length), (float) (actionX2 + length * 0.125), (float) (y + length), paint);
            canvas.drawRect((float) x, (float) (y - length), (float) (x + length * factor * 2.5), (float) (y + length), paint);
            canvas.rotate(-45f, (float) x, (float) y);
            canvas.restore();
        } else {
            paint.setColor(color);
            canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
        }

    }

    private void defaultAction(Canvas canvas, Paint paint) {
        // With factor 1, as after construction, every branch below draws the exact bounds.
        float actionX = (float) x;
        float actionY = (float) y;
        float actionWidth = (float) width;
        float actionHeight = (float) height;
        if (isHorizontal4Bounds) {
            actionWidth = (float) width * factor;
            // Horizontal: when exactly one of isNegativeValue and axisReversed is set, the right
            // edge stays at x+width and the bar grows leftward; otherwise it grows rightward from
            // x.
            if (isNegativeValue != axisReversed) {
                actionX = (float) (x - actionWidth + width);
            }
        } else if (is4RangePlot) {
            // Range plots keep their full size and slide the left edge from 0 toward x instead of
            // growing.
            actionX = (float) x * factor;
        } else {
            actionHeight = (float) height * factor;
            // Example with y 0, height 100, factor 0.3 and neither flag set: actionHeight is 30
            // and actionY is 70, so the bar rises from the fixed bottom edge at 100.
            if (isNegativeValue == axisReversed) {
                actionY = (float) (y + height - actionHeight);
            }
        }
        canvas.drawRect(actionX, actionY, actionX + actionWidth, actionY + actionHeight, paint);
    }

    private void changeShapeAction(Canvas canvas, Paint paint, IFChartRect rect) {
        float oldX = (float) rect.getX();
        float oldY = (float) rect.getY();
        float oldWidth = (float) rect.getWidth();
        float oldHeight = (float) rect.getHeight();
        // 从旧形状按比例过渡到当前形状
        float actionX = oldX + ((float) x - oldX) * factor;
        float actionY = oldY + ((float) y - oldY) * factor;
        float actionWidth = oldWidth + ((float) width - oldWidth) * factor;
        float actionHeight = oldHeight + ((float) height - oldHeight) * factor;
        canvas.drawRect(actionX, actionY, actionX + actionWidth, actionY + actionHeight, paint);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);

        drawRect(canvas, paint);
    }

    public IFChartRect clone() {
        // The copy carries only geometry; flags, lastShape, factor and animationType start again
        // from their defaults.
        return new IFChartRect(this.x, this.y, this.width, this.height);
    }

    public boolean isContains(IFPoint2D point2D) {
        if (point2D == null) {
            return false;
        }
        double px = point2D.getX();
        double py = point2D.getY();
        // Strict comparisons: points on the border are outside, and a zero or negative width or
        // height contains nothing.
        return px > x && px < x + width && py > y && py < y + height;
    }

    public boolean isContains(float px, float py) {
        return px > x && px < x + width && py > y && py < y + height;
    }

    public boolean isInRect(float px, float py, float pw, float ph) {
        // True only if one of the four corners lies strictly inside, so a rectangle that fully
        // encloses this one returns false.
        if (isContains(px, py) || isContains(px + pw, py) || isContains(px, py + ph)
                || isContains(px + pw, py + ph)) {
            return true;
        }
        return false;
    }

    @Override
    public IFChartRect getBounds2D() {
        return new IFChartRect(this.x, this.y, this.width, this.height);
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        // The border starts 2 pixels above and to the left of the bar and ends 4 pixels beyond its
        // right and bottom edges.
        float addition = 2;
        float x = (float) (this.x - addition);
        float y = (float) (this.y - addition);
        float rectRight = (float) (this.x + this.width + addition * 2);
        float rectBottom = (float) (this.y + this.height + addition * 2);
        canvas.drawRect(x, y, rectRight, rectBottom, paint);
    }

    @Override
    public void setAnimationType(IFAnimationType animationType) {
        this.animationType = animationType;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return animationType;
    }

    public Path getPath(){
        Path path = new Path();
        path.addRect(getRectF(), Path.Direction.CW);
        return path;
    }

    public Rect toRect(){
        return new Rect((int)x, (int)y, (int)(width + x), (int)(height + y));
    }

    public boolean largerThan(IFChartRect rect){
        // Compares areas strictly, so two bars of equal area both return false.
        return (width * height) > (rect.width * rect.height);
    }
}
