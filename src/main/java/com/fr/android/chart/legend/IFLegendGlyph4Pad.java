/*
 * Pad legend variant that takes its position from the JSON "position" integer instead of keeping
 * the bottom default.
 */
package com.fr.android.chart.legend;

import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFLegendGlyph4Pad extends IFLegendGlyph {
    public IFLegendGlyph4Pad(JSONObject object) {
        super(object);
        if (object == null) {
            return;
        }
        this.position = IFPosition.parse(object.optInt("position"));
    }
}
