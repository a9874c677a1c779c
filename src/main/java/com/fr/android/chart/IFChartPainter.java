/*
 * Holds the chart glyphs of one cell and the index of the glyph shown. Switching sets visibility
 * so that only the chosen glyph is visible, and it tells every glyph the new index before that
 * glyph redraws.
 */
package com.fr.android.chart;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The charts of one chart cell or widget that the user switches between (swipe, page dots, the
 * change-chart gallery): one glyph per chart, one of them shown.
 */
public class IFChartPainter {
    private final String id;
    private final List<IFChartGlyph> chartGlyphs;
    private int showIndex = 0;

    public IFChartPainter(String id, IFChartGlyph[] chartGlyphs) {
        this.id = id;
        // Copies the array into a list, so later changes to the caller's array do not reach this
        // painter.
        this.chartGlyphs = new ArrayList<IFChartGlyph>(Arrays.asList(chartGlyphs));
    }

    public String getId() {
        return id;
    }

    /**
     * Index of the chart shown.
     */
    public int getDefaultShowIndex() {
        return showIndex;
    }

    public boolean canChangeChart(int index) {
        return index >= 0 && index < chartGlyphs.size();
    }

    /**
     * Shows the chart at index and hides the others; each marks it in its page dots.
     */
    public void showChartGlyphByIndex(int index) {
        // An index out of range is ignored, leaving showIndex and visibility as they were.
        if (!canChangeChart(index)) {
            return;
        }
        showIndex = index;
        for (int i = 0; i < chartGlyphs.size(); i++) {
            IFChartGlyph glyph = chartGlyphs.get(i);
            glyph.setVisibility(i == index ? View.VISIBLE : View.GONE);
            glyph.setSelectIndex(index);
            glyph.refreshChartView();
        }
    }
}
