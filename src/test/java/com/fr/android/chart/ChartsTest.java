/*
 * Builds each chart type from its sample JSON at WIDTH x HEIGHT and checks two things together. It
 * compares the geometry the plot computed against the sample's values, using shape bounds and axis
 * positions from getPoint2D. It also checks the colour the rendered Drawing shows at those places.
 * Charts are built unlabelled where a sampled pixel would otherwise hit label text. Positions
 * allow a pixel or two, and colours allow a per-channel tolerance through near, since antialiasing
 * and blending shift both. The locale test sets the default locale and restores it in finally, so
 * later tests are not affected.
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
import static com.fr.android.chart.ChartTestSupport.unlabelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;

import com.fr.android.chart.ChartTestSupport.Drawing;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.IFRadarPlotGlyph;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each plot type drawn from its sample JSON: what its code computed from the data shows in the
 * bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {
    /**
     * Colours of the first, second and third series as the samples give them.
     */
    private static final int BLUE = Color.parseColor("#1e88e5");
    private static final int ORANGE = Color.parseColor("#fb8c00");
    private static final int GREEN = Color.parseColor("#43a047");

    private Activity activity;

    @Before
    public void setUp() {
        activity = ChartTestSupport.activity();
    }

    @Test
    public void barsStandInTheirSeriesColoursOnAnAxisRangingOverTheData() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar2d");
        IFAxisGlyph valueAxis = plot(glyph).getyAxisGlyph();
        // The bar2d value axis is expected to run from 0 to 200.
        assertEquals(0, valueAxis.getMinValue(), 0);
        assertEquals(200, valueAxis.getMaxValue(), 0);
        Drawing drawing = draw(glyph);
        assertEquals(BLUE, drawing.inside(bounds(glyph, 0, 0)));
        assertEquals(ORANGE, drawing.inside(bounds(glyph, 1, 0)));
        // 120 and 60 rise twice as high and as high as the axis says
        assertEquals(2, bounds(glyph, 0, 0).getHeight() / bounds(glyph, 1, 0).getHeight(), 0.05);
        // The top of the first series' March bar sits where the axis maps 150, within a pixel.
        assertEquals(valueAxis.getPoint2D(150).getY(), bounds(glyph, 0, 2).getY(), 1);
    }

    @Test
    public void aLogAxisWithoutABaseCountsInTens() throws Exception {
        JSONObject options = sample("bar2d");
        JSONObject axis = options.getJSONObject("plotGlyph").getJSONObject("yAxisGlyph");
        // A log axis with its base removed must fall back to a main unit of 10 and still draw the
        // bars.
        axis.put("isLog", true);
        axis.remove("baseLog");
        IFChartGlyph glyph = chart(activity, options);
        assertEquals(10, plot(glyph).getyAxisGlyph().getMainUnit(), 0);
        assertEquals(BLUE, draw(glyph).inside(bounds(glyph, 0, 0)));
    }

    @Test
    public void alertAndTrendLinesFollowTheData() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar2d");
        IFAxisGlyph valueAxis = plot(glyph).getyAxisGlyph();
        Drawing drawing = draw(glyph);
        // the alert at 100 runs across the plot between the bars, with its label
        double between = (bounds(glyph, 1, 0).getX() + bounds(glyph, 1, 0).getWidth() + bounds(glyph, 0, 1).getX()) / 2;
        assertTrue(lineNear(drawing, between, valueAxis.getPoint2D(100).getY(), Color.parseColor("#e53935")));
        assertTrue(drawing.texts.contains("目标(100)"));
        // 华东's trend: the least squares line through the tops of its bars
        double[] x = new double[3];
        double[] y = new double[3];
        for (int c = 0; c < 3; c++) {
            x[c] = bounds(glyph, 0, c).getCenterX();
            y[c] = bounds(glyph, 0, c).getY();
        }
        // A least squares fit over the bars' centre x and top y in pixels: the slope is the sum of
        // (x - mx)(y - my) over the sum of (x - mx)², and the line passes through (mx, my).
        double mx = (x[0] + x[1] + x[2]) / 3;
        double my = (y[0] + y[1] + y[2]) / 3;
        double slope = ((x[0] - mx) * (y[0] - my) + (x[1] - mx) * (y[1] - my) + (x[2] - mx) * (y[2] - my))
                / ((x[0] - mx) * (x[0] - mx) + (x[1] - mx) * (x[1] - mx) + (x[2] - mx) * (x[2] - mx));
        // A column 3 px inside the plot's right edge; the expected y there comes from the fitted
        // line.
        double at = plot(glyph).getBounds().getX() + plot(glyph).getBounds().getWidth() - 3;
        // lineNear allows 2 px vertically and 90 per channel, as the thin line is antialiased.
        assertTrue(lineNear(drawing, at, my + slope * (at - mx), Color.parseColor("#616161")));
    }

    @Test
    public void aTapOnABarShowsItsValueInTheDataTip() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar2d");
        IFChartRect bar = bounds(glyph, 1, 2);
        tap(glyph, bar.getCenterX(), bar.getCenterY());
        // The tapped bar becomes the plot's chosen point.
        assertEquals(point(glyph, 1, 2), plot(glyph).getChooseDataPoint());
        // The area from the top of the view down to the plot's zero bounds; the tip's category,
        // series and value must be written there.
        IFChartRect tipBar = new IFChartRect(0, 0, ChartTestSupport.WIDTH, plot(glyph).getPlotZeroBounds().getY());
        assertTrue(draw(glyph).textsIn(tipBar).containsAll(Arrays.asList("三月", "华南", "40")));
    }

    @Test
    public void stackedHorizontalBarsContinueOneAnother() throws Exception {
        IFChartGlyph glyph = chart(activity, "bar_stacked");
        for (int c = 0; c < 3; c++) {
            IFChartRect first = bounds(glyph, 0, c);
            IFChartRect second = bounds(glyph, 1, c);
            // Each orange segment starts where the blue one ends, on the same row.
            assertEquals(first.getX() + first.getWidth(), second.getX(), 1);
            assertEquals(first.getCenterY(), second.getCenterY(), 1);
        }
        // 150 and 40 in March
        assertEquals(150 / 40.0, bounds(glyph, 0, 2).getWidth() / bounds(glyph, 1, 2).getWidth(), 0.05);
    }

    @Test
    public void threeDimensionalBarsShowTheirSeriesColourOnTheFront() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "bar3d");
        Drawing drawing = draw(glyph);
        IFChartRect cube = bounds(glyph, 0, 1);
        // Sampled 30% across and 70% down the bar's bounds.
        assertEquals(BLUE, drawing.pixel(cube.getX() + cube.getWidth() * 0.3, cube.getY() + cube.getHeight() * 0.7));
        cube = bounds(glyph, 1, 1);
        assertEquals(ORANGE, drawing.pixel(cube.getX() + cube.getWidth() * 0.3, cube.getY() + cube.getHeight() * 0.7));
        // The January and February heights should stand in the ratio 120 / 80 = 1.5, within 0.1.
        assertEquals(120 / 80.0, bounds(glyph, 0, 0).getHeight() / bounds(glyph, 0, 1).getHeight(), 0.1);
    }

    @Test
    public void lineMarkersStandAtTheirValuesAboveTheDataSheet() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "line");
        IFAxisGlyph valueAxis = plot(glyph).getyAxisGlyph();
        Drawing drawing = draw(glyph);
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 3; c++) {
                IFChartRect marker = bounds(glyph, s, c);
                // Each marker's centre sits at the axis y for its point's value.
                assertEquals(valueAxis.getPoint2D(point(glyph, s, c).getValue()).getY(), marker.getCenterY(), 1);
                assertTrue(near(drawing.pixel(marker.getCenterX(), marker.getCenterY()), s == 0 ? BLUE : ORANGE, 40));
            }
        }
        // the data sheet under the plot lists the values in the columns of their categories
        RectF cell = drawing.place("150.0");
        assertEquals(bounds(glyph, 0, 2).getCenterX(), cell.centerX(), 2);
        assertTrue(cell.top > glyph.getDataSheetGlyph().getBounds().getY());
        assertTrue(drawing.place("40.0").top > cell.top);
    }

    @Test
    public void stackedAreasFillTheirBands() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "area");
        IFAxisGlyph valueAxis = plot(glyph).getyAxisGlyph();
        double x = bounds(glyph, 0, 1).getCenterX();
        Drawing drawing = draw(glyph);
        // February: 华东 80 from the axis, 华南 100 on top of it, half transparent (华东, which holds
        // the data tip, is drawn a second time over the others)
        assertTrue(near(drawing.pixel(x, valueAxis.getPoint2D(40).getY()), halfOver(BLUE, halfOver(BLUE, Color.WHITE)), 12));
        assertTrue(near(drawing.pixel(x, valueAxis.getPoint2D(130).getY()), halfOver(ORANGE, Color.WHITE), 12));
        assertEquals(Color.WHITE, drawing.pixel(x, valueAxis.getPoint2D(195).getY()));
    }

    @Test
    public void threeDimensionalAreasStandInTheirColoursUpToTheirValues() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "area3d");
        IFAxisGlyph valueAxis = plot(glyph).getyAxisGlyph();
        double x = bounds(glyph, 0, 1).getCenterX();
        // getPointInBounds gives y offset from the cube's top, so the cube's y is added to get a
        // bitmap row.
        double top = valueAxis.getCubic().getY();
        Drawing drawing = draw(glyph);
        // February: 华东 80 from the floor, 华南 100 on top of it
        assertEquals(BLUE, drawing.pixel(x, top + valueAxis.getPointInBounds(40).getY()));
        assertEquals(ORANGE, drawing.pixel(x, top + valueAxis.getPointInBounds(130).getY()));
    }

    @Test
    public void theFunnelShowsItsNotice() throws Exception {
        // The funnel draws only this notice text.
        assertTrue(draw(chart(activity, "funnel")).texts.contains("漏斗图正在开发中 敬请期待"));
    }

    @Test
    public void pieSlicesSweepTheirShareOfTheTotal() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "pie");
        Drawing drawing = draw(glyph);
        int[] colours = {BLUE, ORANGE, GREEN};
        double[] values = {120, 60, 90};
        for (int s = 0; s < 3; s++) {
            IFChartArc2D slice = (IFChartArc2D) point(glyph, s, 0).getShape();
            // Each slice sweeps its share of the 270 total: 120 gives 160°, 60 gives 80° and 90
            // gives 120°.
            assertEquals(values[s] / 270 * 360, Math.abs(slice.getAngleExtent()), 0.01);
            // The check point lies on the slice's middle angle at 60% of the radius; y is
            // subtracted because screen y grows downward.
            double angle = Math.toRadians(slice.getAngleHalf());
            double r = slice.getBounds2D().getWidth() / 2 * 0.6;
            assertEquals(colours[s], drawing.pixel(slice.getCenterX() + r * Math.cos(angle), slice.getCenterY() - r * Math.sin(angle)));
        }
    }

    @Test
    public void donutRingsSweepTheirShareOfTheTotal() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "donut2d");
        Drawing drawing = draw(glyph);
        // The union of the three slices' bounds is the whole ring, whose centre and width the
        // sampling uses.
        IFChartRect ring = bounds(glyph, 0, 0);
        for (int s = 1; s < 3; s++) {
            IFChartRect b = bounds(glyph, s, 0);
            ring = new IFChartRect(Math.min(ring.getX(), b.getX()), Math.min(ring.getY(), b.getY()),
                    Math.max(ring.getX() + ring.getWidth(), b.getX() + b.getWidth()) - Math.min(ring.getX(), b.getX()),
                    Math.max(ring.getY() + ring.getHeight(), b.getY() + b.getHeight()) - Math.min(ring.getY(), b.getY()));
        }
        // at three quarters of the radius, between the inner half and the rim, each slice covers
        // its share of the circle (less its gap) and is drawn in its colour, the first lighter as
        // it holds the data tip
        double r = ring.getWidth() / 2 * 0.75;
        // The first slice holds the data tip, so its expected colour is getChosenColor of BLUE.
        int[] colours = {IFChartUtils.getChosenColor(BLUE), ORANGE, GREEN};
        double[] values = {120, 60, 90};
        for (int s = 0; s < 3; s++) {
            List<IFPoint2D> covered = new ArrayList<IFPoint2D>();
            // Samples 360 points around the circle at a + 0.5 degrees and keeps those the slice's
            // shape contains.
            for (int a = 0; a < 360; a++) {
                IFPoint2D p = new IFPoint2D(ring.getCenterX() + r * Math.cos(Math.toRadians(a + 0.5)),
                        ring.getCenterY() - r * Math.sin(Math.toRadians(a + 0.5)));
                if (point(glyph, s, 0).getShape().isContains(p)) {
                    covered.add(p);
                }
            }
            // The covered count approximates the slice's degrees, for example 160 for 120 of 270,
            // within 10 to allow for gaps.
            assertEquals(values[s] / 270 * 360, covered.size(), 10);
            // The middle covered sample, away from the slice's edges.
            IFPoint2D middle = covered.get(covered.size() / 2);
            assertTrue(near(drawing.pixel(middle.getX(), middle.getY()), colours[s], 30));
        }
    }

    @Test
    public void radarPointsLieOutAsFarAsTheirValues() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "radar");
        IFRadarAxisGlyph axis = ((IFRadarPlotGlyph) plot(glyph)).getRadarAxisGlyph();
        for (int s = 0; s < 2; s++) {
            for (int c = 0; c < 3; c++) {
                IFChartRect marker = bounds(glyph, s, c);
                double distance = new IFPoint2D(marker.getCenterX(), marker.getCenterY()).distance(axis.getOrigin());
                // A point's distance from the origin is value / 200 of the axis length; for
                // example, 100 lies at half the length.
                assertEquals(point(glyph, s, c).getValue() / 200 * axis.getAxisLength(), distance, 1);
            }
        }
        Drawing drawing = draw(glyph);
        IFChartRect marker = bounds(glyph, 0, 0);
        assertTrue(near(drawing.pixel(marker.getCenterX(), marker.getCenterY()), BLUE, 40));
    }

    @Test
    public void metersShowTheValuesOfTheirCategories() throws Exception {
        // All three meter samples must write both categories and both values.
        for (String name : new String[]{"meter", "meter_blue", "meter_simple"}) {
            Drawing drawing = draw(chart(activity, name));
            assertTrue(name, drawing.texts.containsAll(Arrays.asList("一月", "二月", "120", "80")));
        }
    }

    @Test
    public void metersAndPiesAreDrawnWhereTheDecimalMarkIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma; a value of 120.5 is set so that
        // formatting meets a fraction under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            JSONObject options = sample("meter");
            options.getJSONObject("plotGlyph").getJSONArray("seriesList").getJSONObject(0)
                    .getJSONArray("dataPoints").getJSONObject(0).put("value", 120.5);
            assertTrue(draw(chart(activity, options)).texts.contains("二月"));
            assertTrue(draw(chart(activity, "pie")).texts.contains("120"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void ganttBarsSpanTheirPlannedDaysWithTheProgressInFullColour() throws Exception {
        IFChartGlyph glyph = chart(activity, "gantt");
        // planned 6 and 8 days
        assertEquals(6 / 8.0, bounds(glyph, 0, 0).getWidth() / bounds(glyph, 0, 1).getWidth(), 0.02);
        double day = bounds(glyph, 0, 1).getWidth() / 8;
        // The second task starts 4 days after the first, with one day taken as an eighth of its
        // width.
        assertEquals(bounds(glyph, 0, 0).getX() + 4 * day, bounds(glyph, 0, 1).getX(), 1);
        Drawing drawing = draw(glyph);
        IFChartRect plan = bounds(glyph, 0, 1);
        // a quarter done: the first quarter in the series colour, the rest paler
        assertEquals(BLUE, drawing.pixel(plan.getX() + plan.getWidth() * 0.2, plan.getY() + 3));
        int pale = drawing.pixel(plan.getX() + plan.getWidth() * 0.8, plan.getY() + 3);
        // Paler means more red and green than BLUE.
        assertTrue(Color.red(pale) > Color.red(BLUE) && Color.green(pale) > Color.green(BLUE));
    }

    @Test
    public void bubblesAreAsWideAsTheirSizeAtTheirPlace() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "bubble");
        // sizes 30 and 10
        assertEquals(3, bounds(glyph, 0, 0).getWidth() / bounds(glyph, 0, 1).getWidth(), 0.01);
        IFChartRect bubble = bounds(glyph, 1, 1);
        // The second series' second bubble is centred at x 50 and y 100 on the two axes.
        assertEquals(plot(glyph).getxAxisGlyph().getPoint2D(50).getX(), bubble.getCenterX(), 1);
        assertEquals(plot(glyph).getyAxisGlyph().getPoint2D(100).getY(), bubble.getCenterY(), 1);
        assertEquals(ORANGE, draw(glyph).inside(bubble));
    }

    @Test
    public void scatterPointsStandAtTheirXAndY() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "xy");
        IFAxisGlyph x = plot(glyph).getxAxisGlyph();
        // The x axis must reach at least 90 so that all points fit.
        assertTrue(x.getMaxValue() >= 90);
        Drawing drawing = draw(glyph);
        IFChartRect marker = bounds(glyph, 0, 2);
        // The third point stands at x 70 and y 150.
        assertEquals(x.getPoint2D(70).getX(), marker.getCenterX(), 1);
        assertEquals(plot(glyph).getyAxisGlyph().getPoint2D(150).getY(), marker.getCenterY(), 1);
        assertTrue(near(drawing.pixel(marker.getCenterX(), marker.getCenterY()), BLUE, 40));
    }

    @Test
    public void candlesRiseRedAndFallGreenFromOpenToClose() throws Exception {
        IFChartGlyph glyph = chart(activity, "stock");
        IFAxisGlyph price = plot(glyph).getyAxisGlyph();
        IFChartRect up = bounds(glyph, 0, 0);
        // The rising candle's body runs from 11.0 at its top to 10.2 at its bottom.
        assertEquals(price.getPoint2D(11.0).getY(), up.getY(), 1);
        assertEquals(price.getPoint2D(10.2).getY(), up.getY() + up.getHeight(), 1);
        Drawing drawing = draw(glyph);
        // 2 px inside the left edge, on the body's fill and away from its centre.
        assertEquals(Color.parseColor("#e53935"), drawing.pixel(up.getX() + 2, up.getCenterY()));
        IFChartRect down = bounds(glyph, 0, 1);
        assertEquals(Color.parseColor("#43a047"), drawing.pixel(down.getX() + 2, down.getCenterY()));
    }

    @Test
    public void rangeMarksStandAlongTheirCategoryAxis() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "range");
        double start = plot(glyph).getBounds().getX();
        // 120 and 60 in January on an axis from 0
        assertEquals(2, (bounds(glyph, 0, 0).getCenterX() - start) / (bounds(glyph, 1, 0).getCenterX() - start), 0.02);
        // The categories run down the vertical axis, so February lies below January.
        assertTrue(bounds(glyph, 0, 0).getCenterY() < bounds(glyph, 0, 1).getCenterY());
        assertEquals(BLUE, draw(glyph).inside(bounds(glyph, 0, 0)));
    }

    @Test
    public void combinedChartDrawsBarsAndALineOnTheSecondAxis() throws Exception {
        IFChartGlyph glyph = unlabelled(activity, "custom");
        IFAxisGlyph second = plot(glyph).getSecondAxisGlyph();
        // The first series is drawn as bars, so its shape is a rectangle.
        assertTrue(point(glyph, 0, 0).getShape() instanceof IFChartRect);
        assertEquals(plot(glyph).getyAxisGlyph().getPoint2D(120).getY(), bounds(glyph, 0, 0).getY(), 1);
        IFChartRect marker = bounds(glyph, 1, 1);
        // The second series' marker is placed by the second value axis, not the first.
        assertEquals(second.getPoint2D(100).getY(), marker.getCenterY(), 1);
        Drawing drawing = draw(glyph);
        assertTrue(near(drawing.pixel(marker.getCenterX(), marker.getCenterY()), ORANGE, 40));
        // The bar's fill is checked only for a blue channel above 100.
        assertTrue(Color.blue(drawing.inside(bounds(glyph, 0, 0))) > 100);
    }

    /**
     * The colour at alpha 127 over the given background.
     */
    private static int halfOver(int colour, int background) {
        return Color.rgb(half(Color.red(colour), Color.red(background)), half(Color.green(colour), Color.green(background)),
                half(Color.blue(colour), Color.blue(background)));
    }

    private static int half(int channel, int background) {
        // Weights the colour 127/255 and the background 128/255 with integer division; for
        // example, 0 over 255 gives 32640 / 255 = 128.
        return (channel * 127 + background * 128) / 255;
    }

    /**
     * Whether a line of the colour passes within two pixels above or below the point.
     */
    private static boolean lineNear(Drawing drawing, double x, double y, int colour) {
        // Checks the five pixels from y - 2 to y + 2 at a per-channel tolerance of 90.
        for (int d = -2; d <= 2; d++) {
            if (near(drawing.pixel(x, y + d), colour, 90)) {
                return true;
            }
        }
        return false;
    }
}
