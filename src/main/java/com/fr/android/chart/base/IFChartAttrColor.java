/*
 * Fill-colour condition for a series, held as an Android colour int taken from JSON, the int
 * constructor or the setter.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 该条件属性更具体地描述某个字形元素的属性
 * Title:每个样式都对应一个条件样式属性, 如果全都保存在AttrList中的话，当进行颜色设置和alpha设置的时候，会将: [{AttrColor,AttrAlpha},{AttrColor,AttrAlpha}]
 * 类似这样拆开的操作; 如果将这些独立的属性保存起来的话，就能够避免一些重复的代码
 * <p/>
 * Description:记录下图形元素的颜色AttrColor的相关信息
 * <p/>
 */
public class IFChartAttrColor extends IFDataSeriesCondition {

    /**
     * Stays 0 until set; the no-arg constructor and a null JSON leave it so.
     */
    private int seriesColor = 0;

    public IFChartAttrColor() {

    }

    public IFChartAttrColor(JSONObject json) {
        if(json == null) {
            return;
        }
        // The "seriesColor" string is turned into a colour int by IFHelper.rgb2Color.
        seriesColor = IFHelper.rgb2Color(json.optString("seriesColor"));
    }

    /**
     * 构造函数
     *
     * @param color 图形的填充颜色
     */
    public IFChartAttrColor(int color) {
        this.seriesColor = color;
    }

    /**
     * 返回图形的填充颜色
     *
     * @return 返回图形的颜色
     */
    public int getSeriesColor() {
        return seriesColor;
    }

    /**
     * 设置图形的填充颜色
     *
     * @param color 颜色
     */
    public void setSeriesColor(int color) {
        this.seriesColor = color;
    }

    /**
     * Type-only equality: conditions with different colours are still equal.
     */
    public boolean equals(Object dsc) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrColor) {
            return true;
        }
        return false;
    }
}
