/*
 * Keeps the rectangles already drawn so that callers can test a new rectangle for overlap and skip
 * it. IFRangeAxisGlyph.drawLabel tests first, then adds, then draws.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.shape.IFChartRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制图形及标签时的边框管理
 */
public class IFBoundsManager {
    private List<IFChartRect> allBounds = new ArrayList<IFChartRect>();

    public IFBoundsManager() {
        allBounds.clear();
    }

    public void addBounds(IFChartRect rec) {
        allBounds.add(rec);
    }

    /**
     * Linear scan using IFChartBaseUtils.rectangleOverlapped; an empty list gives false, so the
     * first rectangle after clearing passes.
     */
    public boolean isInteract(IFChartRect rec) {
    int length = allBounds.size();
    for (int i = 0; i < length; i++) {
        IFChartRect irec = allBounds.get(i);
            if (IFChartBaseUtils.rectangleOverlapped(rec, irec)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return allBounds.isEmpty();
    }

    public void clearBounds() {
        allBounds.clear();
    }


}
