/*
 * Adds three things to a pie slice: the pulled-out flag from JSON, its colour read from whichever
 * shape draws it, and a lead line. The lead line is only stored by its setter and is painted from
 * drawLabel before the label itself.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFPie3D;

import org.json.JSONObject;

/**
 * A slice of a pie: it may be pulled out of the pie ("isSeparateOut") and, when its label stands
 * away from the slice, has a lead line drawn under the label.
 */
public class IFDataPoint4Pie extends IFDataPoint {
    private boolean separateOut = false;
    private IFChartFoldLine leadLine;

    public IFDataPoint4Pie(JSONObject json) {
        super(json);
        if (json != null) {
            separateOut = json.optBoolean("isSeparateOut");
        }
    }

    public IFDataPoint4Pie(int si, int ci, String dataLabel, double value, String ss, String cs) {
        super(si, ci, dataLabel, value, ss, cs);
    }

    public boolean isSeparateOut() {
        return separateOut;
    }

    /**
     * Colour of the slice: the fill of its 2D shape or the colour of its 3D pie.
     */
    public int getBackgroundColor() {
        // A 3D slice keeps its colour in its colour info rather than as a background colour, so it
        // is checked first.
        if (drawImpl instanceof IFPie3D) {
            return ((IFPie3D) drawImpl).getColorInfo().getColor();
        }
        // A slice with no shape yet reports 0.
        return drawImpl == null ? 0 : drawImpl.getBackgroundColor();
    }

    @Override
    public void setLeadLine(IFChartFoldLine leadLine) {
        this.leadLine = leadLine;
    }

    @Override
    public void drawLabel(Canvas canvas, Paint paint) {
        // The line is skipped for a null value or when the label has no bounds, so an unplaced
        // label gets no line. It is drawn before super so the label paints over it.
        if (!isValueIsNull() && leadLine != null && getDataLabel() != null && getDataLabel().getBounds() != null) {
            leadLine.draw(canvas, paint);
        }
        super.drawLabel(canvas, paint);
    }
}
