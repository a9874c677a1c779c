/*
 * Reads segment kinds from their integer codes and builds paths one point at a time. Straight
 * moves go straight into the path. Quad and cubic points are buffered in a second path, which
 * IFChartUtils.curveTo smooths into the main path at the next non-curve point. The caller must
 * flush the buffer after its last point.
 */
package com.fr.android.chart.shape;

import com.fr.android.chart.base.IFChartUtils;

/**
 * Kind of a path segment, with the integer codes that path JSON carries in its "type" array.
 */
public enum IFPathMoveType {
    MOVE_TO(0), LINE_TO(1), QUAD_TO(2), CURVE_TO(3), CLOSE(4);

    private final int code;

    IFPathMoveType(int code) {
        this.code = code;
    }

    /**
     * Unknown codes are taken as LINE_TO.
     */
    public static IFPathMoveType parse(int code) {
        // A linear search over the five values. Example: code 3 gives CURVE_TO, and code 9 falls
        // through to LINE_TO.
        for (IFPathMoveType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return LINE_TO;
    }

    /**
     * Adds the point (x, y) of a segment of the given kind to path. Curved segments are gathered in
     * curvePath (which starts at path's last point) and smoothed into path by IFChartUtils.curveTo
     * when a straight segment, a move or a close follows, or when the caller flushes at the end.
     */
    public static void dealPathType(IFChartGeneralPath path, IFChartGeneralPath curvePath, IFPathMoveType type, float x, float y) {
        if (type == QUAD_TO || type == CURVE_TO) {
            if (curvePath.isEmpty()) {
                // A curve point that comes first becomes the buffer's start and adds nothing yet.
                if (path.isEmpty()) {
                    curvePath.moveTo(x, y);
                    return;
                }
                // The buffer starts at the path's last point, so the smoothed curve joins the path
                // without a gap.
                curvePath.moveTo(path.getX(path.getXSize() - 1), path.getY(path.getXSize() - 1));
            }
            curvePath.lineTo(x, y);
            return;
        }
        // Every non-curve kind flushes the buffer first, even when it is empty, and then clears
        // it.
        IFChartUtils.curveTo(path, curvePath);
        curvePath.reset();
        if (type == MOVE_TO) {
            path.moveTo(x, y);
        } else if (type == CLOSE) {
            path.closePath();
        } else {
            if (path.isEmpty()) {
                // A line point that comes first is also made the start, so the path never begins
                // with a bare lineTo.
                path.moveTo(x, y);
            }
            path.lineTo(x, y);
        }
    }
}
