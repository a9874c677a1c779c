/*
 * Paints a cell's background inside a chart rectangle built from the cell's Rect, using a
 * background object that IFBackgroundFactory creates from the options.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFCellBackground {
	private IFBackground background;
	private IFChartRect cellRect;

	public IFCellBackground(JSONObject cellBackgroundOptions, Rect rect) {
		// A null rect leaves both fields null, which makes drawBackground do nothing.
		if (rect == null) {
			return;
		}

		if (cellBackgroundOptions == null) {
			this.cellRect = new IFChartRect(rect.left, rect.top, rect.width(), rect.height());
			// Null options still produce a rectangle, and the factory is given null to pick its
			// default background.
			this.background = IFBackgroundFactory.createBackground(null);
		} else {
			this.cellRect = new IFChartRect(rect.left, rect.top, rect.width(), rect.height());

			this.background = IFBackgroundFactory.createBackground(cellBackgroundOptions);
		}
	}

	public void drawBackground(Canvas canvas, Paint paint) {
		if (background == null || cellRect == null) {
			return;
		}

		background.paint(canvas, paint, cellRect);
	}
}
