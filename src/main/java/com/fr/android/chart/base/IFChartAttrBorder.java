/*
 * Border condition for a series shape: line style, colour and a rounded-corner flag, read from
 * JSON or set directly. The style and colour are also public fields, so they can change without
 * the setters.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 图形边框属性
 */
public class IFChartAttrBorder extends IFDataSeriesCondition {
    /**
     * 图形边框的样式
     */
    public IFLine borderStyle = IFLine.NONE;
    /**
     * 图形边框的颜色
     **/
    public int borderColor = 0;
    /**
     * 是否使用圆角边框
     */
    private boolean isRoundBorder = false;

    /**
     * Keeps the defaults: no border line, colour 0 and square corners; a null JSON does the same.
     */
    public IFChartAttrBorder() {

    }

    public IFChartAttrBorder(JSONObject json) {
        if(json == null) {
            return;
        }
        isRoundBorder = json.optBoolean("isRoundBorder");
        // The style comes from an integer code through IFLine.parse, and the colour from a colour
        // string through IFHelper.rgb2Color.
        borderStyle = IFLine.parse(json.optInt("borderStyle"));
        borderColor = IFHelper.rgb2Color(json.optString("borderColor"));
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 返回边框的颜色
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * 设置边框的样式
     */
    public void setBorderStyle(IFLine borderType) {
        this.borderStyle = borderType;
    }

    /**
     * 返回边框的样式
     */
    public IFLine getBorderStyle() {
        return this.borderStyle;
    }

    /**
     * 设置是否为圆角边框
     *
     * @param isRoundBorder 是否为圆角边框
     */
    public void setRoundBorder(boolean isRoundBorder) {
        this.isRoundBorder = isRoundBorder;
    }

    /**
     * 返回是否为圆角边框
     */
    public boolean isRoundBorder() {
        return isRoundBorder;
    }


    /**
     * Type-only equality: two borders with different styles or colours still compare equal.
     */
    public boolean equals(Object dsc) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrBorder) {
            return true;
        }
        return false;
    }
}
