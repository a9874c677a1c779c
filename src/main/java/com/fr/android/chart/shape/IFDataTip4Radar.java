/*
 * Radar chart tip, built with the plain non-draggable button.
 */
package com.fr.android.chart.shape;

/**
 * Data tip of a radar: a pointer above the chart marks the chosen category.
 */
public class IFDataTip4Radar extends IFDataTip {

    public IFDataTip4Radar() {
        super(false);
    }
}
