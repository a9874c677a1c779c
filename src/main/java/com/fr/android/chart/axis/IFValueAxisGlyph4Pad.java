/*
 * Value axis built from JSON, adding no behaviour to its parent.
 */
package com.fr.android.chart.axis;

import org.json.JSONObject;

public class IFValueAxisGlyph4Pad extends  IFValueAxisGlyph {
    public IFValueAxisGlyph4Pad(JSONObject json) {
        super(json);
    }
}
