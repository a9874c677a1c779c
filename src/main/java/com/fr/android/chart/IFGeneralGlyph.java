/*
 * Abstract base for glyphs that paint an outline shape, which subclasses supply through
 * getOutline4Fill. The background, alpha and border come from one IFGeneralInfo. The background,
 * alpha, border and round-border accessors forward into that info, and dealCondition refreshes it
 * from an IFConditionCollection. Both draw methods lead to paint, which sets the alpha on the
 * Paint, fills the outline with the background and then strokes the border, all inside one canvas
 * save and restore.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public abstract class IFGeneralGlyph implements IFGlyph {
	/**
	 * Starts with default attributes; every forwarding accessor dereferences it, so setGeneralInfo
	 * must not be given null.
	 */
	private IFGeneralInfo info = new IFGeneralInfo();

	public IFGeneralGlyph() {
	}

	public IFGeneralGlyph(JSONObject jo) {
		if (jo == null) {
			return;
		}
		// A missing "info" key passes null, which gives that IFGeneralInfo default attributes.
		info = new IFGeneralInfo(jo.optJSONObject("info"));
	}

	public void setGeneralInfo(IFGeneralInfo info) {
		this.info = info;
	}

	public IFGeneralInfo getGeneralInfo() {
		return info;
	}

	public IFBackground getBackground() {
		return info.getBackground();
	}

	public void setBackground(IFBackground background) {
		info.setBackground(background);
	}

	public void setAlpha(int alpha) {
		info.setAlpha(alpha);
	}

	public int getBorderColor() {
		return info.getBorderColor();
	}

	public void setBorderColor(int color) {
		info.setBorderColor(color);
	}

	public IFLine getBorderStyle() {
		return info.getBorderStyle();
	}

	public void setBorderStyle(IFLine borderStyle) {
		info.setBorderStyle(borderStyle);
	}

	public boolean isRoundBorder() {
		return info.isRoundBorder();
	}

	public void setRoundBorder(boolean roundBorder) {
		info.setRoundBorder(roundBorder);
	}

	public void draw(Canvas canvas, Paint paint) {
		paint(canvas, paint);
	}

	public void draw(Canvas canvas, Paint paint, int alpha){
		paint(canvas, paint);
	}

	public abstract IFShape getOutline4Fill();

	protected void paint(Canvas g2d, Paint paint) {
		IFShape s = getOutline4Fill();
		// A subclass that returns no outline draws nothing.
		if (s == null) {
			return;
		}
		g2d.save();
		// The alpha is set before the background paints, so the background is drawn with it.
		paint.setAlpha((int)getAlpha());
		paintBackground(g2d, paint, s);
		paintBorder(g2d, paint, s);
		g2d.restore();
	}

	public float getAlpha() {
		return info.getAlpha();
	}

	/**
	 * paint shape 所用到的背景
	 * 
	 * @param g
	 *            Canvas
	 * @param s
	 *            IFShape
	 */
	private void paintBackground(Canvas g, Paint paint, IFShape s) {
		if (getBackground() != null) {
			getBackground().paint(g, paint, s);
		}
	}

	/**
	 * paint shape 所用到的边框
	 */
	private void paintBorder(Canvas g, Paint paint, IFShape s) {
		IFLine lineStyle = getBorderStyle();
		int lineColor = getBorderColor();

		// No border is drawn for style NONE or for a color of 0, which is fully transparent.
		if (lineStyle == IFLine.NONE || lineColor == 0) {
			return;
		}
		g.save();
		paint.setColor(lineColor);
		paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
		s.draw(g, paint);
		g.restore();
	}

	public void dealCondition(IFConditionCollection cc, Object o, int[] settings) {
		// Uses the variant that finds the background condition first, falling back to the default
		// attributes and then to a newly created condition.
		info.dealConditionWithSeriesColor(cc, o, settings);
	}

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {

    }

	@Override
	public int getBackgroundColor() {
		// Returns 0 when no background is set.
		return info.getBackgroundColor();
	}
}
