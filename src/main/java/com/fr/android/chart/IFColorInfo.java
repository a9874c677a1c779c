/*
 * Keeps the alpha, border and fill color of a data series and paints a shape with them. paint
 * fills the shape with the series color when that color is nonzero. It then strokes the outline
 * with the border color, at the width of the border style, when that style is not NONE and the
 * border color is nonzero. dealCondition replaces all three attributes with the ones an
 * IFConditionCollection resolves for a given object. The setters and the changeStyleAttr methods
 * for color, alpha and border replace them directly.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

public class IFColorInfo {
	private IFChartAttrAlpha seriesAttrAlpha = new IFChartAttrAlpha();
	private IFChartAttrBorder seriesAttrBorder = new IFChartAttrBorder();
	private IFChartAttrColor seriesAttrColor = new IFChartAttrColor();

	public void setSeriesAttrColor(IFChartAttrColor seriesAttrColor) {
		this.seriesAttrColor = seriesAttrColor;
	}

	public IFChartAttrColor getSeriesAttrColor() {
		return seriesAttrColor;
	}

	public void setSeriesAttrBorder(IFChartAttrBorder seriesAttrBorder) {
		this.seriesAttrBorder = seriesAttrBorder;
	}

	public IFChartAttrBorder getSeriesAttrBorder() {
		return seriesAttrBorder;
	}

	public void setSeriesAttrAlpha(IFChartAttrAlpha seriesAttrAlpha) {
		this.seriesAttrAlpha = seriesAttrAlpha;
	}

	public IFChartAttrAlpha getSeriesAttrAlpha() {
		return seriesAttrAlpha;
	}

	public void changeStyleAttrColor(IFChartAttrColor ca) {
		seriesAttrColor = ca;
	}

	public void changeStyleAttrAlpha(IFChartAttrAlpha aa) {
		seriesAttrAlpha = aa;
	}

	public void changeStyleAttrBorder(IFChartAttrBorder ba) {
		seriesAttrBorder = ba;
	}

	public void changeStyleAttrContents(IFChartAttrContents ca) {

	}

	public void changeStyleAttrLineStyle(IFChartAttrLineStyle la) {

	}

	public void changeStyleAttrBackground(IFChartAttrBackground ia) {

	}

	public int getColor() {
		return seriesAttrColor.getSeriesColor();
	}

	public void paint(Canvas canvas, Paint oldpaint, IFShape shape) {
		if (shape == null) {
			return;
		}
		// Canvas save and restore cover only the matrix and clip, so the alpha, color, style and
		// stroke width set below stay on the caller's Paint afterwards.
		canvas.save();
		oldpaint.setAlpha(seriesAttrAlpha.getAlpha());
		// A color of 0 is fully transparent in ARGB, so the fill is skipped.
		if (getColor() != 0) {
			oldpaint.setColor(seriesAttrColor.getSeriesColor());
			oldpaint.setStyle(Paint.Style.FILL);
			shape.paint(canvas, oldpaint);
		}

		if (getSeriesAttrBorder().getBorderStyle() != IFLine.NONE && getSeriesAttrBorder().getBorderColor() != 0) {
			oldpaint.setColor(getSeriesAttrBorder().getBorderColor());
			oldpaint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getSeriesAttrBorder().getBorderStyle()));
			// The outline goes through shape.draw, while the fill above goes through shape.paint.
			shape.draw(canvas, oldpaint);
		}
		canvas.restore();

	}

	/**
	 * Each attribute is requested with a fresh default instance of its type, and the result is
	 * cast back to that type. The collection must therefore return an object of the same class, or
	 * the cast throws.
	 */
	public void dealCondition(IFConditionCollection cc, Object o, int[] settings) {
		// 下面处理条件属性

		Object ioa = cc.getDataSeriesCondition(new IFChartAttrAlpha(), o, settings);

		seriesAttrAlpha = (IFChartAttrAlpha) ioa;

		Object ioc = cc.getDataSeriesCondition(new IFChartAttrColor(), o, settings);

		seriesAttrColor = (IFChartAttrColor) ioc;

		Object iob = cc.getDataSeriesCondition(new IFChartAttrBorder(), o, settings);

		seriesAttrBorder = (IFChartAttrBorder) iob;
	}

}
