/*
 * A bubble chart point that adds an x coordinate and a bubble size to the base point, exposed
 * through the overridden getX and getSizeValue. Its data tip shows x, y and size instead of value
 * and percent. It draws no category text, skips the color swap and hit-tests only the series row.
 * lastShape is only stored and returned here.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFBubble;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.text.Format;

import org.json.JSONObject;

public class IFDataPoint4Bubble extends IFDataPoint {
    private double sizeValue = 0;
    private double x = 0;
    private IFBubble lastShape = null;

    /**
     * Absent "sizeValue" or "x" keys give NaN through optDouble.
     */
    public IFDataPoint4Bubble(JSONObject json) {
        super(json);
        this.sizeValue = json.optDouble("sizeValue");
        this.x = json.optDouble("x");
    }

    public IFDataPoint4Bubble(int si, int ci, String dataLabel, double value, String ss, String cs, double x,
                              double sizeValue) {
        super(si, ci, dataLabel, value, ss, cs);
        this.x = x;
        this.sizeValue = sizeValue;
    }

    /**
     * With the VALUE token, x 1, value 2 and size 3.5 under "#.##" give "(1 , 2) , SIZE:3.5";
     * without it, sValue stays empty and only the series name shows.
     */
    @Override
    public void drawDataPointTips(Canvas canvas, Paint paint, IFChartRect dataTipBound,
                                  IFChartAttrContents hotTooltipStyle) {
        if (dataTipBound == null) {
            return;
        }
        setDataTipAttr(hotTooltipStyle);


        String seriesLabel = hotTooltipStyle.getSeriesLabel();
         Format vFormat = IFFormatFactory.string2Format("#.##");
        sValue = "";
        if (seriesLabel.contains("VALUE")) {
            if (hotTooltipStyle.getFormat() != null) {
                vFormat = hotTooltipStyle.getFormat();
            }

            sValue = LEFT_BRACE + vFormat.format(this.x) + " , " + vFormat.format(this.getValue()) + RIGHT_BRACE + " , " + "SIZE" + COLON + vFormat.format(this.getSizeValue());
        }
        IFChartRect sBound = getSeriesBounds(dataTipBound);
        IFChartRect valueBound = getValueBounds(sValue, dataTipBound);
        adjustDataPointTip4Series(canvas, paint, dataTipBound, sBound, valueBound);
        drawDataTipBackground(canvas, paint, dataTipBound);



        IFGlyphUtils.drawStrings(canvas, paint, sValue, textAttr, valueBound);
    }

    /**
     * Only the series row is tested, so the category handler is never found for bubble points.
     */
    @Override
    public void findOnMoveDataTips(IFPoint2D mousePos, IFChartGlyph gs, IFChartRect dataTipBound,
                                   IFChartHandler sHander, IFChartHandler cHander) {
        if (dataTipBound == null) {
            return;
        }
        IFChartRect sBound = getSeriesBounds(dataTipBound);
        if (sBound != null && sBound.isContains(mousePos)) {
            gs.findWithGlyph(sHander);
        }
    }

    public void setSizeValue(double value) {
        this.sizeValue = value;
    }

    @Override
    public double getSizeValue() {
        return this.sizeValue;
    }

    public void setX(double value) {
        this.x = value;
    }

    @Override
    public double getX() {
        return this.x;
    }

    public void setLastShape(IFBubble lastShape) {
        this.lastShape = lastShape;
    }

    public IFBubble getLastShape() {
        return lastShape;
    }

}
