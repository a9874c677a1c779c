/*
 * A glyph whose shape and fill outline are its bounds rectangle, and which does not animate.
 * Visibility defaults to true when the glyph is built without JSON, and comes from the visible
 * key, defaulting to false, when it is built from JSON.
 */
package com.fr.android.chart;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFRectangleGlyph extends IFGeneralGlyph {
    protected IFChartRect bounds;
    protected boolean visible;

    public IFRectangleGlyph(JSONObject jo) {
        super(jo);
        // With null JSON, visible keeps its field default of false.
        if (jo == null) {
            return;
        }
        visible = jo.optBoolean("visible", false);
    }

    public IFRectangleGlyph() {
        super();
        this.visible = true;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public IFChartRect getBounds() {
        return bounds == null ? null : bounds;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public IFShape getOutline4Fill() {
        return bounds;
    }

    public IFShape getShape(){
        return this.bounds;
    }

    @Override
    public void setAnimationType(IFAnimationType animationType) {
        //不支持动画
    }

    @Override
    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    /**
     * Returns null, so callers get no animation target.
     */
    public IFAnimationSetter getAnimationObject(){
        //不支持动画
        return null;
    }
}
