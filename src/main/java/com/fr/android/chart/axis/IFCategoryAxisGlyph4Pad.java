/*
 * Pad variant that only passes its JSON to the category axis.
 */
package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * 分类轴
 */
public class IFCategoryAxisGlyph4Pad extends IFCategoryAxisGlyph {

    public IFCategoryAxisGlyph4Pad(JSONObject json) {
        super(json);
    }

}
