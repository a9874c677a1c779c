package com.fr.android.chart.base;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.shape.IFPoint2D;

/**
 * 图表手势事件响应处理接口
 */
public interface IFChartHandler {

    /**
     * 点击一下
     *
     * @param point
     */
    void onClick(IFPoint2D point, IFChartGlyph glyph);

    /**
     * 按压移动
     *
     * @param start
     * @param end
     * @param glyph
     */
    void doOnMove(IFPoint2D start, IFPoint2D end, IFChartGlyph glyph);

    /**
     * 按压结束
     *
     * @param start
     * @param end
     * @param glyph
     */
    void onDragEnd(IFPoint2D start, IFPoint2D end, IFChartGlyph glyph);

    /**
     * 查找长按拖动的图形元素
     *
     * @param glyph
     */
    void findLongPressDragTargetGlyph(IFChartGlyph glyph);

    /**
     * 查找拖动的图形元素
     * @param glyph
     */
    void findDragTargetGlyph(IFChartGlyph glyph);

    /**
     * 按压开始
     * @param point
     * @param glyph
     */
    void onDragStart(IFPoint2D point, IFChartGlyph glyph);

    /**
     * 长按拖动开始
     * @param point
     * @param glyph
     */
    void longDragStart(IFPoint2D point, IFChartGlyph glyph);

    /**
     * 旋转开始
     * @param point
     * @param glyph
     */
    void onRotateStart(IFPoint2D point, IFChartGlyph glyph);

    /**
     * 旋转结束
     * @param start
     * @param end
     * @param glyph
     */
    void onRotateEnd(IFPoint2D start, IFPoint2D end, IFChartGlyph glyph);

    /**
     * 是否可拖动
     */
    boolean isDragEnable();
}
