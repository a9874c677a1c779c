/*
 * Pie chart tip, built with the plain non-draggable button.
 */
package com.fr.android.chart.shape;

/**
 * Data tip of a pie: a pointer over the top of the pie marks the chosen slice.
 */
public class IFDataTip4Pie extends IFDataTip {

    public IFDataTip4Pie() {
        super(false);
    }
}
