package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;

/**
 * Glyph
 * 
 * 
 */
public interface IFGlyph extends Cloneable {
    /**
     * 绘制
     * 
     * @param g
     *            绘图面板
     * @param style
     *            画笔
     */
    void draw(Canvas g, Paint style);

    /**
     * 渐变绘制
     * 
     * @param g
     *            绘图面板
     * @param style
     *            画笔
     * @param num
     *            渐变下标
     */
    void draw(Canvas g, Paint style, int num);

    /**
     * Geometry of this glyph, used for bounds and painting.
     */
    IFShape getShape();

    /**
     * The animation type selects how the glyph is animated when drawn.
     */
    void setAnimationType(IFAnimationType t);

    IFAnimationType getAnimationType();

    IFAnimationSetter getAnimationObject();

    /**
     * Draws the outline shown while the glyph is being dragged.
     */
    void drawDragBorder(Canvas g, Paint style);

    int getBackgroundColor();

}
