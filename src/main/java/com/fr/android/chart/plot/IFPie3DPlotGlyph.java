/*
 * Lays out and draws 3D pies, one per category, placed side by side across the plot bounds, with
 * one IFPie3D slice per visible series. layoutDataSeriesGlyph rebuilds pie3DList, stores each
 * slice on its data point as the draw implementation, registers it for animation and places the
 * labels. dealLeadLineSeries then reads those slices back through the data points, so layout must
 * run first. draw paints the plot, each slice in list order, the parent's drawing, and finally
 * each series' labels.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPie3D;
import com.fr.android.chart.shape.IFPoint2D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFPie3DPlotGlyph extends IFPiePlotGlyph {

	/**
	 * Slice thickness is the radius divided by THICKNESS, and ROUND turns a share of the total
	 * into degrees.
	 */
	private static final double THICKNESS = 5;
	private static final double ROUND = 360;

	private int depth = 20;
	private IFProjection projection;
	private double separatePercent = 10;

	private List<IFPie3D> pie3DList = null;

	public IFPie3DPlotGlyph(JSONObject options, IFChartGlyph event) {
		super(options,event);
		depth = options.optInt("depth");
		projection = new IFProjection(options.optJSONObject("projection"));
		pie3DList = new ArrayList<IFPie3D>();
	}



	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint(canvas, paint);

		for (int i = 0; i < pie3DList.size(); i++) {

			IFPie3D pie3D = pie3DList.get(i);
			pie3D.paint(canvas, paint);
		}

		super.draw(canvas, paint);

		int len = getSeriesSize();
		for (int i = 0; i < len; i++) {
			IFDataSeries series = getSeries(i);
			series.drawLabel(canvas, paint);
		}
	}

	@Override
	public void layoutDataSeriesGlyph() {
		// Cleared first so a relayout does not keep slices from the previous pass.
		pie3DList.clear();

		// Each category gets an equal column: with a width of 300 and three categories, each
		// column is 100 wide and category 1 is centred at x + 150.
		final double eachWidth = getBounds().getWidth() / getCategoryCount();

		for (int pageIndex = 0; pageIndex < getCategoryCount(); pageIndex++) {
			initLabelData(pageIndex);

			// One path per category, so a category's labels are checked against each other but not
			// against other categories.
			IFChartGeneralPath boundsPath = new IFChartGeneralPath();
			for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
				IFDataSeries samePageSeries = getSeries(seriesIndex);
				// Series marked as not needing layout, and points with null values, get no slice.
				if (IFChartPaintStateType.notCalculateLayout(samePageSeries.getPaintState())) {
					continue;
				}

				IFDataPoint4Pie dataPoint = (IFDataPoint4Pie)samePageSeries.getDataPoint(pageIndex);

				if(dataPoint.isValueIsNull()){
					continue;
				}

				double startAngle = getSeriesStartAngle(pageIndex, seriesIndex);

				double centerX = (double) pageIndex * eachWidth + eachWidth / 2
						+ getBounds().getX();
				IFPoint2D cateCenterPoint = new IFPoint2D(centerX, getBounds().getCenterY());
				// This local depth shadows the field: the slice thickness is a fifth of the
				// radius.
				double depth = radius / THICKNESS;
				IFPie3D pie3D = new IFPie3D(0, depth, radius);

				// A point holding 25 of a total of 100 gets a share of 0.25 and a 90-degree
				// extent.
				double extent = getPercent(seriesIndex, pageIndex) * ROUND;
				IFChartArc2D ellipse = projection.projecteeArc(0, radius, startAngle,
						extent);

				// A separated slice moves by separatePercent, 10 percent, of the projected
				// ellipse's half width and half height, along its half angle turned by 180
				// degrees; other slices keep a zero offset.
				double distanceX = separatePercent / 100 * ellipse.getBounds().getWidth() / 2;
				double distanceY = separatePercent / 100 * ellipse.getBounds().getHeight() / 2;

				if(!dataPoint.isSeparateOut()){
					distanceX = 0;
					distanceY = 0;
				}

				double halfAngle = ellipse.getAngleHalf();
				halfAngle = Math.toRadians(halfAngle) + Math.PI;

				pie3D.setAttribute((float) (cateCenterPoint.getX() + distanceX * Math.cos(halfAngle)),
						(float) (cateCenterPoint.getY()+ distanceY * Math.sin(halfAngle)),
						(float) startAngle, (float) extent, projection);
				// The point's current shape is handed to the new slice before the slice replaces
				// it as the draw implementation.
				pie3D.setLastShape(dataPoint.getShape());
				dataPoint.setDrawImpl(pie3D);
				pie3D.getColorInfo().dealCondition(getConditionCollection(),dataPoint,createColors4Series());
				getAnimationsShapes().addShapes(pie3D);
				pie3DList.add(pie3D);

				dealLabelBounds(dataPoint, boundsPath);
			}
		}

		dealLabelBoundsInOrder();

		dealLeadLineSeries();
	}

	@Override
	public void dealLeadLineSeries() {

		for (int pageIndex = 0; pageIndex < getCategoryCount(); pageIndex++) {

			for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
				IFDataSeries samePageSeries = getSeries(seriesIndex);
				if (IFChartPaintStateType.notCalculateLayout(samePageSeries.getPaintState())) {
					continue;
				}

				IFDataPoint4Pie dataPoint = (IFDataPoint4Pie)samePageSeries.getDataPoint(pageIndex);
				if(dataPoint.isValueIsNull()){
					continue;
				}

				// The cast relies on layoutDataSeriesGlyph having stored a slice for this point
				// under the same skip rules.
				IFPie3D pie3d = (IFPie3D)dataPoint.getDrawImpl();

				double angle = getSeriesStartAngle(pageIndex, seriesIndex);
				double halfAngle = getHalfAngle(angle, seriesIndex, pageIndex);
				// The modulo keeps the half angle within one turn before the lead line is placed
				// from the slice's top.
				dealLeadLine(pie3d.top(), dataPoint, halfAngle % ROUND);
			}

		}
	}

	@Override
	protected void dealInsideLabelBounds(IFDataPoint dataPoint) {

		IFChartTextGlyph textGlyph = dataPoint.getDataLabel();

		// With no slice yet the label bounds are cleared; otherwise the label is centred on the
		// top arc's centre point.
		IFPoint2D centerPoint = getTopArcCenterPoint(dataPoint);

		if (centerPoint != null) {
			double tg_height = getLabelDim(dataPoint).getHeight();
			double tg_width = getLabelDim(dataPoint).getWidth();

			double labelX = centerPoint.getX() - tg_width / 2;
			double labelY = centerPoint.getY() - tg_height / 2;

			textGlyph.setBounds(new IFChartRect(labelX, labelY, tg_width,
					tg_height));
		} else {
			textGlyph.setBounds(null);
		}
	}

	private IFPoint2D getTopArcCenterPoint(IFDataPoint dataPoint) {
		if (dataPoint.getDrawImpl() != null) {
			IFPie3D pie = (IFPie3D)dataPoint.getDrawImpl();
			return pie.getTopArcCenterPoint();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isNotNeedMoveChangeLabelRadius(IFShape pie, IFChartRect labelBounds) {
		return true;
	}

	@Override
	protected double getPercent(int seriesIndex, int pageIndex) {
		double total = getTotalValue(pageIndex);
		// A total of zero or less gives every point a zero share without dividing; otherwise the
		// absolute value is used, so a negative value still gets a positive slice.
		if (total <= 0) {
			return 0;
		} else {
			IFDataSeries series = getSeries(seriesIndex);
			IFDataPoint point = series.getDataPoint(pageIndex);
			return Math.abs(point.getValue()) / total;
		}
	}

	@Override
	public void dealDataTip(int currentSeries, int currentCategory, IFChartGlyph chartGlyph) {

	}

	@Override
	public boolean isSupportDataTip() {
		return false;
	}

	@Override
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph chartGlyph) {
		// Starting a rotation only clears isRotating.
		isRotating = false;
	}


}
