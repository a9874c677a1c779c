/*
 * Draws the drag border of a selected glyph onto a canvas.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

public class IFChartHighUtils {
	
	/**
	 * 绘制选中拖动图形
	 * @param ctx
	 * @param paint
	 * @param glyph
	 */
	public static void drawSeriesDragBorder(Canvas ctx, Paint paint, IFGlyph glyph) {
		// The canvas is saved and restored and the paint is reset, so whatever drawDragBorder
		// changes does not carry over into later drawing. With a null glyph, only the reset takes
		// effect.
		ctx.save();
		if(glyph!=null){
			glyph.drawDragBorder(ctx,paint);
		}
		paint.reset();
		ctx.restore();
	}

}
