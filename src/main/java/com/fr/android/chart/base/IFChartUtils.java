/*
 * Static colour, path and geometry helpers for chart drawing. The colour helpers work channel by
 * channel through android.graphics.Color and always keep alpha. The outline helpers build open
 * Path polylines over a rectangle's corners. curveTo turns gathered points into cubic segments,
 * and getRotateAngle measures rotation made by dragging.
 */
package com.fr.android.chart.base;

import android.graphics.Color;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

/**
 * Colour arithmetic, rectangle outlines and curve smoothing shared by the chart shapes and styles.
 */
public class IFChartUtils {
    /**
     * Share of each channel kept by brighter, as in the usual brighter/darker colour step.
     */
    private static final double BRIGHTER_FACTOR = 0.7;
    /**
     * Share of the way to white that a chosen (highlighted) shape's colour moves.
     */
    private static final double CHOSEN_FACTOR = 0.3;
    /**
     * Catmull-Rom tension: each control point lies a sixth of the neighbour chord away.
     */
    private static final float CURVE_TENSION = 1f / 6f;

    private IFChartUtils() {
    }

    /**
     * One step brighter: each channel divided by 0.7 (capped at 255); black and very dark
     * channels are lifted to at least 3 first so that they brighten too.
     */
    public static int brighter(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // i is 3, because 1 / (1 - 0.7) = 3.33 truncates to 3. Pure black therefore becomes grey
        // (3, 3, 3), which dividing zeros by 0.7 could never produce.
        int i = (int) (1.0 / (1.0 - BRIGHTER_FACTOR));
        if (r == 0 && g == 0 && b == 0) {
            return Color.argb(Color.alpha(color), i, i, i);
        }
        // Channels of 1 or 2 are raised to 3 so that division makes them grow: 3 / 0.7 gives 4,
        // whereas 1 / 0.7 would truncate back to 1. Zero channels of a colour that is not black
        // stay zero.
        r = (r > 0 && r < i) ? i : r;
        g = (g > 0 && g < i) ? i : g;
        b = (b > 0 && b < i) ? i : b;
        // Example: (100, 200, 250) becomes (142, 255, 255), since 100 / 0.7 = 142.8 truncates and
        // the other two channels cap at 255.
        return Color.argb(Color.alpha(color), Math.min((int) (r / BRIGHTER_FACTOR), 255),
                Math.min((int) (g / BRIGHTER_FACTOR), 255), Math.min((int) (b / BRIGHTER_FACTOR), 255));
    }

