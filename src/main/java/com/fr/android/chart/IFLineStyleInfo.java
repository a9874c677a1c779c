/*
 * Holds a series line's alpha, border, color and style, read from JSON or from condition results,
 * and strokes a shape with them. paint draws the shape up to twice, first in the border color and
 * then in the line color. Each pass runs only when its color is non-zero and its style is not
 * NONE.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFLineStyleInfo {
    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrColor attrLineColor;
    private IFChartAttrLineStyle attrLineStyle;
	
	public IFLineStyleInfo(){
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        attrLineColor = new IFChartAttrColor();
        attrLineStyle = new IFChartAttrLineStyle();
	}
	
	/**
	 * A null object leaves all four attributes null, unlike the no-argument constructor, which
	 * creates defaults; paint checks most of them for null.
	 */
	public IFLineStyleInfo(JSONObject jo) {
        if (jo == null) {
            return;
        }
        seriesAttrAlpha = new IFChartAttrAlpha(jo.optJSONObject("seriesAttrAlpha"));
        seriesAttrBorder = new IFChartAttrBorder(jo.optJSONObject("seriesAttrBorder"));
        attrLineColor = new IFChartAttrColor(jo.optJSONObject("attrLineColor"));
        attrLineStyle = new IFChartAttrLineStyle(jo.optJSONObject("attrLineStyle"));
	}
    
    public void setSeriesAttrAlpha(IFChartAttrAlpha alpha) {
        seriesAttrAlpha = alpha;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha(){
        return this.seriesAttrAlpha;
    }

    public void setAttrLineColor(IFChartAttrColor color){
        this.attrLineColor = color;
    }

    public IFChartAttrColor getAttrLineColor(){
        return this.attrLineColor;
    }

    public void setAttrLineStyle(IFChartAttrLineStyle attr){
        this.attrLineStyle = attr;
    }

    public IFChartAttrLineStyle getAttrLineStyle(){
        return this.attrLineStyle;
    }
    
    /**
     * A null shape draws nothing. save and restore cover only the canvas, so the paint keeps the
     * color, alpha and stroke width set here.
     */
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (shape == null) {
            return;
        }
        canvas.save();
        if (seriesAttrAlpha != null) {
            paint.setAlpha(seriesAttrAlpha.getAlpha());
        }
        if (seriesAttrBorder != null && seriesAttrBorder.getBorderStyle() != IFLine.NONE &&
                seriesAttrBorder.getBorderColor() != 0) {
            // Alpha is applied again after setColor because setColor also replaces the paint's
            // alpha with the color's own.
            paint.setColor(seriesAttrBorder.getBorderColor());
            if (seriesAttrAlpha != null) {
                paint.setAlpha(seriesAttrAlpha.getAlpha());
            }
            // Both passes take their stroke width from the line style, not from the border.
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(attrLineStyle.getLineStyle()));
            shape.draw(canvas, paint);
        }
        if (attrLineColor != null && attrLineStyle != null && attrLineColor.getSeriesColor() != 0 &&
                attrLineStyle.getLineStyle() != IFLine.NONE) {
            paint.setColor(attrLineColor.getSeriesColor());
            if (seriesAttrAlpha != null) {
                paint.setAlpha(seriesAttrAlpha.getAlpha());
            }
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(attrLineStyle.getLineStyle()));
            shape.draw(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * Replaces color, line style and alpha with the values the condition collection gives for this
     * target, asking for each with a fresh default object of the wanted type; the border is left
     * as it was.
     */
    public void dealCondition(IFConditionCollection conditionCollection, Object target, int[] columnTargetArray) {
        IFChartAttrColor colorCondition = (IFChartAttrColor) conditionCollection.getDataSeriesCondition(new IFChartAttrColor(), target, columnTargetArray);
        this.attrLineColor = colorCondition;
        IFChartAttrLineStyle borderStyle = (IFChartAttrLineStyle) conditionCollection.getDataSeriesCondition(new IFChartAttrLineStyle(), target, columnTargetArray);
        this.attrLineStyle = borderStyle;
        IFChartAttrAlpha alpha = (IFChartAttrAlpha) conditionCollection.getDataSeriesCondition(new IFChartAttrAlpha(), target, columnTargetArray);
        this.seriesAttrAlpha = alpha;
    }
}
