/*
 * Implements the map interface with fixed empty answers: version 0, no shape path for any area, no
 * image bounds, and a draw method that does nothing.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

public class IFChartSvgMapAttr implements IFChartMapAttr {

	public int getVersionID() {
		return 0;
	}

	/**
	 * Every area name yields null here, so callers of the interface must handle a missing path.
	 */
	@Override
	public IFChartGeneralPath getShapePath(String areaName) {
		return null;
	}

	@Override
	public void drawUseImage(Canvas canvas, Paint paint, IFChartRect plotBounds) {

	}

	@Override
	public IFChartRect getImageBounds() {
		return null;
	}
}
