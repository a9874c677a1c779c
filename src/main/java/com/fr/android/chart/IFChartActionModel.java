/*
 * Turns an integer code into an animation choice. parse scans the constants in order and compares
 * each one's code, so the codes must stay unique.
 */
package com.fr.android.chart;

/**
 * Whether new chart data is shown with an animation (code 0) or at once (code 1).
 */
public enum IFChartActionModel {
    ANIMATE(0), NOANIMATE(1);

    private final int code;

    IFChartActionModel(int code) {
        this.code = code;
    }

    /**
     * Unknown codes animate.
     */
    public static IFChartActionModel parse(int code) {
        for (IFChartActionModel model : values()) {
            if (model.code == code) {
                return model;
            }
        }
        return ANIMATE;
    }
}
