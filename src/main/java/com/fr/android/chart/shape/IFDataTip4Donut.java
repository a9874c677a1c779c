/*
 * Donut chart tip, built with the plain non-draggable button.
 */
package com.fr.android.chart.shape;

/**
 * Data tip of a donut: a pointer above the ring marks the chosen slice.
 */
public class IFDataTip4Donut extends IFDataTip {

    public IFDataTip4Donut() {
        super(false);
    }
}
