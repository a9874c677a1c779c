/*
 * Holds the trend-line settings of a chart series, read from a JSON object, and copies them into a
 * new IFTrendLineGlyph that does the drawing. The fields start with defaults and are replaced only
 * when a non-null object is given. Setters can change them afterwards, before createTrendLineGlyph
 * is called.
 */
package com.fr.android.chart.base;

import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.shape.IFTrendLineGlyph;
import com.fr.android.chart.shape.IFTrendLineType;

import org.json.JSONObject;

public class IFTrendLine {

    /**
     * The field default of 2 applies only when the constructor gets null; a JSON object without a
     * moveAverage key yields 5 instead.
     */
    private int moveAverage = 2;
    private IFTrendLineType equation = IFTrendLineType.POLYNOMIAL;
    private int square = 6;
    private IFLineStyleInfo lineStyleInfo = new IFLineStyleInfo();
    private String trendLineName = "";

    public IFTrendLine(JSONObject object) {
        // A null object keeps every field at its default.
        if (object == null) {
            return;
        }

        // 存趋势线相关的属性
        moveAverage = object.optInt("moveAverage", 5);
        square = object.optInt("square", 6);
        // A missing equation key passes 0 to IFTrendLineType.parse.
        equation = IFTrendLineType.parse(object.optInt("equation"));
        lineStyleInfo = new IFLineStyleInfo(object.optJSONObject("lineStyleInfo"));
        trendLineName = object.optString("trendLineName");
    }

    public void setEquation(IFTrendLineType equation) {
        this.equation = equation;
    }

    public IFTrendLineType getEquation() {
        return this.equation;
    }

    public int getSquare() {
        return this.square;
    }

    public void setMoveAverage(int moveAverage) {
        this.moveAverage = moveAverage;
    }

    public int getMoveAverage() {
        return this.moveAverage;
    }

    public void setTrendLineName(String trendLineName) {
        this.trendLineName = trendLineName;
    }

    public String getTrendLineName() {
        return this.trendLineName;
    }

    public void setLineStyleInfo(IFLineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    public IFLineStyleInfo getLineStyleInfo() {
        return this.lineStyleInfo;
    }

    /**
     * The glyph receives the equation, square, moving average and line style, but not the
     * trend-line name.
     */
    public IFTrendLineGlyph createTrendLineGlyph() {
        IFTrendLineGlyph newTrendLine = new IFTrendLineGlyph();
        newTrendLine.setEquation(this.getEquation());
        newTrendLine.setSquare(this.getSquare());
        newTrendLine.setAverage(this.getMoveAverage());
        newTrendLine.setLineStyleInfo(lineStyleInfo);
        return newTrendLine;
    }
}
