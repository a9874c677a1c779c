/*
 * Bubble chart tip, built with the draggable track button.
 */
package com.fr.android.chart.shape;

/**
 * Data tip of a bubble chart: its knob slides along the x axis.
 */
public class IFDataTip4Bubble extends IFDataTip {

    public IFDataTip4Bubble() {
        super(true);
    }
}
