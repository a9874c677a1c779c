/*
 * Static helpers for the chart code. They choose series fill colours from a style, a shared
 * fallback style or the default palette; format numbers; adjust colours in HSB; and convert
 * between dates and counts of date units since 1970 in local time. They also round rectangles and
 * test them for overlap. long2Date turns a count made by date2Int back into the date at the start
 * of that unit.
 */
package com.fr.android.chart.base;

import android.graphics.Color;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFRoundChartRect;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Fill colours, number and date conversions and rectangle helpers of the charts.
 */
public class IFChartBaseUtils {
    /**
     * The colour style chosen for the charts (server setting or the chart's current style); plots
     * whose own fill style names no colours take theirs from it.
     */
    public static IFChartAttrFillStyle preStyle;

    /**
     * saturationDown keeps 40% of the saturation; for example, saturation 0.5 becomes 0.2.
     */
    private static final float SATURATION_DOWN = 0.4f;
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final int MONTHS_OF_YEAR = 12;
    private static final int EPOCH_YEAR = 1970;

    private IFChartBaseUtils() {
    }

    /**
     * n series colours: the fill style's own colours (accumulated list cycled, or a gradient from
     * its first colour to its second), else those of preStyle, else the default chart palette.
     */
    public static int[] createFillColorArray(IFChartAttrFillStyle fillStyle, int n) {
        IFChartAttrFillStyle style = fillStyle;
        if (!hasColors(style)) {
            style = preStyle;
        }
        // A negative n gives an empty array instead of an exception.
        int[] colors = new int[Math.max(n, 0)];
        if (!hasColors(style)) {
            // Series i takes palette[i % length], so the colours repeat once there are more series
            // than palette colours.
            int[] palette = IFChartConstants.CHART_COLOR_ARRAY;
            for (int i = 0; i < colors.length; i++) {
                colors[i] = palette[i % palette.length];
            }
            return colors;
        }
        // A gradient needs at least two colours; a gradient style with only one falls through to
        // the plain loop below.
        if (style.getColorStyle() == IFColorStyle.COLOR_GRADIENT && style.getColorSize() > 1) {
            int start = style.getColorIndex(0);
            int end = style.getColorIndex(1);
            for (int i = 0; i < colors.length; i++) {
                // t runs from 0 at the first series to 1 at the last; with 5 series the steps are
                // 0, 0.25, 0.5, 0.75 and 1. A single series takes the start colour.
                float t = colors.length == 1 ? 0 : (float) i / (colors.length - 1);
                colors[i] = Color.argb(
                        mix(Color.alpha(start), Color.alpha(end), t),
                        mix(Color.red(start), Color.red(end), t),
                        mix(Color.green(start), Color.green(end), t),
                        mix(Color.blue(start), Color.blue(end), t));
            }
            return colors;
        }
        for (int i = 0; i < colors.length; i++) {
            colors[i] = style.getColorIndex(i);
        }
        return colors;
    }

    /**
     * A number as plain text: whole numbers without decimals, others with at most four.
     */
    public static String generalFormat(double value) {
        // NaN and the infinities skip DecimalFormat and print as Java spells them, such as NaN or
        // Infinity.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // The pattern keeps at least one integer digit and rounds half-even to four decimals:
        // 0.123456 gives 0.1235 and 3.0 gives 3. The decimal separator follows the default locale.
        return new DecimalFormat("#0.####").format(value);
    }

    /**
     * Colour from hue (0 to 360 degrees), saturation and brightness (0 to 1).
     */
    public static int getHSBColor(float h, float s, float b) {
        return Color.HSVToColor(new float[]{h, s, b});
    }

    /**
     * The same colour with its saturation lowered, used for the plan bars of a Gantt chart.
     */
    public static int saturationDown(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = hsv[1] * SATURATION_DOWN;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Number of whole date units (IFChartConstants DAY_TYPE ... SECOND_TYPE) from 1970-01-01
     * 00:00 local time to the date: days, months, years, hours, minutes or seconds.
     */
    public static double date2Int(Date date, int type) {
        // A missing date counts as unit 0.
        if (date == null) {
            return 0;
        }
        if (type == IFChartConstants.MONTH_TYPE || type == IFChartConstants.YEAR_TYPE) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Months and years come from calendar fields, not milliseconds, because their lengths
            // vary. Example: March 1971 gives year 1, or month 1*12+2 = 14, since MONTH is
            // zero-based.
            int years = c.get(Calendar.YEAR) - EPOCH_YEAR;
            return type == IFChartConstants.YEAR_TYPE ? years : years * MONTHS_OF_YEAR + c.get(Calendar.MONTH);
        }
        // Other units add the local zone offset before dividing, so days start at local midnight.
        // floor keeps dates before 1970 counting downward: one hour before the local epoch is day
        // -1.
        long local = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
        return Math.floor((double) local / unitMillis(type));
    }

    /**
     * The date that lies value units (as counted by date2Int) after 1970-01-01 00:00 local time.
     */
    public static Date long2Date(long value, int type) {
        if (type == IFChartConstants.MONTH_TYPE || type == IFChartConstants.YEAR_TYPE) {
            Calendar c = Calendar.getInstance();
            c.clear();
            if (type == IFChartConstants.YEAR_TYPE) {
                c.set(EPOCH_YEAR + (int) value, Calendar.JANUARY, 1);
            } else {
                // The floor and the modulo plus 12 handle negative counts: month -1 gives year
                // 1969 and month 11, which is December.
                c.set(EPOCH_YEAR + (int) Math.floor((double) value / MONTHS_OF_YEAR),
                        (int) (((value % MONTHS_OF_YEAR) + MONTHS_OF_YEAR) % MONTHS_OF_YEAR), 1);
            }
            return c.getTime();
        }
        long local = value * unitMillis(type);
        // Subtracting the zone offset undoes the shift that date2Int adds, so day 0 is local
        // midnight of 1970-01-01.
        return new Date(local - TimeZone.getDefault().getOffset(local));
    }

    /**
     * A rounded copy of the rectangle when round is set, else the rectangle itself.
     */
    public static IFChartRect rectangle2RoundRectangle(IFChartRect rect, boolean round) {
        // A null rectangle comes back as null whatever round is.
        if (!round || rect == null) {
            return rect;
        }
        return new IFRoundChartRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * True when the two rectangles share some area (touching edges do not count).
     */
    public static boolean rectangleOverlapped(IFChartRect a, IFChartRect b) {
        if (a == null || b == null) {
            return false;
        }
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    private static boolean hasColors(IFChartAttrFillStyle style) {
        return style != null && style.getColorStyle() != IFColorStyle.COLOR_DEFAULT && style.getColorSize() > 0;
    }

    /**
     * Linear interpolation rounded to an int: mix(0, 255, 0.5) is 127.5, which rounds to 128.
     */
    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    private static long unitMillis(int type) {
        switch (type) {
            case IFChartConstants.HOUR_TYPE:
                return HOUR;
            case IFChartConstants.MINUTE_TYPE:
                return MINUTE;
            case IFChartConstants.SECOND_TYPE:
                return SECOND;
            // Any unit type other than hour, minute or second, DAY_TYPE included, uses a whole
            // day.
            default:
                return DAY;
        }
    }
}
