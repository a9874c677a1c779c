/*
 * Draws one slice of a 3D pie chart through an IFProjection. The slice is set by a screen offset
 * (x, y), a top height start_y, a thickness depth, a radius, a start angle and an extent in
 * degrees. getArc2D projects the slice's arc at a given depth, and top/bottom reuse it to build
 * the top face, the curved outer wall (getSideArea, used by paintBack and paintNegtiveBack) and
 * the two flat radial faces. Front versus back is decided per angle against a threshold from
 * get_sin_theta, which depends on the projection's elevation and focus and on the radius.
 * getBackPie3d and getFrontPie3d cut the slice into new IFPie3D pieces on each side of that
 * threshold. setAttribute must run before any drawing or hit test, because projection starts null.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartUtils;

import java.util.ArrayList;

public class IFPie3D extends IFSpecialGlyph implements IFShape, IFAnimationSetter {

    /**
     * Half and full turn in degrees, used to mirror angles (a becomes 180 − a) and to normalise
     * them into [0, 360).
     */
    private static final double PIE_ANGLE = 180.0d;
    private static final double ROUND_ANGLE = 360.0d;
    private static final double HALF = 0.5d;

    private float x = 0.0f;
    private float y = 0.0f;
    /**
     * Projected height of the top face; getArc2D adds a depth to it, so the bottom face sits at
     * start_y + depth.
     */
    private float start_y = 0.0f;
    private float depth = 0.0f;
    private float radius = 0.0f;

    /**
     * Start angle and span in degrees; draw and paint scale extent by factor for a single call and
     * then put it back.
     */
    private float start = 0.0f;
    private float extent = 0.0f;
    private IFProjection projection = null;

    private IFColorInfo colorInfo = null;
    /**
     * Animation fraction applied to extent, but only while lastShape is null.
     */
    private float factor = 1.0f;

    private IFShape lastShape = null;

    /**
     * Set to false on split pieces whose start or end edge is an artificial cut; nothing in this
     * class reads them, they are only exposed through the getters.
     */
    private boolean startEnable = true;
    private boolean endEnable = true;


    /**
     * Only size and depth are fixed here; colorInfo starts as a fresh IFColorInfo and the geometry
     * stays zero or null until setAttribute.
     */
    public IFPie3D(double start_y, double depth, double r) {
        this.start_y = (float) start_y;
        this.depth = (float) depth;
        this.radius = (float) r;
        this.colorInfo = new IFColorInfo();
    }

    public void setAttribute(float x, float y, float start, float extent, IFProjection projection) {
        this.x = x;
        this.y = y;
        this.start = start;
        this.extent = extent;
        this.projection = projection;
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * Stores the reference as given, so split pieces built below share one colour object with this
     * slice.
     */
    public void setColorInfo(IFColorInfo info) {
        this.colorInfo = info;
    }

    public double getExtent() {
        return this.extent;
    }

    public double getStart() {
        return this.start;
    }

    /**
     * 绘制 Pie 的起始边和结束边
     */
    @Override
    public void paint(Canvas graphics2D, Paint paint) {

        // The scaled extent is restored afterwards; without that, every frame would shrink it
        // again (extent 120, factor 0.5 paints 60 and then returns to 120, not 60, then 30).
        float oldExtent = extent;

        if (this.lastShape == null) {
            extent *= factor;
        }

        this.paintStartSide(graphics2D, paint);
        this.paintEndSide(graphics2D, paint);

        extent = oldExtent;
    }

    @Override
    public void draw(Canvas graphics2D, Paint paint) {

        float oldExtent = extent;

        if (this.lastShape == null) {
            extent *= factor;
        }

        // The wall is painted before the top so the top face covers the wall's upper edge.
        this.paintBack(graphics2D, paint);
        this.paintTop(graphics2D, paint);
        extent = oldExtent;
    }

    /**
     * 点是否在pie的顶面区域内
     *
     * @param point2D 点的位置
     * @return 如果包含则返回true
     */
    @Override
    public boolean isContains(IFPoint2D point2D) {
        IFChartArc2D top = top();
        // Reflects the projected span across the 90/270 axis and normalises it: start 30 and
        // extent 60 give (180 − 30 − 60 + 360) % 360 = 90, end 150. This is the same conversion
        // paintTop uses before painting.
        double start = (PIE_ANGLE - top.getAngleStart() - top.getAngleExtent() + ROUND_ANGLE) % ROUND_ANGLE;
        double end = start + top.getAngleExtent();
        top.setStart((float) start);
        top.setEnd((float) end);
        return top.isContains(point2D);
    }

    /**
     * 获取pie的边框大小
     * 以顶面为参照
     *
     * @return 边框
     */
    @Override
    public IFChartRect getBounds2D() {
        // 简单的以矩形包裹对付下来
        return top().getBounds();
    }


    /**
     * 绘制左右两边
     */
    public void paintStartSide(Canvas graphics2D, Paint paint) {
        IFChartGeneralPath path = this.getStartSide();
        int c = this.colorInfo.getColor();

        // Both radial faces use the same adjusted shade of the base colour; the wall uses a
        // smaller shift (−0.1 on the last argument).
        c = IFChartUtils.getColorFromBaseColor(c, 0d, 0.1d, -0.15d);
        paint.setColor(c);
        path.paint(graphics2D, paint);
    }

    public void paintEndSide(Canvas graphics2D, Paint paint) {
        IFChartGeneralPath path = this.getEndSide();
        int c = this.colorInfo.getColor();

        c = IFChartUtils.getColorFromBaseColor(c, 0d, 0.1d, -0.15d);
        paint.setColor(c);
        path.paint(graphics2D, paint);
    }

    /**
     * 绘制顶面
     */
    public void paintTop(Canvas graphics2D, Paint paint) {

        IFChartArc2D top = this.top();

        // 半径
        float r = (float) top.getBounds().getWidth() / 2.0f;

        float radioX = (float) top.getBounds().getWidth() / 2.0f / r;
        float radioY = (float) top.getBounds().getHeight() / 2.0f / r;

        // Squashing the canvas turns the circular RadialGradient and an arc of radius r into the
        // projected ellipse; centres below are divided by the ratios so they land in place after
        // scaling.
        graphics2D.scale(radioX, radioY);

        int c = this.colorInfo.getColor();
        // The gradient runs from the adjusted colour c1 at the centre to the base colour at the
        // rim.
        int c1 = IFChartUtils.getColorFromBaseColor(c, 0.0d, -0.2d, 0.25d);
        float[] dist = {0.0f, 1.0f};
        int[] colors = {c1, c};

        RadialGradient radialGradient = new RadialGradient((float) (top.getCenterX() / radioX), (float) (top.getCenterY() / radioY),
                r, colors, dist, Shader.TileMode.REPEAT);


        paint.setShader(radialGradient);


        double start = (PIE_ANGLE - top.getAngleStart() - top.getAngleExtent() + ROUND_ANGLE) % ROUND_ANGLE;
        double end = start + top.getAngleExtent();
        IFChartArc2D arc = new IFChartArc2D(top.getCenterX() / radioX, top.getCenterY() / radioY, r,
                start, end, top.isUseCenter());

        arc.paint(graphics2D, paint);

        // Undoes the scale by hand, since this method does not save or restore the canvas.
        graphics2D.scale(1.0f / radioX, 1.0f / radioY);

        // Clears the shader, along with every other paint setting, so the next painter does not
        // inherit the gradient.
        paint.reset();

    }


    /**
     * The face along the start radius: top start point, down to bottom start, across to the bottom
     * centre, up to the top centre, closed into a quadrilateral.
     */
    public IFChartGeneralPath getStartSide() {

        IFChartArc2D top = this.getArc2D(0);
        IFChartArc2D bottom = this.getArc2D(this.depth);

        IFPoint2D topStart = top.getStartPoint();
        IFPoint2D topCenter = top.getCenterPoint();
        IFPoint2D bottomStart = bottom.getStartPoint();
        IFPoint2D bottomCenter = bottom.getCenterPoint();

        IFChartGeneralPath first = new IFChartGeneralPath();

        first.moveTo((float) topStart.getX(), (float) topStart.getY());
        first.lineTo((float) bottomStart.getX(), (float) bottomStart.getY());
        first.lineTo((float) bottomCenter.getX(), (float) bottomCenter.getY());
        first.lineTo((float) topCenter.getX(), (float) topCenter.getY());
        first.closePath();

        return first;
    }

    /**
     * Same quadrilateral as getStartSide but built on the arcs' end points, giving the face along
     * the end radius.
     */
    public IFChartGeneralPath getEndSide() {

        IFChartArc2D top = this.getArc2D(0);
        IFChartArc2D bottom = this.getArc2D(this.depth);

        IFPoint2D topStart = top.getEndPoint();
        IFPoint2D topCenter = top.getCenterPoint();
        IFPoint2D bottomStart = bottom.getEndPoint();
        IFPoint2D bottomCenter = bottom.getCenterPoint();

        IFChartGeneralPath first = new IFChartGeneralPath();

        first.moveTo((float) topStart.getX(), (float) topStart.getY());
        first.lineTo((float) bottomStart.getX(), (float) bottomStart.getY());
        first.lineTo((float) bottomCenter.getX(), (float) bottomCenter.getY());
        first.lineTo((float) topCenter.getX(), (float) topCenter.getY());
        first.closePath();

        return first;
    }

    /**
     * @return 获取 Pie 在指定深度处的弧线
     */
    public IFChartArc2D getArc2D(float depth) {

        // A depth of 0 gives the top face and this.depth the bottom; both use the same radius and
        // angles.
        IFChartArc2D arc = this.projection.projecteeArc(this.start_y + depth, radius, this.start, this.extent);

        // Keeps the arc's size and moves its frame by the slice offset (x, y) plus the arc's
        // centre and half its size.
        arc.setFrame(this.x + arc.getCenterX() + arc.getBounds().getWidth() / 2.0d,
                this.y + arc.getCenterY() + arc.getBounds().getHeight() / 2.0d,
                arc.getBounds().getWidth(), arc.getBounds().getHeight());

        return arc;
    }


    /**
     * @param graphics2D g2d
     */
    public void paintBack(Canvas graphics2D, Paint paint) {
        int c = this.colorInfo.getColor();

        c = IFChartUtils.getColorFromBaseColor(c, 0.0d, 0.1d, -0.1d);

        paint.setColor(c);

        IFChartArc2D top = this.top();

        IFChartArc2D bottom = this.bottom();

        // Java's % keeps the sign, so a negative angle stays negative; the tests below use sine
        // and still work.
        float start = (float) top.getAngleStart() % 360.0f;

        float end = (float) top.getAngleEnd() % 360.0f;

        float theta = (float) this.getTheta();

        IFChartGeneralPath path = null;

        // With theta = −10, the front band (sine below sin theta) runs from 180 − theta = 190 to
        // endAnlge = 350, a width of 180 + 2·theta = 160.
        float endAnlge = theta < 0 ? 360.0f + theta : theta;

        if (this.isAngleAtFront(start)) {
            if (!this.isAngleAtBack(end)) {
                // Both ends are in front. A span shorter than the front band fits inside it; a
                // longer one wraps round through the back, so the visible wall is two pieces: from
                // the band start to end, and from start to the band end.
                if (this.extent < 180.0f + 2.0f * theta) {
                    path = this.getSideArea(top, bottom, start, end);
                } else {
                    IFChartGeneralPath first = this.getSideArea(top, bottom, 180.0f - theta, end);
                    IFChartGeneralPath second = this.getSideArea(top, bottom, start, endAnlge);
                    path = new IFChartGeneralPath();
                    path.append(first, false);
                    path.append(second, false);
                }
            } else {
                // The slice enters the back at the band end, so the wall stops there.
                path = this.getSideArea(top, bottom, start, endAnlge);
            }
        } else if (this.isAngleAtFront(end)) {
            path = this.getSideArea(top, bottom, 180.0f - theta, end);
        } else {
            // Both ends are behind. The wall shows only if the span reaches over the whole front
            // band (at least 180 − 2·theta, which is 200 for theta = −10); otherwise an empty path
            // is painted.
            if (!(this.extent < 180.0f - 2.0f * theta)) {
                path = this.getSideArea(top, bottom, 180.0f - theta, endAnlge);
            } else {
                path = new IFChartGeneralPath();
            }
        }

        path.paint(graphics2D, paint);
    }

    /**
     * Used when the slice starts behind. The pieces are cut at 0 and 180 degrees, and a cut edge
     * gets its face flag turned off.
     */
    private void backPieBack(ArrayList<IFPie3D> pieList) {

        IFChartArc2D top = this.top();

        top.setUseCenter(false);

        // 获取后半部分 Pie
        double end = top.getAngleStart() + top.getAngleExtent();

        double theta = this.getTheta();

        if (!this.isAngleAtFront(end)) {
            // The whole span stays behind, so the slice is copied unchanged.
            if (this.extent < PIE_ANGLE - 2.0 * theta) {
                IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                pie3D.setAttribute(this.x, this.y, this.start, this.extent, projection);
                pie3D.setColorInfo(this.colorInfo);
                pieList.add(pie3D);
            } else {
                IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                // The span crosses the whole front, so it is cut into 0..end (start face off) and
                // start..180 (end face off).
                pie3D.setAttribute(this.x, this.y, 0, (float) ((this.start + this.extent) % ROUND_ANGLE), projection);
                pie3D.setColorInfo(this.colorInfo);
                pie3D.setStartEnable(false);

                IFPie3D pie3D_1 = new IFPie3D(start_y, depth, radius);
                pie3D_1.setAttribute(this.x, this.y, this.start, (float) ((PIE_ANGLE - this.start) % ROUND_ANGLE), projection);
                pie3D_1.setColorInfo(this.colorInfo);
                pie3D_1.setEndEnable(false);

                pieList.add(pie3D);
                pieList.add(pie3D_1);

            }
        } else {
            IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
            // The end is in front, so only start..180 is behind.
            pie3D.setAttribute(this.x, this.y, this.start, (float) ((PIE_ANGLE - this.start) % ROUND_ANGLE), projection);
            pie3D.setColorInfo(this.colorInfo);
            pie3D.setEndEnable(false);

            pieList.add(pie3D);
        }
    }


    /**
     * Returns the pieces of this slice that lie behind the threshold; the list is empty when none
     * do.
     */
    public IFPie3D[] getBackPie3d() {

        ArrayList<IFPie3D> pieList = new ArrayList<IFPie3D>();

        IFChartArc2D top = this.top();

        top.setUseCenter(false);

        double start = top.getAngleStart();
        double extent = top.getAngleExtent();
        double end = start + extent;

        double theta = this.getTheta();

        if (this.isAngleAtFront(start)) {
            if (this.isAngleAtBack(end)) {
                IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                // Start is in front and end behind, so the back piece runs from 0 to the end:
                // start 300, extent 120 gives 120 − (360 − 300) = 60, so 0..60.
                pie3D.setAttribute(this.x, this.y, 0, (float) (this.extent - (ROUND_ANGLE - this.start % ROUND_ANGLE)), projection);
                pie3D.setColorInfo(this.colorInfo);
                pie3D.setStartEnable(false);

                pieList.add(pie3D);
            } else {
                // Both ends are in front; only a span that wraps round through the back leaves a
                // back piece, the full 0..180 half with both faces off.
                if (!(this.extent < PIE_ANGLE + 2 * theta)) {
                    IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                    pie3D.setAttribute(this.x, this.y, 0, 180.0f, projection);
                    pie3D.setColorInfo(this.colorInfo);
                    pie3D.setStartEnable(false);
                    pie3D.setEndEnable(false);

                    pieList.add(pie3D);
                }
            }
        } else {
            backPieBack(pieList);
        }

        return pieList.toArray(new IFPie3D[pieList.size()]);
    }

    /**
     * Returns the front pieces, filling fields directly instead of calling setAttribute; factor
     * stays 1 and lastShape null in every piece.
     */
    public IFPie3D[] getFrontPie3d() {

        ArrayList<IFPie3D> pieList = new ArrayList<IFPie3D>();

        IFChartArc2D top = this.top();

        top.setUseCenter(false);

        double start = top.getAngleStart();
        double extent = top.getAngleExtent();
        double end = start + extent;

        double theta = this.getTheta();

        double endAnlge = theta < 0 ? ROUND_ANGLE + theta : theta;

        if (this.isAngleAtFront(start)) {
            frontPieFront(pieList);

        } else {
            if (this.isAngleAtFront(end)) {
                IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                pie3D.x = this.x;
                pie3D.y = this.y;
                pie3D.start = (float) 180;
                // Start behind, end in front: the front part runs from 180 to the end, so start
                // 100 and extent 120 give end 220 and a piece 180..220.
                pie3D.extent = (float) ((this.start + this.extent) % ROUND_ANGLE - 180);
                pie3D.projection = this.projection;
                pie3D.colorInfo = this.colorInfo;
                // 部分
                pieList.add(pie3D);
            } else {
                // Both ends are behind; the span covers the front only if it is at least the back
                // band's width, and then the whole 180..360 half is front.
                if (!(this.extent < 180.0 - 2.0 * theta)) {
                    IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                    pie3D.x = this.x;
                    pie3D.y = this.y;
                    pie3D.start = (float) 180;
                    pie3D.extent = (float) 180;
                    pie3D.projection = this.projection;
                    pie3D.colorInfo = this.colorInfo;

                    pieList.add(pie3D);
                }
            }
        }

        return pieList.toArray(new IFPie3D[pieList.size()]);
    }

    private void frontPieFront(ArrayList<IFPie3D> pieList) {
        IFChartArc2D top = this.top();

        double start = top.getAngleStart();
        double extent = top.getAngleExtent();
        double end = start + extent;

        double theta = this.getTheta();

        double endAnlge = theta < 0 ? ROUND_ANGLE + theta : theta;

        if (this.isAngleAtBack(end)) {
            IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
            pie3D.x = this.x;
            pie3D.y = this.y;
            pie3D.start = (float) this.start;
            // End behind: the piece runs from start to 360, so start 300 gives extent 60.
            pie3D.extent = (float) (ROUND_ANGLE - this.start % ROUND_ANGLE);
            pie3D.projection = this.projection;
            pie3D.colorInfo = this.colorInfo;


            pieList.add(pie3D);
        } else {
            // Both ends are in front but the span wraps through the back, so there is one piece
            // from start to 360 and another from 180 to the end.
            if (!(this.extent < 180.0 + 2.0 * theta)) {
                IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                pie3D.x = this.x;
                pie3D.y = this.y;
                pie3D.start = (float) this.start;
                pie3D.extent = (float) ((ROUND_ANGLE - this.start) % ROUND_ANGLE);
                pie3D.projection = this.projection;
                pie3D.colorInfo = this.colorInfo;
                pie3D.setStartEnable(false);

                IFPie3D pie3D_1 = new IFPie3D(start_y, depth, radius);
                pie3D_1.x = this.x;
                pie3D_1.y = this.y;
                pie3D_1.start = (float) 180;
                pie3D_1.extent = (float) ((this.start + this.extent) % ROUND_ANGLE - 180);
                pie3D_1.projection = this.projection;
                pie3D_1.colorInfo = this.colorInfo;
                pie3D_1.setEndEnable(false);

                pieList.add(pie3D);
                pieList.add(pie3D_1);
            } else {
                // Both ends are in front and the span is narrower than the front band, so the
                // slice is copied whole.
                IFPie3D pie3D = new IFPie3D(start_y, depth, radius);
                pie3D.x = this.x;
                pie3D.y = this.y;
                pie3D.start = (float) this.start;
                pie3D.extent = (float) this.extent;
                pie3D.projection = this.projection;
                pie3D.colorInfo = this.colorInfo;

                pieList.add(pie3D);
            }
        }
    }


    /**
     * 绘制负值数据的后面
     *
     * @param graphics2D g2d
     */
    public void paintNegtiveBack(Canvas graphics2D, Paint paint) {

        graphics2D.save();

        IFChartArc2D top = this.top();

        IFChartArc2D bottom = this.bottom();

        float start = (float) top.getAngleStart() % 360;

        float end = (float) (top.getAngleStart() + top.getAngleExtent()) % 360;

        float theta = (float) this.getTheta();

        IFChartGeneralPath path = null;

        // Mirrors paintBack for the back band, which runs from theta to 180 − theta (−10 to 190
        // for theta = −10); the caller's paint is used as given, and the canvas is saved and
        // restored.
        if (this.isAngleAtFront(start)) {
            if (this.isAngleAtBack(end)) {
                path = getSideArea(top, bottom, theta, end);
            } else {
                if (!(this.extent < 180f + 2 * theta)) {
                    path = getSideArea(top, bottom, theta, 180.0f - theta);
                } else {
                    path = new IFChartGeneralPath();
                }
            }
        } else {
            if (this.isAngleAtFront(end)) {
                path = getSideArea(top, bottom, start, 180.0f - theta);
            } else {
                if (this.extent < 180 - 2 * theta) {
                    path = getSideArea(top, bottom, start, end);
                } else {
                    IFChartGeneralPath first = getSideArea(top, bottom, theta, end);
                    IFChartGeneralPath second = getSideArea(top, bottom, start, 180 - theta);
                    path = new IFChartGeneralPath();
                    path.append(first, false);
                    path.append(second, false);
                }
            }
        }

        path.paint(graphics2D, paint);

        graphics2D.restore();
    }


    /**
     * Builds one closed band: top arc from startAngle to endAngle, a line down to the bottom at
     * endAngle, then the bottom arc traced back from endAngle to startAngle, so the outline fills
     * as a single wall strip.
     */
    private IFChartGeneralPath getSideArea(IFChartArc2D top, IFChartArc2D bottom, float startAngle, float endAngle) {
        IFChartGeneralPath side = new IFChartGeneralPath();
        IFChartGeneralPath topArc = top.getShapeWithStartEnd(startAngle, endAngle, false);
        IFChartGeneralPath bottomArc = bottom.getCounterclockwiseShapeWithStartEnd(startAngle, endAngle, false);
        IFPoint2D topStart = top.getPointWithAngle(startAngle);
        IFPoint2D bottomEnd = bottom.getPointWithAngle(endAngle);
        side.moveTo((float) topStart.getX(), (float) topStart.getY());
        side.append(topArc, true);
        side.lineTo((float) bottomEnd.getX(), (float) bottomEnd.getY());
        side.append(bottomArc, true);
        side.closePath();
        return side;
    }

    public IFPoint2D topMiddleEdgePoint() {
        IFChartArc2D topArc = this.top();
        // Parametric point on the top frame at the middle of the span, with the angle negated. A
        // middle angle of 90 gives cos 0 and sin −1, so the point is (getX + width/2, getY), the
        // top centre of the frame.
        double angle = Math.toRadians(-(topArc.getAngleStart() + topArc.getAngleExtent() / 2d));
        double x = topArc.getX() + topArc.getWidth() * (Math.cos(angle) * HALF + HALF);
        double y = topArc.getY() + topArc.getHeight() * (Math.sin(angle) * HALF + HALF);
        return new IFPoint2D(x, y);
    }

    /**
     * 获取Pei顶面
     */
    public IFChartArc2D top() {
        return this.getArc2D(0);
    }

    /**
     * 获取Pei底面
     */
    public IFChartArc2D bottom() {
        return this.getArc2D(depth);
    }

    private double getTheta() {
        // Negative whenever get_sin_theta is positive, and then isAngleAtFront(a) reduces to
        // sin(a) < sin(theta).
        return Math.toDegrees(Math.asin(-this.get_sin_theta()));
    }

    private boolean isAngleAtFront(double angle) {
        // With threshold 0.0577: 270° (sin −1) counts as front, while 90° and 180° (sin 1 and 0)
        // count as back.
        return Math.sin(Math.toRadians(angle)) < -this.get_sin_theta();
    }

    private boolean isAngleAtBack(double angle) {
        return !this.isAngleAtFront(angle);
    }

    private double get_sin_theta() {

        double elevation = Math.toRadians(this.projection.getElevation());

        int focus = this.projection.getFocus();

        double y = Math.pow(Math.sin(elevation), 2);
        double x = Math.cos(elevation);

        // Computes radius · sin²(elevation) / cos(elevation) / focus. For elevation 30, focus 500
        // and radius 100: 100 · 0.25 / 0.866 / 500 ≈ 0.0577, so theta ≈ −3.3° and the front band
        // is about 173.4° wide.
        double rst = this.radius * y / x / focus;

        return rst;
    }

    public IFPoint2D getTopArcCenterPoint() {

        IFChartArc2D top = this.top();

        IFPoint2D middle = top.getCenterPoint();

        // Midpoint between the top arc's getX/getY corner and its centre point.
        return new IFPoint2D((top.getX() + middle.getX()) / 2, (top.getY() + middle.getY()) / 2);
    }


    @Override
    public IFShape getShape() {
        return this;
    }

    /**
     * Ignored; getAnimationType and getAnimationObject always return null.
     */
    @Override
    public void setAnimationType(IFAnimationType type) {

    }

    @Override
    public IFAnimationType getAnimationType() {
        return null;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return null;
    }

    /**
     * Only applies in draw and paint while no lastShape has been set.
     */
    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Any non-null value turns off the factor scaling in draw and paint.
     */
    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    public boolean isStartEnable() {
        return startEnable;
    }

    public void setStartEnable(boolean startEnable) {
        this.startEnable = startEnable;
    }

    public boolean isEndEnable() {
        return endEnable;
    }

    public void setEndEnable(boolean endEnable) {
        this.endEnable = endEnable;
    }
}
