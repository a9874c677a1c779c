/*
 * Bundles two axes with a bar count and a bar index; the 3D plot passes the category axis, the
 * series' axis, the series count and the series index to getBarShape.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.axis.IFAxisGlyph;

public class IFBarDataWithAxisGlyph {
    protected IFAxisGlyph xAxisGlyph;
    protected IFAxisGlyph yAxisGlyph;
    protected int barNumber;
    protected int barIndex;

    public IFBarDataWithAxisGlyph(IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph, int barNumber, int barIndex){
        this.xAxisGlyph = xAxisGlyph;
        this.yAxisGlyph = yAxisGlyph;
        this.barNumber = barNumber;
        this.barIndex = barIndex;
    }
}
