/*
 * Declares what a chart map supplies: a version number, the outline path of a named area, a
 * background image drawn into plot bounds, and that image's bounds. IFChartBitMapAttr and
 * IFChartSvgMapAttr implement it.
 */
package com.fr.android.chart.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

public interface IFChartMapAttr {

	public int getVersionID();

	public IFChartGeneralPath getShapePath(String areaName);

	public void drawUseImage(Canvas canvas, Paint paint, IFChartRect plotBounds);

	public IFChartRect getImageBounds();
}
