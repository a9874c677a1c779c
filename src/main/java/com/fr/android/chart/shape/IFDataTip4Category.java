/*
 * Category chart tip, built with the draggable track button.
 */
package com.fr.android.chart.shape;

/**
 * Data tip of a category (bar, line, area) chart: its knob slides along the category axis.
 */
public class IFDataTip4Category extends IFDataTip {

    public IFDataTip4Category() {
        super(true);
    }
}