    /**
     * Moves each channel the given share of the way to white (0 keeps the colour, 1 gives white).
     */
    public static int brighterWithFactor(int color, double factor) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The casts truncate: channel 100 with factor 0.3 gives 100 + 155 * 0.3 = 146.5, so 146.
        return Color.argb(Color.alpha(color), (int) (r + (255 - r) * factor),
                (int) (g + (255 - g) * factor), (int) (b + (255 - b) * factor));
    }

    /**
     * Colour of a chosen (highlighted) shape: the colour lightened toward white.
     */
    public static int getChosenColor(int color) {
        // With factor 0.3, white stays white and black becomes (76, 76, 76).
        return brighterWithFactor(color, CHOSEN_FACTOR);
    }

    /**
     * Red, green and blue of a colour as floats from 0 to 255.
     */
    public static float[] getColor3Float(int color) {
        return new float[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    /**
     * Shifts a colour in HSB: hue by dH degrees, saturation and brightness by dS and dB (each
     * clamped to 0..1). Alpha is kept.
     */
    public static int getColorFromBaseColor(int color, double dH, double dS, double dB) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Java's % keeps the sign of the dividend, so a negative shift can leave h below 0, and
        // adding 360 brings it back: 10 - 30 gives -20, then 340.
        float h = (float) ((hsv[0] + dH) % 360);
        if (h < 0) {
            h += 360;
        }
        hsv[0] = h;
        hsv[1] = clamp01(hsv[1] + dS);
        hsv[2] = clamp01(hsv[2] + dB);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Light end of the shading of a styled shape: the colour moved the given share toward white.
     */
    public static int getShadeStartColor(int color, float share) {
        return brighterWithFactor(color, share);
    }

    /**
     * Dark end of the shading: the colour moved the given share toward black.
     */
    public static int getShadeEndColor(int color, float share) {
        // Example with share 0.25: channel 200 becomes 150.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * (1 - share)),
                (int) (Color.green(color) * (1 - share)), (int) (Color.blue(color) * (1 - share)));
    }

    /**
     * Left, bottom and right sides of the rectangle.
     */
    public static Path getBoundsWithoutTop(IFChartRect rect) {
        // Starts at the top-left corner, runs down the left side, across the bottom and up the
        // right side, leaving the top open.
        float[] c = corners(rect);
        return polyline(new Path(), c[0], c[1], c[0], c[3], c[2], c[3], c[2], c[1]);
    }

    /**
     * Left, top and right sides.
     */
    public static Path getBoundsWithoutBottom(IFChartRect rect) {
        float[] c = corners(rect);
        return polyline(new Path(), c[0], c[3], c[0], c[1], c[2], c[1], c[2], c[3]);
    }

    /**
     * Top, right and bottom sides.
     */
    public static Path getBoundsWithoutLeft(IFChartRect rect) {
        float[] c = corners(rect);
        return polyline(new Path(), c[0], c[1], c[2], c[1], c[2], c[3], c[0], c[3]);
    }

    /**
     * Top, left and bottom sides.
     */
    public static Path getBoundsWithoutRight(IFChartRect rect) {
        float[] c = corners(rect);
        return polyline(new Path(), c[2], c[1], c[0], c[1], c[0], c[3], c[2], c[3]);
    }

    /**
     * The two vertical sides.
     */
    public static Path getBoundsLeftAndRight(IFChartRect rect) {
        float[] c = corners(rect);
        // Gives two separate subpaths, because polyline starts each one with moveTo, so the sides
        // are not joined.
        return polyline(polyline(new Path(), c[0], c[1], c[0], c[3]), c[2], c[1], c[2], c[3]);
    }

    /**
     * The two horizontal sides.
     */
    public static Path getBoundsTopAndBottom(IFChartRect rect) {
        float[] c = corners(rect);
        return polyline(polyline(new Path(), c[0], c[1], c[2], c[1]), c[0], c[3], c[2], c[3]);
    }

    /**
     * Appends to path a smooth curve through the points gathered in curvePath (a moveTo followed by
     * lineTos). The first point starts a subpath when path is empty and is joined by a line
     * otherwise; each following point is reached by a cubic segment whose control points follow
     * the neighbouring points (Catmull-Rom). An empty curvePath adds nothing.
     */
    public static void curveTo(IFChartGeneralPath path, IFChartGeneralPath curvePath) {
        int n = curvePath.getXSize();
        if (n == 0) {
            return;
        }
        if (path.isEmpty()) {
            path.moveTo(curvePath.getX(0), curvePath.getY(0));
        } else {
            path.lineTo(curvePath.getX(0), curvePath.getY(0));
        }
        for (int i = 0; i < n - 1; i++) {
            // Neighbours are clamped at the ends: the first segment uses its own start as the
            // previous point, and the last uses its own end as the next one. A single point adds
            // no segments.
            int p = Math.max(i - 1, 0);
            int q = Math.min(i + 2, n - 1);
            float x0 = curvePath.getX(i);
            float y0 = curvePath.getY(i);
            float x1 = curvePath.getX(i + 1);
            float y1 = curvePath.getY(i + 1);
            // Example: for the points (0,0), (6,6) and (12,0), the first segment has p = 0 and q =
            // 2. Its first control point is (1, 1), and its second is (6 - 12/6, 6 - 0/6) = (4,
            // 6).
            float c1x = x0 + (x1 - curvePath.getX(p)) * CURVE_TENSION;
            float c1y = y0 + (y1 - curvePath.getY(p)) * CURVE_TENSION;
            float c2x = x1 - (curvePath.getX(q) - x0) * CURVE_TENSION;
            float c2y = y1 - (curvePath.getY(q) - y0) * CURVE_TENSION;
            path.curveTo(c1x, c1y, c2x, c2y, x1, y1);
        }
    }

    /**
     * Clockwise screen angle in degrees, from 0 up to 360, that turns the vector (dx1, dy1) onto
     * (dx2, dy2); used to rotate round charts by dragging.
     */
    public static double getRotateAngle(double dx1, double dy1, double dx2, double dy2) {
        // Screen y grows downward, so a positive difference of atan2 angles is a clockwise turn on
        // screen. Example: from (1, 0) to (0, 1) gives 90, and from (0, 1) to (1, 0) gives -90,
        // which is raised to 270.
        double angle = Math.toDegrees(Math.atan2(dy2, dx2) - Math.atan2(dy1, dx1));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    private static float clamp01(double v) {
        // Used for saturation and brightness, which HSVToColor expects between 0 and 1.
        return (float) Math.max(0, Math.min(1, v));
    }

    /**
     * Adds to path an open line through the points (x0, y0, x1, y1, ...) and returns path.
     */
    private static Path polyline(Path path, float... xy) {
        // Always starts a new subpath, so repeated calls on one path give separate lines.
        path.moveTo(xy[0], xy[1]);
        // A trailing odd coordinate is ignored, since each step needs a full x, y pair.
        for (int i = 2; i + 1 < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        return path;
    }

    private static float[] corners(IFChartRect rect) {
        // The order is left, top, right, bottom, and the outline helpers pick their corners by
        // these four indexes.
        return new float[]{(float) rect.getX(), (float) rect.getY(),
                (float) (rect.getX() + rect.getWidth()), (float) (rect.getY() + rect.getHeight())};
    }
}
