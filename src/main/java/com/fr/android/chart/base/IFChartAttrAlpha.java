/*
 * Per-series alpha condition, stored as 0 to 255 and read from a 0 to 1 fraction in JSON.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * 该条件属性更具体地描述某个字形元素的属性
 * Title:每个样式都对应一个条件样式属性, 如果全都保存在AttrList中的话，当进行颜色设置和alpha设置的时候，会将: [{AttrColor,AttrAlpha},{AttrColor,AttrAlpha}]
 * 类似这样拆开的操作; 如果将这些独立的属性保存起来的话，就能够避免一些重复的代码
 * <p>
 * Description:记录下图形元素的透明度AttrAlpha的相关信息
 * <p>
 */
public class IFChartAttrAlpha extends IFDataSeriesCondition {

    // 满值
    private static final int ALPHA_VALUE = 255;
    /**
     * 255 is fully opaque; the no-arg constructor and a null JSON both leave it there.
     */
    public int alpha = 255;


    public IFChartAttrAlpha() {
        alpha = ALPHA_VALUE;
    }

    public IFChartAttrAlpha(JSONObject json) {
        if (json == null) {
            return;
        }
        // Scales the fraction and truncates, so 0.5 gives 127. A missing key makes optDouble
        // return NaN, which casts to 0.
        alpha = (int) (ALPHA_VALUE * json.optDouble("alpha"));
    }

    /**
     * 设置图形元素的透明度
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * 返回图形元素的透明度
     */
    public int getAlpha() {
        return alpha;
    }


    /**
     * Equality is by type only: any two IFChartAttrAlpha instances are equal whatever their alpha.
     */
    @Override
    public boolean equals(Object dsc) {
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrAlpha) {
            return true;
        }
        return false;
    }

}
