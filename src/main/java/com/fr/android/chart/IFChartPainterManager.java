/*
 * Keeps a static registry of chart painters by id plus a current painter, both guarded by the
 * class lock. A lookup with an unregistered id creates and stores an empty painter, so callers
 * never get null.
 */
package com.fr.android.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * The chart painters by id. The painter last added or looked up is the current one, which the
 * change-chart gallery works on.
 */
public class IFChartPainterManager {
    private static final Map<String, IFChartPainter> PAINTERS = new HashMap<String, IFChartPainter>();
    private static IFChartPainter current;

    private IFChartPainterManager() {
    }

    public static synchronized void addChartPainter(IFChartPainter painter) {
        PAINTERS.put(painter.getId(), painter);
        // Adding makes the painter current and replaces any painter registered before under the
        // same id.
        current = painter;
    }

    /**
     * The painter of the id; an id nothing has registered gets an empty painter, which switches to
     * no other chart.
     */
    public static synchronized IFChartPainter getChartPainterWithID(String id) {
        IFChartPainter painter = PAINTERS.get(id);
        if (painter == null) {
            painter = new IFChartPainter(id, new IFChartGlyph[0]);
            PAINTERS.put(id, painter);
        }
        current = painter;
        return painter;
    }

    public static synchronized int getCurrentShowIndex() {
        // Before any painter is added or looked up, the shown index reads as 0 and
        // changeChartSelect does nothing.
        return current == null ? 0 : current.getDefaultShowIndex();
    }

    public static synchronized void changeChartSelect(int index) {
        if (current != null) {
            current.showChartGlyphByIndex(index);
        }
    }
}
