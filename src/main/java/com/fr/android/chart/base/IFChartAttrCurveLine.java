/*
 * Condition telling whether a series line is drawn as a curve or as straight segments, set from
 * JSON, a constructor argument or the setter.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * 该条件属性更具体地描述某个字形元素的折线属性;
 * <p/>
 * 设置/获取图形元素是否为曲线
 * isCurve:true:曲线 false：直线
 * 该属性为键值对属性中的一个, 控制图形的线条属性
 */
public class IFChartAttrCurveLine extends IFDataSeriesCondition {
    /**
     * 是否是曲线，false代表非曲线，true代表曲线;
     */
    private boolean isCurve = false;

    public IFChartAttrCurveLine(JSONObject json) {
        if(json == null) {
            return;
        }
        // A missing "isCurve" key reads as false, which means straight.
        isCurve = json.optBoolean("isCurve");
    }

    /**
     * Leaves isCurve false, so lines are straight.
     */
    public IFChartAttrCurveLine() {

    }

    public IFChartAttrCurveLine(boolean isCurve) {
        this.isCurve = isCurve;
    }

    /**
     * 设置是否为曲线属性
     *
     * @param isCurve 是否为曲线
     */
    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    /**
     * 返回是否为曲线
     *
     * @return 返回是否为曲线
     */
    public boolean isCurve() {
        return isCurve;
    }

    /**
     * Type-only equality: curved and straight conditions compare equal.
     */
    public boolean equals(Object dsc) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrCurveLine) {
            return true;
        }
        return false;
    }

}
