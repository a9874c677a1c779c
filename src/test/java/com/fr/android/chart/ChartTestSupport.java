/*
 * Shared helpers for the chart tests. They load a sample JSON file from stubs/server/data/charts,
 * build an IFChartGlyph from it, and lay it out at WIDTH x HEIGHT. They tap the chart, read its
 * data points and shape bounds, and render it into a Drawing. A Drawing records the bitmap's
 * pixels together with every text written and its place. Tests call activity() first so the device
 * context is registered before any glyph exists, and they read bounds only after initDimension has
 * laid the chart out.
 */
package com.fr.android.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.utils.IFContextManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Charts of the stand-in server's sample files, built, laid out and drawn as the program does, and
 * the means to look at what they drew.
 */
final class ChartTestSupport {
    /**
     * Size of every laid-out chart and of every Drawing's bitmap, so shape bounds index the
     * bitmap's pixels directly.
     */
    static final int WIDTH = 400;
    static final int HEIGHT = 300;

    private ChartTestSupport() {
    }

    static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any glyph is built from this activity.
        IFContextManager.registerDeviceContext(activity);
        return activity;
    }

    static JSONObject sample(String name) throws IOException, JSONException {
        // The path is relative to the working directory; the bytes are decoded as UTF-8 because
        // the samples hold Chinese labels.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/charts/" + name + ".json")), StandardCharsets.UTF_8));
    }

    /**
     * The sample chart laid out in a WIDTH x HEIGHT view.
     */
    static IFChartGlyph chart(Activity activity, JSONObject options) {
        IFChartGlyph glyph = new IFChartGlyph(activity, null, null, options);
        // Lays the glyph out over the whole area from the origin, the same area that a Drawing
        // covers.
        glyph.initDimension(0, 0, WIDTH, HEIGHT);
        return glyph;
    }

    static IFChartGlyph chart(Activity activity, String name) throws IOException, JSONException {
        return chart(activity, sample(name));
    }

    /**
     * The sample chart without its data labels, so that nothing is written over the shapes.
     */
    static IFChartGlyph unlabelled(Activity activity, String name) throws IOException, JSONException {
        JSONObject options = sample(name);
        // Removes dataLabel from every point of every series, so pixel checks inside shapes land
        // on fill and not on text.
        JSONArray series = options.getJSONObject("plotGlyph").getJSONArray("seriesList");
        for (int i = 0; i < series.length(); i++) {
            JSONArray points = series.getJSONObject(i).getJSONArray("dataPoints");
            for (int j = 0; j < points.length(); j++) {
                points.getJSONObject(j).remove("dataLabel");
            }
        }
        return chart(activity, options);
    }

    /**
     * What the chart draws on white, and the texts it writes.
     */
    static Drawing draw(IFChartGlyph glyph) {
        Drawing drawing = new Drawing();
        // Each call renders from scratch onto a new white bitmap, so a drawing shows the chart's
        // state at the time of the call.
        glyph.draw(drawing.canvas);
        return drawing;
    }

    static IFDataPoint point(IFChartGlyph glyph, int series, int category) {
        return glyph.getPlotGlyph().getSeries(series).getDataPoint(category);
    }

    static IFChartRect bounds(IFChartGlyph glyph, int series, int category) {
        // Only for points that have a shape; a point of a hidden series has none, and getShape
        // returns null.
        return point(glyph, series, category).getShape().getBounds2D();
    }

    /**
     * A tap (down and up) at the point.
     */
    static void tap(IFChartGlyph glyph, double x, double y) {
        // Down and up at the same spot, 50 ms apart.
        long now = SystemClock.uptimeMillis();
        glyph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) x, (float) y, 0));
        glyph.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) x, (float) y, 0));
    }

    /**
     * Compares each colour channel within the tolerance and ignores alpha; with tolerance 40, a
     * red of 200 matches anything from 160 to 240.
     */
    static boolean near(int color, int expected, int tolerance) {
        return Math.abs(Color.red(color) - Color.red(expected)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(expected)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(expected)) <= tolerance;
    }

    static IFPlotGlyph plot(IFChartGlyph glyph) {
        return glyph.getPlotGlyph();
    }

    /**
     * A bitmap canvas that also keeps the texts drawn on it with their places.
     */
    static final class Drawing {
        /**
         * Starts WIDTH x HEIGHT and is erased to white in the constructor, so pixels that were not
         * drawn read Color.WHITE.
         */
        final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        /**
         * texts and places are parallel lists: the entry at index i of one belongs to the entry at
         * index i of the other.
         */
        final List<String> texts = new ArrayList<String>();
        final List<RectF> places = new ArrayList<RectF>();
        final Canvas canvas;

        Drawing() {
            bitmap.eraseColor(Color.WHITE);
            canvas = new Canvas(bitmap) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    float[] p = {x, y};
                    // Maps the baseline point through the canvas's current matrix, so places are
                    // in bitmap pixels even when the chart has translated the canvas.
                    getMatrix().mapPoints(p);
                    texts.add(text);
                    // The rectangle runs from the baseline up by the text size and right by the
                    // measured width; for example, size 12 at baseline y 100 gives top 88.
                    places.add(new RectF(p[0], p[1] - paint.getTextSize(), p[0] + paint.measureText(text), p[1]));
                    super.drawText(text, x, y, paint);
                }

                @Override
                public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                    // Sends the range form through the String form, so it is recorded too; text
                    // drawn through other drawText overloads, which are not overridden, is not
                    // recorded.
                    drawText(text.substring(start, end), x, y, paint);
                }
            };
        }

        int pixel(double x, double y) {
            // Rounds to the nearest pixel; coordinates outside the bitmap make getPixel throw.
            return bitmap.getPixel((int) Math.round(x), (int) Math.round(y));
        }

        /**
         * The colour low in the middle of the rectangle, below a centred label.
         */
        int inside(IFChartRect rect) {
            // 85% of the way down the rectangle, at its horizontal centre.
            return pixel(rect.getCenterX(), rect.getY() + rect.getHeight() * 0.85);
        }

        /**
         * Where the text was last written.
         */
        RectF place(String text) {
            // When the text was never drawn, lastIndexOf gives -1 and get throws.
            return places.get(texts.lastIndexOf(text));
        }

        /**
         * The texts written inside the rectangle.
         */
        List<String> textsIn(IFChartRect rect) {
            List<String> in = new ArrayList<String>();
            for (int i = 0; i < texts.size(); i++) {
                // A text counts as inside when the centre of its recorded rectangle lies within
                // rect.
                if (rect.getRectF().contains(places.get(i).centerX(), places.get(i).centerY())) {
                    in.add(texts.get(i));
                }
            }
            return in;
        }
    }
}
