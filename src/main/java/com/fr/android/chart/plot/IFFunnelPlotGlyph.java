/*
 * Draws a placeholder for a funnel plot. Inside the plot clip, it stretches the bundled "funnel"
 * drawable over the bounds and writes a notice text roughly centered on it. Both layout methods
 * are empty, so there is no layout step before drawing.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

/***
 * 漏斗图
 */
public class IFFunnelPlotGlyph extends IFPlotGlyph {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Clears state left by earlier glyphs so the bitmap and text use default paint settings.
        paint.reset();
        //绘制前设canvas的save checkpoint
        canvas.save();
        //canvas截取到plot的bounds,不包含axis的要素
        if (this.getBounds() != null) {
            // The first save and clip limit drawing to the plot bounds without axis parts. The
            // nested save below narrows it further to the zero bounds, and each save is matched by
            // one of the two restores at the end.
            canvas.clipRect(this.getBounds().toRect());
        }
        //设置canvas截取到plotzerobounds，包含axis的要素
        canvas.save();
        if (this.getPlotZeroBounds() != null) {
            canvas.clipRect(this.getPlotZeroBounds().getRect());
        }

        //绘制具体图形
        canvas.translate(hasTransX + translateX, hasTransY + translateY);
        //暂时用图片先替代
        if (IFContextManager.getDeviceContext() != null) {
            // Looked up by resource name through the device context. Nothing is drawn when there
            // is no context or the bitmap is missing.
            BitmapDrawable defaultImage = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "funnel");
            if (defaultImage != null && defaultImage.getBitmap() != null) {
                // A null source rectangle makes Canvas scale the whole bitmap into the plot
                // bounds.
                Rect rect = new Rect(bounds.getRect());
                canvas.drawBitmap(defaultImage.getBitmap(), null, rect, paint);

                String note = "漏斗图正在开发中 敬请期待";
                IFChartTextAttr textAttr = new IFChartTextAttr();
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(note, textAttr);
                paint.setTextSize(textAttr.getFont().getSize());
                // The x position is the bounds center minus half the measured text width, so the
                // text is horizontally centered; the y position is the vertical center of the
                // bounds.
                IFGraphHelper.drawString(canvas, paint, note,
                        bounds.getCenterX() - dim.getWidth() / 2.0, bounds.getCenterY());
            }
        }
        //还原到绘制前状态
        canvas.translate(-(hasTransX + translateX), -(hasTransY + translateY));
        // Pops the zero-bounds clip and then the plot-bounds clip, in reverse order of the two
        // saves.
        canvas.restore();
        canvas.restore();
        paint.reset();
    }

    @Override
    public void layoutAxisGlyph() {

    }

    @Override
    public void layoutDataSeriesGlyph() {

    }
}
