/*
 * Drives a chart glyph through taps, drags, pinches, swipes and option changes under Robolectric
 * with native graphics. Each test then checks the result two ways: through the glyph's model (a
 * point's bounds or shape, the painter manager's index, view visibility) and through the pixels
 * that draw renders. Charts come from the ChartTestSupport helpers sample, chart and
 * initDimension. Touch sequences are hand-built MotionEvents that share one down time, so the
 * glyph reads them as a single gesture. twoFingers builds the pinch events and dot reads the
 * page-dot pixels.
 */
package com.fr.android.chart;

import static com.fr.android.chart.ChartTestSupport.bounds;
import static com.fr.android.chart.ChartTestSupport.chart;
import static com.fr.android.chart.ChartTestSupport.draw;
import static com.fr.android.chart.ChartTestSupport.near;
import static com.fr.android.chart.ChartTestSupport.plot;
import static com.fr.android.chart.ChartTestSupport.point;
import static com.fr.android.chart.ChartTestSupport.sample;
import static com.fr.android.chart.ChartTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.chart.ChartTestSupport.Drawing;
import com.fr.android.chart.shape.IFChangeChartButton4Pad;
import com.fr.android.chart.shape.IFChartRect;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * What a chart does when touched or changed: the legend, the animation, the style choices,
 * hyperlinks, switching charts, zooming and restoring.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartGesturesTest {
    /**
     * Fill colour of the bars of series 0, compared exactly with drawn pixels in the animation
     * test.
     */
    private static final int BLUE = Color.parseColor("#1e88e5");

    /**
     * A fresh activity for each test; every glyph is created with it, and the hyperlink test reads
     * the intents it started.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = ChartTestSupport.activity();
    }

    @Test
    public void aTapOnALegendItemHidesItsSeriesAndAnotherShowsItAgain() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar2d");
        // Series 1 is the legend item 华南; its category-1 bounds are taken before the tap so they
        // can be compared afterwards.
        IFChartRect orange = bounds(glyph, 1, 1);
        // place finds where the label text was drawn, so tapping its centre hits that legend item.
        RectF label = draw(glyph).place("华南");
        tap(glyph, label.centerX(), label.centerY());
        // A hidden series keeps its point but loses its shape, and the area that the bar covered
        // is drawn as background white.
        assertNull(point(glyph, 1, 1).getShape());
        assertEquals(Color.WHITE, draw(glyph).inside(orange));
        // the other series takes the whole category now
        assertTrue(bounds(glyph, 0, 1).getWidth() > orange.getWidth());

        // A second tap on the same label shows the series again; the 0.5 px tolerance absorbs
        // layout rounding.
        tap(glyph, label.centerX(), label.centerY());
        assertEquals(orange.getWidth(), bounds(glyph, 1, 1).getWidth(), 0.5);
    }

    @Test
    public void aLegendScrolledInANarrowChartShowsItsFirstItemOnceTheChartIsWideAgain() throws Exception {
        // Long labels in an 80 px wide chart make the legend wider than the chart, so there is
        // something to scroll.
        JSONObject options = sample("bar2d");
        JSONArray items = options.getJSONObject("legendGlyph").getJSONArray("items");
        items.getJSONObject(0).put("label", "华东地区销售额合计");
        items.getJSONObject(1).put("label", "华南地区销售额合计");
        IFChartGlyph glyph = new IFChartGlyph(activity, null, null, options);
        glyph.initDimension(0, 0, 80, ChartTestSupport.HEIGHT);
        IFChartRect legend = glyph.getLegendGlyph().getBounds();
        float y = (float) legend.getCenterY();
        float x = (float) legend.getCenterX();
        // All three events share one down time; the finger drags 150 px to the left over 300 ms.
        long now = SystemClock.uptimeMillis();
        glyph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        glyph.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        glyph.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x - 150, y, 0));
        // After the drag, the first label starts left of the view's edge, so the legend has
        // scrolled.
        assertTrue(draw(glyph).place("华东地区销售额合计").left < 0);

        // Resizing to full width must reset that scroll: the same label starts inside the view
        // again.
        glyph.initDimension(0, 0, ChartTestSupport.WIDTH, ChartTestSupport.HEIGHT);
        assertTrue(draw(glyph).place("华东地区销售额合计").left > 0);
    }

    @Test
    public void barsGrowFromTheAxisWhileAnimated() throws Exception {
        // without data tips, which would keep the animation to the chosen bar
        JSONObject options = sample("bar2d");
        // Clearing seriesLabel in hotTooltipStyle is how these options turn the data tips off.
        options.getJSONObject("plotGlyph").getJSONObject("hotTooltipStyle").put("seriesLabel", "");
        IFChartGlyph glyph = chart(activity, options);
        IFChartRect bar = bounds(glyph, 0, 2);
        // A point 20% down from the bar's top. With the bar spanning y to y + h, a bar grown
        // halfway from the axis covers only y + 0.5h to y + h, so y + 0.2h is blank halfway
        // through and filled at the end.
        double upper = bar.getY() + bar.getHeight() * 0.2;
        // Right after the start, nothing of the bar has been drawn yet.
        glyph.startAnimation(IFChartActionModel.ANIMATE);
        assertEquals(Color.WHITE, draw(glyph).inside(bar));
        // the animator at half way
        plot(glyph).getAnimationsShapes().setFactor(50);
        Drawing halfway = draw(glyph);
        assertEquals(Color.WHITE, halfway.pixel(bar.getCenterX(), upper));
        assertEquals(BLUE, halfway.inside(bar));
        // Advancing the main looper by one second lets the running animator finish, after which
        // the top 20% is filled too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BLUE, draw(glyph).pixel(bar.getCenterX(), upper));
    }

    @Test
    public void theThreeDimensionalStyleShadesBarsAcross() throws Exception {
        JSONObject options = sample("bar2d");
        // plotStyle 1 is the style under test.
        options.getJSONObject("plotGlyph").put("plotStyle", 1);
        IFChartGlyph glyph = chart(activity, options);
        Drawing drawing = draw(glyph);
        IFChartRect bar = bounds(glyph, 0, 0);
        // Both samples lie 80% down the bar, at 15% and 85% of its width, so only horizontal
        // shading separates them; the left one must have more red and more green.
        int left = drawing.pixel(bar.getX() + bar.getWidth() * 0.15, bar.getY() + bar.getHeight() * 0.8);
        int right = drawing.pixel(bar.getX() + bar.getWidth() * 0.85, bar.getY() + bar.getHeight() * 0.8);
        assertTrue(Color.red(left) > Color.red(right) && Color.green(left) > Color.green(right));
    }

    /**
     * Highlighted bars: a gradient body inset by 6 px from the left and top, with a white border.
     */
    @Test
    public void highlightedBarsHaveAWhiteBorder() throws Exception {
        JSONObject options = sample("bar2d");
        options.getJSONObject("plotGlyph").put("plotStyle", 2);
        IFChartGlyph glyph = chart(activity, options);
        Drawing drawing = draw(glyph);
        IFChartRect bar = bounds(glyph, 0, 0);
        // The pixel column that the body's left border, at x + 6, mostly covers.
        int border = drawing.pixel(Math.floor(bar.getX() + 6), bar.getY() + bar.getHeight() * 0.85);
        // near allows up to 20 per channel away from white to absorb edge blending; the pixel's
        // hex is the failure message.
        assertTrue(Integer.toHexString(border), near(border, Color.WHITE, 20));
    }

    @Test
    public void aTapOnAPointFollowsItsHyperlink() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar2d");
        IFChartRect bar = bounds(glyph, 0, 0);
        // Tapping the centre of the first bar follows its hyperlink, which Robolectric records as
        // the next started activity instead of launching it.
        tap(glyph, bar.getCenterX(), bar.getCenterY());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/sales?month=1", intent.getDataString());
    }

    @Test
    public void aSwipeShowsTheNextChartOfThePainter() throws Exception {
        // Both glyphs share the painter id and a chart count of 2, making them two pages of one
        // painter: bar2d is page 0 and pie is page 1.
        IFChartGlyph[] glyphs = new IFChartGlyph[2];
        for (int i = 0; i < 2; i++) {
            glyphs[i] = new IFChartGlyph(activity, null, null, sample(i == 0 ? "bar2d" : "pie"));
            glyphs[i].setChartPainterID("painter");
            glyphs[i].setChartCount(2);
        }
        // The painter is registered before any glyph gets dimensions or a touch.
        IFChartPainterManager.addChartPainter(new IFChartPainter("painter", glyphs));
        for (IFChartGlyph glyph : glyphs) {
            glyph.initDimension(0, 0, ChartTestSupport.WIDTH, ChartTestSupport.HEIGHT);
        }
        IFChartRect plotBounds = plot(glyphs[0]).getBounds();
        double y = plotBounds.getCenterY();
        long now = SystemClock.uptimeMillis();
        // A 200 px swipe to the left, from x 300 to x 100, across the plot's vertical middle,
        // which moves to the next chart.
        glyphs[0].onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, (float) y, 0));
        glyphs[0].onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 200, (float) y, 0));
        glyphs[0].onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, (float) y, 0));

        // The manager's index becomes 1, and the two views swap visibility.
        assertEquals(1, IFChartPainterManager.getCurrentShowIndex());
        assertEquals(View.GONE, glyphs[0].getVisibility());
        assertEquals(View.VISIBLE, glyphs[1].getVisibility());
        // the page dots under the pie mark the second chart
        Drawing drawing = draw(glyphs[1]);
        // The current page's dot is drawn with less red than the other dot.
        assertTrue(Color.red(dot(drawing, 1)) < Color.red(dot(drawing, 0)));
    }

    @Test
    public void aPinchWidensThePlotAndTheRestoreButtonUndoesIt() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar2d");
        // Width of one bar before zooming; the pinch doubles the finger spread from 40 px to 80 px
        // around the plot's centre.
        double width = bounds(glyph, 0, 0).getWidth();
        IFChartRect plotBounds = plot(glyph).getBounds();
        float y = (float) plotBounds.getCenterY();
        float x = (float) plotBounds.getCenterX();
        long now = SystemClock.uptimeMillis();
        glyph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        // The second pointer goes down, with its index 1 shifted into the action's pointer-index
        // bits.
        glyph.onTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, x + 20, y));
        glyph.onTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, x - 40, x + 40, y));
        // The second finger lifts first, with index 1 in the pointer bits, and the final ACTION_UP
        // then ends the first finger.
        glyph.onTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 40, x + 40, y));
        glyph.onTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x - 40, y, 0));
        // twice as far apart: about twice as wide (the axes keep their room)
        double ratio = bounds(glyph, 0, 0).getWidth() / width;
        // The range allows for the axes keeping their room, so the zoom is not exactly 2×.
        assertTrue(ratio > 1.8 && ratio < 2.5);

        // The tap at (WIDTH - 20, 50) has to land on the button placed from (WIDTH - 10, 40);
        // otherwise the width is not restored.
        glyph.initChartRestoreButton(ChartTestSupport.WIDTH - 10, 40);
        tap(glyph, ChartTestSupport.WIDTH - 20, 50);
        assertEquals(width, bounds(glyph, 0, 0).getWidth(), 0.5);
        // assertEquals with a delta counts two NaNs as equal, so this excludes a width that was
        // never a number.
        assertFalse(Double.isNaN(width));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at x1 and x2 on one y, stamped 100 ms after
     * downTime. Every pinch event passes the same downTime.
     */
    private static MotionEvent twoFingers(long downTime, int action, float x1, float x2, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x1, x2};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // Arguments after the coordinates: meta state 0, buttons 0, precision 1 on both axes,
        // device 0, edge flags 0, source 0, flags 0.
        return MotionEvent.obtain(downTime, downTime + 100, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The colour at the centre of page dot i of two, on the dot row at the bottom of the chart
     * (inside its 10 px padding).
     */
    private static int dot(Drawing drawing, int i) {
        // Gap between dot centres, 16 scaled by calculateSize; dot 0 sits at WIDTH/2 - gap/2 and
        // dot 1 at WIDTH/2 + gap/2.
        float gap = com.fr.android.stable.IFHelper.calculateSize(16f);
        // The vertical middle of a button row whose bottom edge is 10 px above the chart's bottom.
        double y = ChartTestSupport.HEIGHT - 10 - IFChangeChartButton4Pad.getHeight() / 2.0;
        return drawing.pixel(ChartTestSupport.WIDTH / 2.0 + (i - 0.5) * gap, y);
    }
}
