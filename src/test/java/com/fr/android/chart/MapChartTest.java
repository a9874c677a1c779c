/*
 * Opens the map chart against the rule's server and checks the colour each area gets, sampled with
 * draw and bounds, against the band its value falls in. A tap at an area's centre drills down:
 * areas at first index 0 lose their shapes and those at index 1 gain them. A tap on the return
 * button undoes this. Every step first waits for shapes, because the outline arrives from the
 * server after the glyph exists.
 */
package com.fr.android.chart;

import static com.fr.android.Screens.waitFor;
import static com.fr.android.chart.ChartTestSupport.bounds;
import static com.fr.android.chart.ChartTestSupport.chart;
import static com.fr.android.chart.ChartTestSupport.draw;
import static com.fr.android.chart.ChartTestSupport.plot;
import static com.fr.android.chart.ChartTestSupport.point;
import static com.fr.android.chart.ChartTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.fr.android.Screens;
import com.fr.android.chart.ChartTestSupport.Drawing;
import com.fr.android.chart.shape.IFChartRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A map chart takes the outline of its map from the server, colours its areas by value, drills
 * down to the map of an area and comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapChartTest {
    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void areasTakeTheColourOfTheirValueAndDrillDownToTheirOwnMap() throws Exception {
        IFChartGlyph glyph = chart(ChartTestSupport.activity(), "map");
        // Shapes stay null until the outline has come, so drawing earlier would find no area to
        // sample.
        waitFor(() -> point(glyph, 0, 0).getShape() != null);
        Drawing drawing = draw(glyph);
        // 江苏 150 and 浙江 60 in the bands 100-200 and 50-100
        assertEquals(Color.parseColor("#2e7d32"), drawing.inside(bounds(glyph, 0, 0)));
        assertEquals(Color.parseColor("#66bb6a"), drawing.inside(bounds(glyph, 0, 1)));

        IFChartRect jiangsu = bounds(glyph, 0, 0);
        tap(glyph, jiangsu.getCenterX(), jiangsu.getCenterY());
        waitFor(() -> point(glyph, 1, 0).getShape() != null);
        // The upper map's areas are dropped rather than hidden, so their shapes read null while
        // the lower map is shown.
        assertNull(point(glyph, 0, 0).getShape());
        drawing = draw(glyph);
        // 南京 90 and 苏州 30
        assertEquals(Color.parseColor("#66bb6a"), drawing.inside(bounds(glyph, 1, 0)));
        // 90 falls in the same 50-100 band as 浙江's 60 and gets the same colour, so the bands hold
        // across levels; 30 lies below them and gets a third colour.
        assertEquals(Color.parseColor("#c8e6c9"), drawing.inside(bounds(glyph, 1, 1)));

        // the return button at the top right goes back up
        IFChartRect plotBounds = plot(glyph).getBounds();
        // The tap lands 10 pixels inside the plot's width and 10 below its top, where the return
        // button sits; no wait follows, so going back must take effect at once.
        tap(glyph, plotBounds.getWidth() - 10, plotBounds.getY() + 10);
        assertNull(point(glyph, 1, 0).getShape());
        assertTrue(point(glyph, 0, 0).getShape() != null);
    }
}
