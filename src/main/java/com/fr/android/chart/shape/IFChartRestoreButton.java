/*
 * Shows a clickable restore icon on a chart: it loads the bitmap drawable named chart_init, places
 * it with its right edge at the given x and its top at y, and calls restore on the chart glyph
 * when clicked. Only paint renders the bitmap, while draw does nothing; findOnMoveGlyph reports
 * the button to the glyph while the pointer is over it. Drag, rotate and animation callbacks are
 * empty, dragging is disabled, and getBounds2D and getAnimationType return null.
 */
package com.fr.android.chart.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

public class IFChartRestoreButton implements IFChartHandler, IFShape {
	private int posx;
	private int posy;
	private Bitmap useImage;

	public IFChartRestoreButton(int x, int y) {
		BitmapDrawable bd = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "chart_init");
		if (bd != null) {
			this.useImage = bd.getBitmap();
		}
		bd = null;
		// With x 300 and a 48-pixel-wide bitmap, posx becomes 252, so the icon ends exactly at x.
		this.posx = x - this.useImage.getWidth();
		this.posy = y;
	}

	@Override
	public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
		event.restore();
	}

	@Override
	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow,
			IFChartGlyph event) {

	}

	@Override
	public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow,
			IFChartGlyph event) {

	}

	@Override
	public void findLongPressDragTargetGlyph(IFChartGlyph event) {
		
	}

	@Override
	public void findDragTargetGlyph(IFChartGlyph event) {

	}

	@Override
	public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
		
	}

	@Override
	public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {
		
	}

	@Override
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
		
	}

	@Override
	public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow,
			IFChartGlyph event) {
		
	}

	@Override
	public boolean isDragEnable() {
		return false;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		canvas.drawBitmap(this.useImage, this.posx, this.posy, paint);
	}

	public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
		if(this.isContains(mousePos)){
			event.findWithGlyph(this);
		}
	}

	@Override
	public boolean isContains(IFPoint2D point2D) {
		if(point2D == null){
			return false;
		}
		// Uses strict bounds over the bitmap's pixel size from posx and posy, so points on the
		// icon's border do not count as hits.
		return this.posx < point2D.getX() && this.posy < point2D.getY() && point2D.getX() < this.posx + this.useImage.getWidth() && point2D.getY() < this.posy + this.useImage.getHeight();
	}

	@Override
	public IFChartRect getBounds2D() {
		return null;
	}

	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {
		
	}

	@Override
	public void setAnimationType(IFAnimationType type) {
		
	}

	@Override
	public IFAnimationType getAnimationType() {
		return null;
	}

	@Override
	public void setFactor(float factor) {
		
	}
}
