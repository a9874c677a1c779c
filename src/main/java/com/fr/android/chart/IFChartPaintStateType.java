/*
 * Lists the paint states of a data series and classifies them with three static checks.
 */
package com.fr.android.chart;

/**
 * Paint state of a data series: ENABLE (shown), UNENABLE (dragged away or merged into another
 * series), APPEAR (shown again from the legend), DISAPPEAR (hidden from the legend), DISAPPEARING
 * (playing its hiding animation), TRANSPARENT (being dragged).
 */
public enum IFChartPaintStateType {
    ENABLE, UNENABLE, APPEAR, DISAPPEAR, DISAPPEARING, TRANSPARENT;

    /**
     * Whether a series in this state is drawn.
     */
    public static boolean isDraw(IFChartPaintStateType type) {
        // DISAPPEARING is still drawn, so its hiding animation shows, while notCalculateLayout
        // already leaves it out of the layout.
        return type != UNENABLE && type != DISAPPEAR;
    }

    /**
     * Whether the series is being hidden.
     */
    public static boolean isDisappear(IFChartPaintStateType type) {
        return type == DISAPPEAR || type == DISAPPEARING;
    }

    /**
     * Whether the series is left out of the layout (axis ranges, shares, places).
     */
    public static boolean notCalculateLayout(IFChartPaintStateType type) {
        // Null counts as part of the layout here, and as drawn in isDraw.
        return type == UNENABLE || type == DISAPPEAR || type == DISAPPEARING;
    }
}
