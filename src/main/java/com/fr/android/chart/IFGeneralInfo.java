/*
 * Holds the alpha, border and background attributes of a chart element and paints a shape with
 * them. The three attribute objects are built with defaults or from the JSON keys
 * "seriesAttrAlpha", "seriesAttrBorder" and "seriesAttrBackground". The getters and setters read
 * or change values inside those objects. draw fills the shape with the background at a given
 * alpha, then strokes the border, and resets the Paint when done. dealCondition and
 * dealConditionWithSeriesColor replace the attribute objects with those an IFConditionCollection
 * resolves for a given object; they differ in how the background is found.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.plot.IFConditionAttrFactory;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFGeneralInfo {
    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrBackground seriesAttrBackground;

    /**
     * Every field starts non-null, which all accessors rely on.
     */
    public IFGeneralInfo() {
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        seriesAttrBackground = new IFChartAttrBackground();
    }

    public IFGeneralInfo(JSONObject jo) {
        // With null JSON, all three fields get defaults, like the no-arg constructor. Every
        // accessor below dereferences them.
        if (jo == null) {
            seriesAttrAlpha = new IFChartAttrAlpha();
            seriesAttrBorder = new IFChartAttrBorder();
            seriesAttrBackground = new IFChartAttrBackground();
            return;
        }
        seriesAttrAlpha = new IFChartAttrAlpha(jo.optJSONObject("seriesAttrAlpha"));
        seriesAttrBorder = new IFChartAttrBorder(jo.optJSONObject("seriesAttrBorder"));
        seriesAttrBackground = new IFChartAttrBackground(jo.optJSONObject("seriesAttrBackground"));
    }

    public boolean isRoundBorder() {
        return seriesAttrBorder.isRoundBorder();
    }

    public IFBackground getBackground() {
        return seriesAttrBackground.getSeriesBackground();
    }

    public void setBackground(IFBackground b) {
        seriesAttrBackground.setSeriesBackground(b);
    }

    public IFLine getBorderStyle() {
        return seriesAttrBorder.getBorderStyle();
    }

    public void setBorderStyle(IFLine borderStyle) {
        seriesAttrBorder.setBorderStyle(borderStyle);
    }

    public int getBorderColor() {
        return seriesAttrBorder.getBorderColor();
    }

    public void setBorderColor(int p) {
        seriesAttrBorder.setBorderColor(p);
    }

    /**
     * IFGeneralGlyph.getAlpha widens this int to float, and its paint casts it back to int.
     */
    public int getAlpha() {
        return seriesAttrAlpha.getAlpha();
    }

    public void setAlpha(int p) {
        seriesAttrAlpha.setAlpha(p);
    }

    public void setAttrAlpha(IFChartAttrAlpha alpha) {
        this.seriesAttrAlpha = alpha;
    }

    public void setRoundBorder(boolean b) {
        seriesAttrBorder.setRoundBorder(b);
    }

    /**
     * Paints at this element's own alpha. The reset afterwards returns the caller's Paint to its
     * default settings, even when shape is null, so any color or stroke set before the call is
     * lost.
     */
    public void draw(Canvas g, Paint paint, IFShape shape) {
        g.save();
        draw(g, paint, shape, seriesAttrAlpha.alpha);
        g.restore();

        paint.reset();
    }

    /**
     * The alpha parameter applies only to the background. Paint.setColor below replaces that alpha
     * with the border color's own alpha.
     */
    public void draw(Canvas g, Paint paint, IFShape shape, int dragAlpha) {
        if (shape != null) {
            g.save();

            if (seriesAttrBackground.getSeriesBackground() != null) {
                paint.setAlpha(dragAlpha);
                seriesAttrBackground.getSeriesBackground().paint(g, paint, shape);
            }

            // A border is drawn only for a style other than NONE and a nonzero color.
            if (seriesAttrBorder.borderStyle != IFLine.NONE && seriesAttrBorder.borderColor != 0) {// 画边框
                paint.setColor(seriesAttrBorder.borderColor);
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(seriesAttrBorder.borderStyle));
                shape.draw(g, paint);
            }

            g.restore();
            // Returns the Paint to its defaults so the color, alpha and stroke width set here do
            // not carry into the caller's next drawing.
            paint.reset();
        }
    }

    /**
     * All three attributes, background included, come from getDataSeriesCondition, each requested
     * with a fresh default instance and cast back to its type.
     */
    public void dealCondition(IFConditionCollection cc, Object o, int[] settings)
    {

        // 下面处理条件属性

        Object ioa = cc.getDataSeriesCondition(new IFChartAttrAlpha(), o, settings);

        seriesAttrAlpha = (IFChartAttrAlpha) ioa;

        Object ioi = cc.getDataSeriesCondition(new IFChartAttrBackground(), o, settings);

        seriesAttrBackground = (IFChartAttrBackground) ioi;

        Object iob = cc.getDataSeriesCondition(new IFChartAttrBorder(), o, settings);

        seriesAttrBorder = (IFChartAttrBorder) iob;
    }

    // 先取得背景条件，再处理透明度和边框条件
    public void dealConditionWithSeriesColor(IFConditionCollection cc, Object o, int[] settings) {
        // 首先处理背景条件属性

        IFChartAttrBackground in = (IFChartAttrBackground) cc.getAttr(o)
                .isContains(new IFChartAttrBackground());

        // The background is looked up in order: among the attributes attached to o, then among the
        // collection's default attributes, then by creating a new condition.
        Object ii = null;
        if (in == null) {
            // 如果没有，取默认条件
            ii = cc.getDefaultAttr().isContains(new IFChartAttrBackground());
            // The last fallback builds a new background condition from o and settings.
            if (ii == null) {
                // 如果默认条件没有，重新创建
                ii = IFConditionAttrFactory.createNewCondition(new IFChartAttrBackground(),
                        o, settings, true);
            }
            // Whichever source supplied it, the result must be an IFChartAttrBackground or the
            // cast throws.
            seriesAttrBackground = (IFChartAttrBackground) ii;
        } else {
            seriesAttrBackground = in;
        }

        // 下面处理条件属性

        Object ioa = cc.getDataSeriesCondition(new IFChartAttrAlpha(), o, settings);

        // Alpha and border are then resolved the same way dealCondition resolves them.
        seriesAttrAlpha = (IFChartAttrAlpha) ioa;

        Object iob = cc.getDataSeriesCondition(new IFChartAttrBorder(), o, settings);

        seriesAttrBorder = (IFChartAttrBorder) iob;
    }

    public int getBackgroundColor() {
        // Returns 0 when no background object is set, otherwise that background's color.
        if(seriesAttrBackground.getSeriesBackground() == null){
            return 0;
        }
        return seriesAttrBackground.getSeriesBackground().getColor();
    }

}
