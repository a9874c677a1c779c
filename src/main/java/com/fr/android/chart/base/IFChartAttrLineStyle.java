/*
 * Condition holding the IFLine style of a series line: THICK unless given by a constructor, the
 * setter or the integer "lineStyle" JSON key.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * Line的选项
 */
public class IFChartAttrLineStyle extends IFDataSeriesCondition {
    /**
     * 折线图线条style
     */
    private IFLine lineStyle = IFLine.THICK;

    public IFChartAttrLineStyle() {
        // Delegates so that the no-arg and explicit constructors share one assignment.
        this( IFLine.THICK );
    }

    public IFChartAttrLineStyle( IFLine lineStyle ) {
        this.lineStyle = lineStyle;
    }

    /**
     * A null JSON keeps THICK; otherwise IFLine.parse decides the style.
     */
    public IFChartAttrLineStyle(JSONObject json) {
        if(json == null) {
            return;
        }

        lineStyle = IFLine.parse(json.optInt("lineStyle"));
    }

    public IFLine getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle( IFLine lineStyle ) {
        this.lineStyle = lineStyle;
    }

    /**
     * Type-only equality: different styles compare equal.
     */
    public boolean equals( Object dsc ) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrLineStyle) {
            return true;
        }
        return false;
    }
}
