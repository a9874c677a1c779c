/*
 * Condition deciding whether a series line breaks at null values, true by default.
 */
package com.fr.android.chart.base;

import org.json.JSONObject;

public class IFChartAttrNullValueBreak extends IFDataSeriesCondition {

    /**
     * The no-arg constructor and a null JSON keep the flag true.
     */
    private boolean isNullValueBreak = true;

    public IFChartAttrNullValueBreak() {
    }

    public IFChartAttrNullValueBreak( boolean isNullValueBreak ) {
        this.isNullValueBreak = isNullValueBreak;
    }

    public IFChartAttrNullValueBreak(JSONObject json) {
        if(json == null) {
            return;
        }
        // A missing key reads as false through optBoolean, overriding the true default.
        isNullValueBreak = json.optBoolean("isNullValueBreak");
    }

    /**
     * 设置null值是否造成断裂
     * @param nullValueBreak null值是否断裂
     */
    public void setNullValueBreak( boolean nullValueBreak ){
        this.isNullValueBreak = nullValueBreak;
    }

    public boolean isNullValueBreak(){
        return isNullValueBreak;
    }

    /**
     * Type-only equality: instances with opposite flags are still equal.
     */
    public boolean equals( Object o ) {
        if (o == null) {
            return false;
        }
        else if (o instanceof IFChartAttrNullValueBreak) {
            return true;
        }
        return false;
    }
}
