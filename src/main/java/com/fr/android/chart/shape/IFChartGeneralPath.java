/*
 * Records a path as parallel lists of end points, segment kinds and control points, and mirrors
 * every command into an Android Path, so the same geometry can be drawn directly or replayed point
 * by point. Drawing goes through draw (stroke) or paint (fill) into drawPath, which dispatches on
 * actionPlot to a routine that rebuilds a temporary path from the stored points, scaled by the
 * progress value factor and optionally interpolated from lastShape or toward centerPoint.
 * isContains tests the stored Path, or for line plots a band built around the line. Radar modes
 * read centerPoint, so it must be set before drawing in those modes.
 */
package com.fr.android.chart.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.base.IFArrayUtils;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.AffineTransform;
import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFChartGeneralPath extends Shape implements IFShape, IFAnimationSetter {

    /**
     * x, y, type and ctrl are parallel: index i holds one command's end point, kind and control
     * data. Every command method appends to all four and to path, so their sizes stay equal.
     */
    private List<Float> x = new ArrayList<Float>();
    private List<Float> y = new ArrayList<Float>();
    private List<IFPathMoveType> type = new ArrayList<IFPathMoveType>();
    @SuppressWarnings({"NullableProblems", "rawtypes"})
	private List ctrl = new ArrayList(); //可能有两个点，所以存一个对象
    /**
     * Receives every command as it is added. It is what NONE mode draws, what bounds and intersect
     * measure, and what isContains tests for non-line plots.
     */
    private Path path = new Path();
    /**
     * Read by every animated draw mode. At 1 the animated modes reach the stored shape, except
     * radar-disappear, which draws nothing at 1 or above.
     */
    private float factor = 1;   // 属于0到1之间的某个值，len = factor * path.length
    /**
     * Radar modes scale each vertex about this point, so it must be non-null whenever actionPlot
     * is RADAR or RADAR_DISAPPEAR and the path has points.
     */
    private IFPoint2D centerPoint = null;
    /**
     * When set, area and top-fold-line drawing interpolate each index from this shape's point at
     * the same index instead of from the mirrored point of this path.
     */
    private IFChartGeneralPath lastShape = null;
    private boolean isXYScatter = false;
    /**
     * True makes the high-low line grow from its larger y toward its smaller y; false grows it the
     * other way.
     */
    private boolean upDown = false;
    private double yZero = 0;
    /**
     * Selects the right-to-left reveal and the matching hit band for line plots.
     */
    private boolean axisReversed = false;

    private IFChartActionPlot actionPlot = IFChartActionPlot.NONE;

    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    /**
     * Passed through IFHelper.calculateSize to get the half-width of the band isContains builds
     * around a line.
     */
    private static final int GAP = 20;

    public void setActionPlot(IFChartActionPlot actionPlot) {
        this.actionPlot = actionPlot;
    }

    public void setCenterPoint(IFPoint2D centerPoint) {
        this.centerPoint = centerPoint;
    }

    /**
     * An out-of-range index yields 0 instead of throwing, so callers such as the interpolation
     * code can read a shorter lastShape without a bounds check.
     */
    public float getX(int index) {
        if (index < x.size() && index >= 0) {
            return x.get(index).floatValue();
        }

        return 0f;
    }

    /**
     * Returns a new array, so changing it does not touch the stored list.
     */
    public Float[] getXX() {
        return x.toArray(new Float[x.size()]);
    }

    public int getXSize() {
        return x.size();
    }

    public float getY(int index) {
        if (index < y.size() && index >= 0) {
            return y.get(index).floatValue();
        }

        return 0f;
    }

    public Float[] getYY() {
        return y.toArray(new Float[y.size()]);
    }

    /**
     * Returns null when out of range; callers that cast the result for quad or curve entries would
     * then fail on dereference.
     */
    public Object getCtrl(int index) {
        if (index < ctrl.size() && index >= 0) {
            return ctrl.get(index);
        }

        return null;
    }

    /**
     * Out of range falls back to MOVE_TO, so a replay past the end starts a new subpath rather
     * than throwing.
     */
    public IFPathMoveType getType(int index) {
        if (index >= 0 && index < type.size()) {
            return type.get(index);
        }

        return IFPathMoveType.MOVE_TO;
    }

    public void setAxisReversed(boolean isAxisRe){
        axisReversed = isAxisRe;
    }

    /**
     * Only x is checked; the parallel lists make this equal to checking any of them.
     */
    public boolean isEmpty() {
    	return x.isEmpty();
    }

    public IFChartGeneralPath() {
        if (path == null) {
            path = new Path();
        }
        // Clears the lists and the Path together so the parallel invariant holds from the start.
        reset();
        factor = 1.0F;
    }

    /**
     * Replays string arrays, one command per index: types[i] is parsed as an integer kind, a
     * quad's ctrls[i] is split on "qt" into two control values, and a cubic's on "ct" into four.
     * The y, types and ctrls arrays must be at least as long as x. Kinds matching none of the
     * branches are skipped.
     */
    public IFChartGeneralPath(String[] x, String[] y, String[] types, String[] ctrls) {
        if (path == null) {
            path = new Path();
        }
        reset();
        factor = 1.0F;
        // An empty x or y array leaves the path empty.
        if (IFArrayUtils.isEmpty(x) || IFArrayUtils.isEmpty(y)) {
            return;
        }
        for (int i = 0; i < x.length; i++) {
            IFPathMoveType type = IFPathMoveType.parse(Integer.valueOf(types[i]));
            if (type == IFPathMoveType.MOVE_TO) {
                moveTo(Float.valueOf(x[i]), Float.valueOf(y[i]));
            } else if (type == IFPathMoveType.LINE_TO) {
                lineTo(Float.valueOf(x[i]), Float.valueOf(y[i]));
            } else if (type == IFPathMoveType.QUAD_TO) {
                String[] tmp = ctrls[i].split("qt");
                quadTo(Float.valueOf(tmp[0]), Float.valueOf(tmp[1]), Float.valueOf(x[i]), Float.valueOf(y[i]));
            } else if (type == IFPathMoveType.CURVE_TO) {
                String[] tmp = ctrls[i].split("ct");
                curveTo(Float.valueOf(tmp[0]), Float.valueOf(tmp[1]), Float.valueOf(tmp[2]), Float.valueOf(tmp[3]), Float.valueOf(x[i]), Float.valueOf(y[i]));
            } else if (type == IFPathMoveType.CLOSE) {
                closePath();
            }
        }
    }

    /**
     * Replays a JSON object whose "x" and "y" arrays hold end points. An optional "type" array
     * holds kinds, and a "ctrl" array holds objects with keys x and y for a quad, or x0, y0, x1
     * and y1 for a cubic. Coordinates are read with optInt, so fractions are dropped, e.g. 12.7
     * becomes 12.
     */
    public IFChartGeneralPath(JSONObject options) {
        if (path == null) {
            path = new Path();
        }
        reset();
        factor = 1.0F;
        // A null object yields an empty path; a missing "x" array is not guarded and fails at
        // xs.length().
        if (options == null) {
            return;
        }
        JSONArray xs = options.optJSONArray("x");
        JSONArray ys = options.optJSONArray("y");
        JSONArray types = options.optJSONArray("type");
        JSONArray ctrls = options.optJSONArray("ctrl");
        for (int i = 0; i < xs.length(); i++) {
            // Without a "type" array every index is parsed from the kind 1.
            IFPathMoveType type = IFPathMoveType.parse(types == null ? 1 : types.optInt(i));
            // Index 0 always becomes a moveTo whatever its kind, so the Path never begins with a
            // segment that has no start.
            if (!(type == IFPathMoveType.MOVE_TO || i == 0)) {
                if (type == IFPathMoveType.LINE_TO) {
                    lineTo(xs.optInt(i), ys.optInt(i));
                } else if (type == IFPathMoveType.QUAD_TO) {
                    JSONObject ctrl = ctrls.optJSONObject(i);
                    quadTo(ctrl.optInt("x"), ctrl.optInt("y"), xs.optInt(i), ys.optInt(i));
                } else if (type == IFPathMoveType.CURVE_TO) {
                    JSONObject ctrl = ctrls.optJSONObject(i);
                    curveTo(ctrl.optInt("x0"), ctrl.optInt("y0"), ctrl.optInt("x1"), ctrl.optInt("y1"), xs.optInt(i), ys.optInt(i));
                } else if (type == IFPathMoveType.CLOSE) {
                    closePath();
                }
            } else {
                moveTo(xs.optInt(i), ys.optInt(i));
            }
        }
    }

    /**
     * moveTo, lineTo, quadTo and curveTo each append one entry to every parallel list and issue
     * the same command on path.
     */
    public void moveTo(float fx, float fy) {
        type.add(IFPathMoveType.MOVE_TO);
        x.add(fx);
        y.add(fy);
        ctrl.add(null);
        path.moveTo(fx, fy);
    }

    public void lineTo(float fx, float fy) {
        type.add(IFPathMoveType.LINE_TO);
        x.add(fx);
        y.add(fy);
        ctrl.add(null);
        path.lineTo(fx, fy);
    }

    public void quadTo(float aCPx, float aCPy, float fx, float fy) {
        type.add(IFPathMoveType.QUAD_TO);
        x.add(fx);
        y.add(fy);
        // The end point goes in x and y and the control point in ctrl, so replay code can treat
        // every kind's x and y uniformly as the end point.
        ctrl.add(new IFPoint2D(aCPx, aCPy));
        path.quadTo(aCPx, aCPy, fx, fy);
    }

    public void computeBounds(RectF bounds, boolean ext) {
        path.computeBounds(bounds, ext);
    }
    
    /**
     * Builds a new path by passing every end point and control point through at and replaying them
     * with the command methods, so the copy's lists and Path agree. This shape is left unchanged,
     * and entries of unmatched kinds are dropped.
     */
    public IFChartGeneralPath transform(AffineTransform at) {
    	IFChartGeneralPath newPath = new IFChartGeneralPath();
    	for (int i = 0; i < x.size(); i++) {
    		if (type.get(i) == IFPathMoveType.MOVE_TO) {
    			IFPoint2D ptDst = at.transform(new IFPoint2D(x.get(i).floatValue(), y.get(i).floatValue()), null);
    			newPath.moveTo((float)ptDst.getX(), (float)ptDst.getY());
    		} else if (type.get(i) == IFPathMoveType.LINE_TO) {
    			IFPoint2D ptDst = at.transform(new IFPoint2D(x.get(i).floatValue(), y.get(i).floatValue()), null);
    			newPath.lineTo((float)ptDst.getX(), (float)ptDst.getY());
    		} else if (type.get(i) == IFPathMoveType.QUAD_TO) {
    			IFPoint2D ptDst = at.transform(new IFPoint2D(x.get(i).floatValue(), y.get(i).floatValue()), null);
    			IFPoint2D ctrl = at.transform((IFPoint2D)getCtrl(i), null);
    			newPath.quadTo((float)ctrl.getX(), (float)ctrl.getY(), (float)ptDst.getX(), (float)ptDst.getY());
    		} else if (type.get(i) == IFPathMoveType.CURVE_TO) {
    			IFPoint2D ptDst = at.transform(new IFPoint2D(x.get(i).floatValue(), y.get(i).floatValue()), null);
    			// A cubic's ctrl entry is the two-element array written by curveTo, in the same
    			// order.
    			IFPoint2D[] point2Ds = (IFPoint2D[]) ctrl.get(i);
    			IFPoint2D ctrl0 = at.transform(point2Ds[0], null);
    			IFPoint2D ctrl1 = at.transform(point2Ds[1], null);
    			newPath.curveTo((float)ctrl0.getX(), (float)ctrl0.getY(), (float)ctrl1.getX(), (float)ctrl1.getY(), (float)ptDst.getX(), (float)ptDst.getY());
    		} else if (type.get(i) == IFPathMoveType.CLOSE) {
    			newPath.closePath();
    		}
    		
    	}
    	return newPath;
    }

    public void curveTo(float aCP1x, float aCP1y, float aCP2x, float aCP2y, float fx, float fy) {
        type.add(IFPathMoveType.CURVE_TO);
        x.add(fx);
        y.add(fy);
        // Both control points are kept in one array so ctrl still holds one entry per command.
        IFPoint2D[] cps = new IFPoint2D[2];
        cps[0] = new IFPoint2D(aCP1x, aCP1y);
        cps[1] = new IFPoint2D(aCP2x, aCP2y);
        ctrl.add(cps);
        path.cubicTo(aCP1x, aCP1y, aCP2x, aCP2y, fx, fy);
    }

    /**
     * Closes by drawing a line back to the most recent MOVE_TO point rather than calling
     * Path.close, and stores a CLOSE entry carrying that point. Replay code can then treat CLOSE
     * like any other point. Example: moveTo(0,0), lineTo(10,0), lineTo(10,10), closePath appends
     * CLOSE at (0,0) and the size becomes 4.
     */
    public void closePath() {
        for (int i = type.size() - 1; i >= 0; i--) {
            if (type.get(i) == IFPathMoveType.MOVE_TO) {
                type.add(IFPathMoveType.CLOSE);
                x.add(x.get(i));
                y.add(y.get(i));
                path.lineTo(x.get(i), y.get(i));
                ctrl.add(null);
                return;
            }
        }
        // With no commands there is no start to return to, so nothing is added.
        if (type.isEmpty()) {
            return;
        }
        // With no MOVE_TO in the lists, index 0 serves as the start point.
        type.add(IFPathMoveType.CLOSE);
        x.add(x.get(0));
        y.add(y.get(0));
        ctrl.add(null);
        path.lineTo(x.get(0), y.get(0));
    }

    /**
     * Copies another general path command by command, or traces a rectangle. Other IFShape types
     * are ignored.
     */
    public void append(IFShape shape, boolean combine) {
        if (shape instanceof IFChartGeneralPath) {
            IFChartGeneralPath newPath = (IFChartGeneralPath) shape;
            for (int i = 0; i < newPath.getXSize(); i++) {
                // When combine is true, the other path's first point is joined with a line instead
                // of its move, so the two become one continuous subpath.
                if (i == 0 && combine) {
                    lineTo(newPath.getX(i), newPath.getY(i));
                } else {

                    IFPathMoveType type = newPath.getType(i);

                    if (type == IFPathMoveType.MOVE_TO) {
                        moveTo(newPath.getX(i), newPath.getY(i));
                    } else if (type == IFPathMoveType.LINE_TO) {
                        lineTo(newPath.getX(i), newPath.getY(i));
                    } else if (type == IFPathMoveType.CURVE_TO) {
                        IFPoint2D[] point2ds = (IFPoint2D[]) newPath.getCtrl(i);
                        curveTo((float) point2ds[0].getX(), (float) point2ds[0].getY(),
                                (float) point2ds[1].getX(), (float) point2ds[1].getY(),
                                newPath.getX(i), newPath.getY(i));
                    } else if (type == IFPathMoveType.QUAD_TO) {
                        IFPoint2D point = (IFPoint2D) newPath.getCtrl(i);
                        quadTo((float) point.getX(), (float) point.getY(),
                                newPath.getX(i), newPath.getY(i));
                    } else if (type == IFPathMoveType.CLOSE) {
                        // closePath here closes back to the latest move in this path, which after
                        // the copy is the other path's last move, or this path's own when combine
                        // replaced it.
                        closePath();
                    }
                }

            }
        } else if (shape instanceof IFChartRect) {
            // The rectangle becomes four corners plus a close. Example: x 0, y 0, width 10, height
            // 5 gives (0,0), (10,0), (10,5), (0,5), then CLOSE back to (0,0).
            IFChartRect newPath = (IFChartRect) shape;
            float x = (float) newPath.getX();
            float y = (float) newPath.getY();
            float width = (float) newPath.getWidth();
            float height = (float) newPath.getHeight();
            moveTo(x, y);
            lineTo(x + width, y);
            lineTo(x + width, y + height);
            lineTo(x, y + height);
            closePath();
        }
    }

    /**
     * All four lists and path are cleared together; clearing only some would break the index
     * pairing the replay code relies on.
     */
    public void reset() {
        ctrl.clear();
        x.clear();
        y.clear();
        type.clear();
        path.reset();
    }

    /**
     * draw strokes and paint fills. Both change the caller's paint style and leave it changed.
     */
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        drawPath(canvas, paint);
    }

    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        drawPath(canvas, paint);
    }

    /**
     * The empty check shields the modes below that read index 0 or the last index without checking
     * size.
     */
    private void drawPath(Canvas canvas, Paint paint) {
        if (x == null || x.size() == 0) {
            return;
        }

        paint.setAntiAlias(true);
        // setFlags replaces all of the paint's flags with the anti-alias flag alone.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        switch (actionPlot) {
            case NONE:
                canvas.drawPath(path, paint);
                break;
            case AREA:
                drawAreaPath(canvas, paint);
                break;
            case RADAR:
                drawRadarPath(canvas, paint);
                break;
            case RADAR_DISAPPEAR:
                drawRadarDisappear(canvas, paint);
                break;
            case LINE:
                drawLinePath(canvas, paint);
                break;
            case XY:
                drawXYPath();
                break;
            case TOPFOLDLINE:
                drawTopFoldLinePath(canvas, paint);
                break;
            case HIGHLOWLINE:
                drawHighLowLine(canvas, paint);
                break;
            default:
                canvas.drawPath(path, paint);
        }
    }

    /**
     * Uses the x of the first point and the y values of the first two points. The two y values are
     * ordered so minY <= maxY, then a segment grows from one end toward the other by factor.
     * Example: y0 = 100, y1 = 40, factor 0.5 gives minY 40 and maxY 100; with upDown false the
     * line runs from y 40 to 70. At least two points are needed.
     */
    private void drawHighLowLine(Canvas canvas, Paint paint) {
        float x = this.x.get(0).floatValue();
        float minY = this.y.get(1).floatValue();
        float maxY = this.y.get(0).floatValue();
        if (minY > maxY) {
            minY = this.y.get(0).floatValue();
            maxY = this.y.get(1).floatValue();
        }
        IFChartGeneralPath line = new IFChartGeneralPath();
        if (upDown) {
            line.moveTo(x, maxY);
            float y = maxY + (minY - maxY) * factor;
            line.lineTo(x, y);
            line.draw(canvas, paint);
        } else {
            line.moveTo(x, minY);
            float y = minY + (maxY - minY) * factor;
            line.lineTo(x, y);
            line.draw(canvas, paint);
        }
    }

    private void drawAreaPath(Canvas canvas, Paint paint) {
        defaultAreaAction(canvas, paint, lastShape);
    }

    /**
     * Scales each vertex toward centerPoint by factor: p' = c + (p - c) * factor. Example: center
     * (100,100), vertex (160,100), factor 0.5 gives (130,100). Only move, line and close entries
     * are replayed; quad and cubic entries are dropped.
     */
    private void drawRadarPath(Canvas canvas, Paint paint) {
        if(animationType == IFAnimationType.CHOSEN){
            float width = IFHelper.calculateSize(paint.getStrokeWidth());
            // The blur radius is the scaled stroke width, with a minimum of 2. The mask filter
            // stays on the paint after this call.
            width = width<2?2:width;
            BlurMaskFilter filter = new BlurMaskFilter((int) width,
                    BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(filter);

        }

        IFChartGeneralPath linePath = new IFChartGeneralPath();
        for (int i = 0; i < x.size(); i++) {
            double cx = centerPoint.getX();
            double cy = centerPoint.getY();
            float x = (float) (cx + (this.x.get(i).floatValue() - cx) * factor);
            float y = (float) (cy + (this.y.get(i).floatValue() - cy) * factor);
            IFPathMoveType type = this.type.get(i);
            if (type == IFPathMoveType.MOVE_TO) {
                linePath.moveTo(x, y);
            } else if (type == IFPathMoveType.LINE_TO) {
                linePath.lineTo(x, y);
            } else if (type == IFPathMoveType.CLOSE) {
                // The temporary path closes to its own latest move, which is the already scaled
                // start, so the close stays consistent with the scaled shape.
                linePath.closePath();
            }
        }

        if(paint.getStyle() == Paint.Style.STROKE){
            linePath.draw(canvas, paint);
        }else{
            // The fill is drawn at alpha 127, roughly half opacity, so gridlines beneath stay
            // visible. This alpha also stays on the paint.
            paint.setAlpha(127);
            linePath.paint(canvas, paint);
        }
    }

    /**
     * Runs the radar growth in reverse: p' = p + (c - p) * factor, so vertices slide into the
     * center as factor rises. Example: vertex (160,100), center (100,100), factor 0.25 gives
     * (145,100). At factor 1 or more every vertex would sit on the center, so drawing is skipped.
     */
    private void drawRadarDisappear(Canvas canvas, Paint paint) {
        if(factor>=1){
            return;
        }
        IFChartGeneralPath linePath = new IFChartGeneralPath();
        for(int i=0; i<x.size(); i++){
            double cx = centerPoint.getX();
            double cy = centerPoint.getY();
            float x = (float) (this.x.get(i).floatValue() + (cx-this.x.get(i).floatValue())* factor );
            float y = (float) (this.y.get(i).floatValue() + (cy-this.y.get(i).floatValue())* factor );
            IFPathMoveType type = this.type.get(i);
            if (type == IFPathMoveType.MOVE_TO) {
                linePath.moveTo(x, y);
            } else if (type == IFPathMoveType.LINE_TO) {
                linePath.lineTo(x, y);
            } else if (type == IFPathMoveType.CLOSE) {
                linePath.closePath();
            }
        }

        if(paint.getStyle() == Paint.Style.STROKE){
            linePath.draw(canvas, paint);
        }else{
            paint.setAlpha(127);
            linePath.paint(canvas, paint);
        }
    }

    private void usePointsDrawPath(Canvas canvas, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < getXSize(); i++) {
            if (i + 1 >= getXSize()) {
                continue;
            }
            float ix = getX(i);
            float iy = getY(i);
            IFPathMoveType itype = type.get(i + 1);
            if (itype == IFPathMoveType.MOVE_TO || i == 0) {
                path.moveTo(ix, iy);
                continue;
            }
            if (itype == IFPathMoveType.LINE_TO
                    || type.get(i + 1) == IFPathMoveType.CLOSE) {
                path.lineTo(getX(i + 1), getY(i + 1));
                continue;
            }
            if (itype == IFPathMoveType.QUAD_TO) {
                IFPoint2D pp = (IFPoint2D) ctrl.get(i + 1);
                path.quadTo((float) pp.getX(), (float) pp.getY(), x.get(i + 1).floatValue(), y.get(i + 1).floatValue());
                continue;
            }
            if (itype == IFPathMoveType.CURVE_TO) {
                IFPoint2D[] pp = (IFPoint2D[]) ctrl.get(i + 1);
                path.cubicTo((float) pp[0].getX(), (float) pp[0].getY(), (float) pp[1].getX(), (float) pp[1].getY(), getX(i + 1), y.get(i + 1).floatValue());
                continue;
            }
            if (itype == IFPathMoveType.CLOSE) {
                path.close();
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Handles one index in the first half of an area outline. The point grows from its mirrored
     * index pathLength - 1 - i, usually the matching baseline point, toward its own position: p =
     * start + factor * (p - start). Example: pathLength 6, i = 1 mirrors index 4; top y 20 and
     * bottom y 100 at factor 0.25 give y 80. With oldShape, the start is oldShape's point at the
     * same index instead.
     */
    private void topArea(IFChartGeneralPath generalPath, IFChartGeneralPath curvePath, int i, IFChartGeneralPath oldShape, int pathLength) {
        float x1 = this.x.get(i).floatValue();
        float y1 = this.y.get(i).floatValue();
        float x2 = this.x.get(pathLength - 1 - i).floatValue();
        float y2 = this.y.get(pathLength - 1 - i).floatValue();
        if (oldShape != null) {
            x2 = oldShape.getX(i);
            y2 = oldShape.getY(i);
        }
        float x = x2 + factor * (x1 - x2);
        float y = y2 + factor * (y1 - y2);
        IFPathMoveType type = this.type.get(i);
        if (type == IFPathMoveType.MOVE_TO) {
            // Any pending curve points are handed to IFChartUtils.curveTo before a straight
            // command, so segments stay in order.
            IFChartUtils.curveTo(generalPath, curvePath);
            curvePath.reset();
            generalPath.moveTo(x, y);
        } else if (type == IFPathMoveType.LINE_TO) {
            IFChartUtils.curveTo(generalPath, curvePath);
            curvePath.reset();
            generalPath.lineTo(x, y);
        } else if (type == IFPathMoveType.CLOSE) {
            IFChartUtils.curveTo(generalPath, curvePath);
            curvePath.reset();
            generalPath.closePath();
        } else if (type == IFPathMoveType.QUAD_TO) {
            // Quad and cubic entries are not replayed with their stored control points. Their
            // interpolated end points are collected in curvePath, starting from generalPath's last
            // point, and passed on at the next flush.
            if (curvePath.x.isEmpty()) {
                curvePath.moveTo(generalPath.getX(generalPath.getXSize() - 1), generalPath.getY(generalPath.y.size() - 1));
            }
            curvePath.lineTo(x, y);
        } else if (type == IFPathMoveType.CURVE_TO) {
            if (curvePath.x.isEmpty()) {
                curvePath.moveTo(generalPath.getX(generalPath.getXSize() - 1), generalPath.getY(generalPath.y.size() - 1));
            }
            curvePath.lineTo(x, y);
        }
    }

    /**
     * Handles one index in the second half. It flushes pending curve points first so the top edge
     * is finished before the bottom begins.
     */
    private void botArea(IFChartGeneralPath generalPath, IFChartGeneralPath curvePath, int i, IFChartGeneralPath oldShape) {
        IFChartUtils.curveTo(generalPath, curvePath);
        curvePath.reset();
        float x = this.x.get(i).floatValue();
        float y = this.y.get(i).floatValue();
        // Without oldShape, bottom points are used as they are, so the baseline stays put while
        // the top grows. With oldShape, end points and control points move from the old values by
        // factor.
        if (oldShape != null) {
            float oldX = oldShape.getX(i);
            float oldY = oldShape.getY(i);
            x = oldX + factor * (x - oldX);
            y = oldY + factor * (y - oldY);
        }
        IFPathMoveType type = this.type.get(i);
        if (type == IFPathMoveType.MOVE_TO) {
            generalPath.moveTo(x, y);
        } else if (type == IFPathMoveType.LINE_TO) {
            generalPath.lineTo(x, y);
        } else if (type == IFPathMoveType.CLOSE) {
            generalPath.closePath();
        } else if (type == IFPathMoveType.QUAD_TO) {
            IFPoint2D cPoint = (IFPoint2D) ctrl.get(i);
            float cpx = (float) cPoint.getX();
            float cpy = (float) cPoint.getY();
            if (oldShape != null) {
                // oldShape must hold a control entry of the same kind at this index, or the cast
                // or dereference fails.
                IFPoint2D oldPoint = (IFPoint2D) oldShape.getCtrl(i);
                float oldPx = (float) oldPoint.getX();
                float oldPy = (float) oldPoint.getY();
                cpx = oldPx + factor * (cpx - oldPx);
                cpy = oldPy + factor * (cpy - oldPy);
            }
            generalPath.quadTo(cpx, cpy, x, y);
        } else if (type == IFPathMoveType.CURVE_TO) {

            IFPoint2D[] cPoints = (IFPoint2D[]) ctrl.get(i);
            float cpx1 = (float) cPoints[0].getX();
            float cpy1 = (float) cPoints[0].getY();
            float cpx2 = (float) cPoints[1].getX();
            float cpy2 = (float) cPoints[1].getY();

            if (oldShape != null) {
                IFPoint2D[] oldPoints = (IFPoint2D[])oldShape.getCtrl(i);
                float oldPx1 = (float) oldPoints[0].getX();
                float oldPy1 = (float) oldPoints[0].getY();
                float oldPx2 = (float) oldPoints[1].getX();
                float oldPy2 = (float) oldPoints[1].getY();
                cpx1 = oldPx1 + factor * (cpx1 - oldPx1);
                cpy1 = oldPy1 + factor * (cpy1 - oldPy1);
                cpx2 = oldPx2 + factor * (cpx2 - oldPx2);
                cpy2 = oldPy2 + factor * (cpy2 - oldPy2);
            }

            generalPath.curveTo(cpx1, cpy1, cpx2, cpy2, x, y);
        }
    }

    /**
     * Splits the outline by index: indices below pathLength / 2.0 are the top edge and the rest
     * the bottom. Example: pathLength 7 puts indices 0 to 3 on top (3 < 3.5) and 4 to 6 on the
     * bottom.
     */
    private void defaultAreaAction(Canvas canvas, Paint paint, IFChartGeneralPath oldShape) {
        IFChartGeneralPath generalPath = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();

        int pathLength = x.size();
        // A trailing CLOSE is left out of the count so it does not shift the halfway split. The
        // fill then closes the contour implicitly.
        if (type.get(pathLength - 1) == IFPathMoveType.CLOSE) {
            pathLength--;
        }

        for (int i = 0; i < pathLength; i++) {
            if (i < (pathLength / 2.0)) {
                topArea(generalPath, curvePath, i, oldShape, pathLength);
            } else {
                botArea(generalPath, curvePath, i, oldShape);
            }
        }
        generalPath.paint(canvas, paint);
    }

    private void changeAreaShapeAction(Canvas canvas, Paint paint, IFChartGeneralPath oldPath) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        for (int i = 0; i < x.size(); i++) {
            float oldX = oldPath.getX(i);
            float oldY = oldPath.getY(i);
            float x = oldX + (this.x.get(i).floatValue() - oldX) * factor;
            float y = oldY + (this.y.get(i).floatValue() - oldY) * factor;
            IFPathMoveType type = this.type.get(i);
            if (type == IFPathMoveType.MOVE_TO) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.moveTo(x, y);
            } else if (type == IFPathMoveType.LINE_TO) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.lineTo(x, y);
            } else if (type == IFPathMoveType.CLOSE) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.closePath();
            } else if (type == IFPathMoveType.QUAD_TO) {
                if (curvePath.x.isEmpty()) {
                    curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
                }
                curvePath.lineTo(x, y);
            } else if (type == IFPathMoveType.CURVE_TO) {
                if (curvePath.x.isEmpty()) {
                    curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
                }
                curvePath.lineTo(x, y);
            }
        }
        IFChartUtils.curveTo(path, curvePath);
        path.paint(canvas, paint);
    }

    /**
     * The glow width is the scaled stroke width times 4, or 8 when that width is below 2. Example:
     * 3 gives 12. CHOSEN first draws a wide pass at alpha 25, then a normal-width blurred pass.
     * After the switch, every animation type gets one more blurred pass.
     */
    private void drawLinePath(Canvas canvas, Paint paint) {

        BlurMaskFilter filter = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
        float oldWidth = IFHelper.calculateSize(paint.getStrokeWidth());
        float width = (oldWidth<2)?8:oldWidth*4;
        if(axisReversed){
            switch(animationType){
                case CHOSEN:
                    int color = paint.getColor();
                    paint.setStrokeWidth(width);
                    paint.setAlpha(25);
                    dealInAxisRe(canvas, paint);

                    paint.setStrokeWidth(oldWidth);
                    // Restoring the saved color also restores the alpha lowered for the wide pass,
                    // because the alpha is part of the color.
                    paint.setColor(color);
                    paint.setMaskFilter(filter);
                    dealInAxisRe(canvas, paint);
                    break;
            }
            paint.setMaskFilter(filter);
            dealInAxisRe(canvas, paint);
        }else{
            switch(animationType){
                case CHOSEN:
                    int color = paint.getColor();
                    paint.setStrokeWidth(width);
                    paint.setAlpha(25);
                    dealInNotAxisRe(canvas, paint);

                    paint.setStrokeWidth(oldWidth);
                    paint.setColor(color);
                    paint.setMaskFilter(filter);
                    dealInNotAxisRe(canvas, paint);
                    break;
            }

            paint.setMaskFilter(filter);
            dealInNotAxisRe(canvas, paint);
        }
    }

    /**
     * Reveals a line drawn on a reversed axis from x0 leftward. The visible span is length =
     * factor * (x0 - xlast) and the cut sits at x0 - length. A point just past the cut is moved
     * onto the cut. The loop stops once two consecutive points lie past it.
     */
    private void dealInAxisRe(Canvas canvas, Paint paint) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        float length = x.get(0).floatValue() - x.get(x.size() - 1).floatValue();
        length = factor * length;
        for (int i = 0; i < x.size(); i++) {
            float x = this.x.get(i).floatValue();
            float y = this.y.get(i).floatValue();
            if (this.x.get(i).floatValue() < this.x.get(0).floatValue() - length && i + 1 < getXSize()
                    && this.x.get(i + 1).floatValue() > this.x.get(0).floatValue() - length && this.type.get(i) != IFPathMoveType.MOVE_TO) {
                x = this.x.get(0).floatValue() - length;
                // temp is the ratio of the cut's distances to the two x values, so the weighted y
                // equals the straight segment's y at x = cut.
                float temp = (x - this.x.get(i + 1).floatValue()) / (this.x.get(i).floatValue() - x);
                y = (temp * this.y.get(i).floatValue() + this.y.get(i + 1).floatValue()) / (1 + temp);
            }
            if (this.x.get(i).floatValue() < this.x.get(0).floatValue() - length && i + 1 < getXSize()
                    && this.x.get(i + 1).floatValue() <= this.x.get(0).floatValue() - length) {
                break;
            }
            IFPathMoveType type = this.type.get(i);
            if (type == IFPathMoveType.MOVE_TO) {
                // Straight commands flush pending curve points through IFChartUtils.curveTo. Quad
                // and cubic entries only collect their end points in curvePath, the same scheme
                // the area drawing uses.
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.moveTo(x, y);
            } else if (type == IFPathMoveType.LINE_TO) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.lineTo(x, y);
            } else if (type == IFPathMoveType.CLOSE) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.closePath();
            } else if (type == IFPathMoveType.QUAD_TO) {
                if (curvePath.x.isEmpty()) {
                    curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
                }
                curvePath.lineTo(x, y);
            } else if (type == IFPathMoveType.CURVE_TO) {
                if (curvePath.x.isEmpty()) {
                    curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
                }
                curvePath.lineTo(x, y);
            }
        }
        // Flushes curve points still pending at the cut or at the end before stroking.
        IFChartUtils.curveTo(path, curvePath);
        path.draw(canvas, paint);
    }

    /**
     * Reveals the line from x0 rightward. The cut is x0 + factor * (xlast - x0). Example: x0 0,
     * xlast 100, factor 0.5 puts the cut at 50.
     */
    private void dealInNotAxisRe(Canvas canvas, Paint paint) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        float length = x.get(x.size() - 1).floatValue() - x.get(0).floatValue();
        length = factor * length;
        for (int i = 0; i < x.size(); i++) {
            float x = this.x.get(i).floatValue();
            float y = this.y.get(i).floatValue();
            if (this.x.get(i).floatValue() > this.x.get(0).floatValue() + length && i - 1 > 0
                    && this.x.get(i - 1).floatValue() < this.x.get(0).floatValue() + length && this.type.get(i) != IFPathMoveType.MOVE_TO) {
                x = this.x.get(0).floatValue() + length;
                // Example: previous point (40,10), current point (60,30), cut 50. temp = 10 / 10 =
                // 1, so y = (30 + 10) / 2 = 20 and the point becomes (50,20). The next index then
                // meets the break test and the loop stops.
                float temp = (x - this.x.get(i - 1).floatValue()) / (this.x.get(i).floatValue() - x);
                y = (temp * this.y.get(i).floatValue() + this.y.get(i - 1).floatValue()) / (1 + temp);
            }
            if (this.x.get(i).floatValue() > this.x.get(0).floatValue() + length && i - 1 >= 0
                    && this.x.get(i - 1).floatValue() >= this.x.get(0).floatValue() + length) {
                break;
            }
            IFPathMoveType type = this.type.get(i);
            if (type == IFPathMoveType.MOVE_TO) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.moveTo(x, y);
            } else if (type == IFPathMoveType.LINE_TO) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.lineTo(x, y);
            } else if (type == IFPathMoveType.CLOSE) {
                IFChartUtils.curveTo(path, curvePath);
                curvePath.reset();
                path.closePath();
            } else if (type == IFPathMoveType.QUAD_TO) {
                if (curvePath.x.isEmpty()) {
                    curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
                }
                curvePath.lineTo(x, y);
            } else if (type == IFPathMoveType.CURVE_TO) {
                if (curvePath.x.isEmpty()) {
                    curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
                }
                curvePath.lineTo(x, y);
            }
        }
        IFChartUtils.curveTo(path, curvePath);
        path.draw(canvas, paint);
    }

    /**
     * Traces the whole line, since length is the full span with no factor applied, with every y
     * shifted by gap. The result forms the upper edge of the hit band in isContains. Each point is
     * handed to IFPathMoveType.dealPathType with its kind.
     */
    private Path getContainsPath(float gap) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        float length = x.get(x.size() - 1).floatValue() - x.get(0).floatValue();
        for (int i = 0; i < x.size(); i++) {
            float x = this.x.get(i).floatValue();
            float y = this.y.get(i).floatValue() + gap;
            if (this.x.get(i).floatValue() > this.x.get(0).floatValue() + length && i - 1 > 0
                    && this.x.get(i - 1).floatValue() < this.x.get(0).floatValue() + length && this.type.get(i) != IFPathMoveType.MOVE_TO) {
                x = this.x.get(0).floatValue() + length;
                float temp = (x - this.x.get(i - 1).floatValue()) / (this.x.get(i).floatValue() - x);
                y = (temp * this.y.get(i).floatValue() + this.y.get(i - 1).floatValue()) / (1 + temp);
            }
            if (this.x.get(i).floatValue() > this.x.get(0).floatValue() + length && i - 1 >= 0
                    && this.x.get(i - 1).floatValue() >= this.x.get(0).floatValue() + length) {
                break;
            }
            IFPathMoveType type = this.type.get(i);
            IFPathMoveType.dealPathType(path, curvePath, type, x, y);
        }
        IFChartUtils.curveTo(path, curvePath);
        return path.getPath();
    }

    /**
     * Traces the line backward for the other edge of the band. Each point takes the kind of the
     * index after it, (i + 1) mod size, because the segment that reached a point in forward order
     * is the one to draw when walking back. The last index wraps to index 0's kind, a move for
     * paths that begin with moveTo.
     */
    private Path getContainsPathBack(float gap) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        float length = x.get(x.size() - 1).floatValue() - x.get(0).floatValue();
        for (int i = x.size() - 1; i >= 0; i--) {
            float x = this.x.get(i).floatValue();
            float y = this.y.get(i).floatValue() + gap;
            if (this.x.get(i).floatValue() > this.x.get(0).floatValue() + length && i - 1 > 0
                    && this.x.get(i - 1).floatValue() < this.x.get(0).floatValue() + length && this.type.get(i) != IFPathMoveType.MOVE_TO) {
                x = this.x.get(0).floatValue() + length;
                float temp = (x - this.x.get(i - 1).floatValue()) / (this.x.get(i).floatValue() - x);
                y = (temp * this.y.get(i).floatValue() + this.y.get(i - 1).floatValue()) / (1 + temp);
            }
            if (this.x.get(i).floatValue() > this.x.get(0).floatValue() + length && i - 1 >= 0
                    && this.x.get(i - 1).floatValue() >= this.x.get(0).floatValue() + length) {
                break;
            }
            IFPathMoveType type = this.type.get((i + 1) % getXSize());
            IFPathMoveType.dealPathType(path, curvePath, type, x, y);
        }
        IFChartUtils.curveTo(path, curvePath);
        return path.getPath();
    }

    /**
     * Reversed-axis counterpart of getContainsPath, using the full span x0 - xlast so the cut lies
     * at xlast.
     */
    private Path getContainsPathRe(float gap) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        float length = x.get(0).floatValue() - x.get(x.size() - 1).floatValue();
        for (int i = 0; i < x.size(); i++) {
            float x = this.x.get(i).floatValue();
            float y = this.y.get(i).floatValue() + gap;
            if (this.x.get(i).floatValue() < this.x.get(0).floatValue() - length && i + 1 < getXSize()
                    && this.x.get(i + 1).floatValue() > this.x.get(0).floatValue() - length && this.type.get(i) != IFPathMoveType.MOVE_TO) {
                x = this.x.get(0).floatValue() - length;
                float temp = (x - this.x.get(i + 1).floatValue()) / (this.x.get(i).floatValue() - x);
                y = (temp * this.y.get(i).floatValue() + this.y.get(i + 1).floatValue()) / (1 + temp);
            }
            if (this.x.get(i).floatValue() < this.x.get(0).floatValue() - length && i + 1 < getXSize()
                    && this.x.get(i + 1).floatValue() <= this.x.get(0).floatValue() - length) {
                break;
            }
            IFPathMoveType type = this.type.get(i);
            IFPathMoveType.dealPathType(path, curvePath, type, x, y);
        }
        IFChartUtils.curveTo(path, curvePath);
        return path.getPath();
    }

    /**
     * Backward trace for the reversed-axis band, taking each point's kind from the following index
     * as getContainsPathBack does.
     */
    private Path getContainsPathReBack(float gap) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        float length = x.get(0).floatValue() - x.get(x.size() - 1).floatValue();
        for (int i = x.size() - 1; i >= 0; i--) {
            float x = this.x.get(i).floatValue();
            float y = this.y.get(i).floatValue() + gap;
            if (this.x.get(i).floatValue() < this.x.get(0).floatValue() - length && i + 1 < getXSize()
                    && this.x.get(i + 1).floatValue() > this.x.get(0).floatValue() - length && this.type.get(i) != IFPathMoveType.MOVE_TO) {
                x = this.x.get(0).floatValue() - length;
                float temp = (x - this.x.get(i + 1).floatValue()) / (this.x.get(i).floatValue() - x);
                y = (temp * this.y.get(i).floatValue() + this.y.get(i + 1).floatValue()) / (1 + temp);
            }
            if (this.x.get(i).floatValue() < this.x.get(0).floatValue() - length && i + 1 < getXSize()
                    && this.x.get(i + 1).floatValue() <= this.x.get(0).floatValue() - length) {
                break;
            }
            IFPathMoveType type = this.type.get((i + 1) % getXSize());
            IFPathMoveType.dealPathType(path, curvePath, type, x, y);
        }
        IFChartUtils.curveTo(path, curvePath);
        return path.getPath();
    }

    private void drawXYPath() {
    }

    /**
     * Strokes only the top half of an area outline, growing each point as topLine computes. CHOSEN
     * first draws with a solid blur as wide as the scaled stroke width (at least 2), then again
     * with a thin normal blur. Other types draw once with the thin blur.
     */
    private void drawTopFoldLinePath(Canvas canvas, Paint paint) {
        float width = IFHelper.calculateSize(paint.getStrokeWidth());
        width = width<2?2:width;
        if(animationType == IFAnimationType.CHOSEN){
            BlurMaskFilter filter = new BlurMaskFilter((int)width,
                    BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(filter);

        }else{
            BlurMaskFilter filter = new BlurMaskFilter(1,
                    BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(filter);
        }
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();
        int pathLength = x.size();
        // A trailing CLOSE is excluded so the halfway split matches the area drawing.
        if (type.get(pathLength - 1) == IFPathMoveType.CLOSE) {
            pathLength--;
        }
        for (int i = 0; i < pathLength / 2.0; i++) {
            topLine(path, curvePath, i, pathLength);
        }
        IFChartUtils.curveTo(path, curvePath);
        paint.setAntiAlias(true);
        path.draw(canvas, paint);

        if(animationType == IFAnimationType.CHOSEN){
            BlurMaskFilter filter = new BlurMaskFilter(1,
                    BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(filter);
            path.draw(canvas, paint);
        }
    }

    /**
     * Same interpolation as topArea, reading lastShape directly, with one change: a LINE_TO on a
     * still empty path first issues a moveTo to the same point, so the stroke has a start.
     */
    private void topLine(IFChartGeneralPath path, IFChartGeneralPath curvePath, int i, int pathLength) {
        float x1 = this.x.get(i).floatValue();
        float y1 = this.y.get(i).floatValue();
        float x2 = this.x.get(pathLength - 1 - i).floatValue();
        float y2 = this.y.get(pathLength - 1 - i).floatValue();
        if (lastShape != null) {
            x2 = lastShape.getX(i);
            y2 = lastShape.getY(i);
        }
        float x = x2 + factor * (x1 - x2);
        float y = y2 + factor * (y1 - y2);
        IFPathMoveType type = this.type.get(i);
        if (type == IFPathMoveType.MOVE_TO) {
            IFChartUtils.curveTo(path, curvePath);
            curvePath.reset();
            path.moveTo(x, y);
        } else if (type == IFPathMoveType.LINE_TO) {
            IFChartUtils.curveTo(path, curvePath);
            curvePath.reset();
            if (path.isEmpty()) {
                path.moveTo(x, y);
            }
            path.lineTo(x, y);
        } else if (type == IFPathMoveType.CLOSE) {
            IFChartUtils.curveTo(path, curvePath);
            curvePath.reset();
            path.closePath();
        } else if (type == IFPathMoveType.QUAD_TO) {
            if (curvePath.x.isEmpty()) {
                curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
            }
            curvePath.lineTo(x, y);
        } else if (type == IFPathMoveType.CURVE_TO) {
            if (curvePath.x.isEmpty()) {
                curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.y.size() - 1));
            }
            curvePath.lineTo(x, y);
        }
    }

    /**
     * Converts the chosen path to a Region clipped to 0..10000 on both axes, and tests the point
     * after truncating its coordinates to int.
     */
    public boolean isContains(IFPoint2D point2D) {
        if (x == null || x.isEmpty()) {
            return false;
        }
        // The band half-width is GAP scaled by IFHelper.calculateSize.
        float gap = IFHelper.calculateSize(GAP);
        Path p;
        if (actionPlot == IFChartActionPlot.LINE) {
            // a band of +/- gap around the line serves as the hit area
            if(axisReversed){
                p = getContainsPathRe(gap);
                // The upper trace, a step to the last point at -gap, the lower trace walked back
                // and a step to the first point at +gap are joined into one closed band.
                p.lineTo(getX(x.size() - 1), getY(x.size() - 1) - gap);
                p.addPath(getContainsPathReBack(-gap));
                p.lineTo(x.get(0), y.get(0)+gap);
            }else{
                p = getContainsPath(gap);
                p.lineTo(getX(x.size() - 1), getY(x.size() - 1) - gap);
                p.addPath(getContainsPathBack(-gap));
                p.lineTo(x.get(0), y.get(0)+gap);
            }
        } else {
            // Other plot types test the stored Path, so commands added with append(Path) also
            // count here.
            p = path;
        }
        Region region = new Region();
        region.setPath(p, new Region(0,0,10000,10000));
        return region.contains((int)point2D.getX(),(int)point2D.getY());
    }

    /**
     * Bounds come from the stored Path only, converted from RectF edges to x, y, width and height.
     */
    public IFChartRect getBounds2D() {
        if (this.path == null) {
            return new IFChartRect();
        }
        RectF rf = new RectF();
        this.path.computeBounds(rf, false);
        return new IFChartRect(rf.left, rf.top, rf.width(), rf.height());
    }

    /**
     * Strokes the stored Path with no animation applied.
     */
    public void drawDragBorder(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    public void setAnimationType(IFAnimationType type) {
        animationType = type;
    }

    public IFAnimationType getAnimationType() {
        return animationType;
    }

    /**
     * No clamping is applied; values above 1 extrapolate in the growth modes.
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }


    public void setLastShape(IFChartGeneralPath lastShape) {
        this.lastShape = lastShape;
    }

    /**
     * Adds only to the Android path and not to the point lists. Point-based drawing, transform and
     * the line hit band ignore it, while NONE drawing, bounds, intersect and non-line hit tests
     * see it.
     */
    public void append(Path path) {
        this.path.addPath(path);
    }

    /**
     * Returns the live Path, so changes made through it alter this shape's drawing and hit tests
     * without updating the point lists.
     */
    public Path getPath() {
        return this.path;
    }

    /**
     * Region.quickContains is true only when the region is a single rectangle containing the given
     * one. A false result therefore does not prove the rectangle lies outside the path.
     */
    public boolean intersect(IFChartRect rect) {
        Region region = new Region();
        region.setPath(path, new Region(0,0,10000,10000));
        return region.quickContains((int) rect.getX(), (int) rect.getY(),
                (int) (rect.getX() + rect.getWidth()), (int) (rect.getY() + rect.getHeight()));
    }

    public void setUpDown(boolean upDown) {
        this.upDown = upDown;
    }

    public IFChartGeneralPath getLastShape() {
        return lastShape;
    }

    /**
     * getX and getY return the live lists. Adding to them alone breaks the pairing with type, ctrl
     * and path.
     */
    public List<Float> getX() {
        return x;
    }

    public List<Float> getY() {
        return y;
    }

}
