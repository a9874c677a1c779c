/*
 * Scatter chart tip, built with the draggable track button.
 */
package com.fr.android.chart.shape;

/**
 * Data tip of an XY scatter chart: its knob slides along the x axis.
 */
public class IFDataTip4Scatter extends IFDataTip {

    public IFDataTip4Scatter() {
        super(true);
    }
}
