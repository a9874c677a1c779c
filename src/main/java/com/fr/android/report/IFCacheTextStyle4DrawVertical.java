/*
 * Stacks the text's characters top to bottom in one column at the rectangle's x, with one drawText
 * call per character. Each baseline is the current top plus the paint's ascent, and the top moves
 * down by lineHeight plus lineSpacing after each character. For example, lineHeight 14 and spacing
 * 2 put the tops at y, y+16 and y+32.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.fr.android.chart.shape.IFChartRect;

public class IFCacheTextStyle4DrawVertical extends IFCacheTextStyle4Draw {
	private double lineSpacing = 0;
	private double lineHeight = 0;

	public IFCacheTextStyle4DrawVertical(String text, IFChartRect textRect, double lineSpacing, double lineHeight) {
		super(text, textRect);
		this.lineSpacing = lineSpacing;
		this.lineHeight = lineHeight;
	}

	@Override
	protected void drawNormal(Canvas canvas, Paint paint) {
		int startX = (int) textRect.getX();
		int startY = (int) textRect.getY();

		float ascent = Math.abs(paint.ascent());
		paint.setTextAlign(Align.LEFT);
		paint.setAntiAlias(true);

		int len = text.length();
		for (int i = 0; i < len; i++) {
			canvas.drawText(text, i, i + 1 , startX, startY + ascent, paint);
			startY += lineSpacing + lineHeight;
		}

	}
}
