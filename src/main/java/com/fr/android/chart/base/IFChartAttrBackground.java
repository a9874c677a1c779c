/*
 * Condition holding the fill used to paint a series, built by IFBackgroundFactory from the
 * "seriesBackground" JSON object.
 */
package com.fr.android.chart.base;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;

import org.json.JSONObject;

/**
 * 图形填充属性
 */
public class IFChartAttrBackground extends IFDataSeriesCondition {
    /**
     * 图形填充效果
     */
    private IFBackground seriesBackground;

    public IFChartAttrBackground() {

    }

    public IFChartAttrBackground(JSONObject json) {
        // Without that key the fill stays null, as it does after the no-arg constructor, so
        // callers of getSeriesBackground must allow for null.
        if(json == null || !json.has("seriesBackground")) {
            return;
        }
        seriesBackground = IFBackgroundFactory.createBackground(json.optJSONObject("seriesBackground"));
    }

    public void setSeriesBackground(IFBackground background) {
        this.seriesBackground = background;
    }

    public IFBackground getSeriesBackground() {
        return seriesBackground;
    }

    /**
     * 是否相等的关键,需要重写equals函数
     */
    public boolean equals(Object dsc) {
        // Type-only equality: any two instances are equal whatever their fill.
        if (dsc == null) {
            return false;
        }
        if (dsc instanceof IFChartAttrBackground) {
            return true;
        }
        return false;
    }

}
