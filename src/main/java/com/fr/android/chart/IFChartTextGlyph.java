/*
 * Draws a text label inside the bounds of a rectangle glyph, one line at a time, and measures its
 * preferred size. The text, its IFChartTextAttr and a horizontal IFPosition come from a
 * constructor or the setters; the JSON constructor reads the keys "text", "position" and
 * "textAttr". draw paints only the text, while drawBackground runs the superclass draw to paint
 * the rectangle. preferredDimension measures the whole text with rotation, but drawText measures
 * each line without it.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartTextGlyph extends IFRectangleGlyph {
	protected String text;
	protected IFChartTextAttr textAttr;
	/**
	 * Defaults to CENTER; only the JSON constructor, given non-null JSON, replaces it during
	 * construction.
	 */
	protected IFPosition position = IFPosition.CENTER;

	public IFChartTextGlyph() {
		textAttr = new IFChartTextAttr();
	}

	public IFChartTextGlyph(JSONObject jo) {
		super(jo);
		// With null JSON, text and textAttr stay null and position stays CENTER.
		if (jo == null) {
			return;
		}
		text = jo.optString("text");
		position = IFPosition.parse(jo.optInt("position"));
		textAttr = new IFChartTextAttr(jo.optJSONObject("textAttr"));
	}

	public IFChartTextGlyph(String text, IFChartTextAttr chartTextAttr) {
		this.text = text;
		this.textAttr = chartTextAttr;
	}

	protected void drawBackground(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
	}

	public IFChartDimension preferredDimension() {
		return IFGlyphUtils.calculateTextDimensionWithRotation(text, textAttr);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (getBounds() == null) {
			return;
		}
		drawText(canvas, paint);
	}

	protected void drawText(Canvas canvas, Paint paint) {
		if (getBounds() != null && IFStringUtils.isNotEmpty(text)) {
			String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(text);
			String[] al = relineNormalResult.split("\n");
			for (int i = 0; i < al.length; i++) {
				IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[i], textAttr);
				double labelX = getHorizontalLabelX(getBounds(), dim);
				// Lines stack downward at their index times this line's own height: with 12-pixel
				// lines, the third line (i = 2) starts 24 below the top.
				double labelY = dim.getHeight() * i;

				// With alignText 1 the lines run left to right instead, line i starting at its own
				// width times i, all along the top edge.
				if (textAttr != null && textAttr.getAlignText() == 1) {
					labelX = dim.getWidth() * i;
					labelY = 0;
				}

				// Offsets are relative to the bounds origin, and each line gets a box of exactly
				// its measured size.
				IFChartRect bound = new IFChartRect(bounds.getX() + labelX, bounds.getY() + labelY, dim.getWidth(), dim.getHeight());
				IFGlyphUtils.drawStrings(canvas, paint, al[i], textAttr, bound);
			}
		}
	}

	protected double getHorizontalLabelX(IFChartRect gapBounds, IFChartDimension dim) {
		double labelX = 0;

		// CENTER splits the spare width evenly: bounds 100 wide and text 40 wide give 30. A
		// position other than CENTER, LEFT or RIGHT gives 0, like LEFT. The result is negative
		// when the text is wider than the bounds.
		if (position == IFPosition.CENTER) {
			labelX = (gapBounds.getWidth() - dim.getWidth()) / 2;
		} else if (position == IFPosition.LEFT) {
			labelX = 0;
		} else if (position == IFPosition.RIGHT) {
			labelX = gapBounds.getWidth() - dim.getWidth();
		}
		return labelX;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public IFChartTextAttr getTextAttr() {
		return textAttr;
	}

	public void setTextAttr(IFChartTextAttr textAttr) {
		this.textAttr = textAttr;
	}

	public void setPosition(IFPosition position) {
		this.position = position;
	}

	public IFPosition getPosition() {
		return position;
	}
}
