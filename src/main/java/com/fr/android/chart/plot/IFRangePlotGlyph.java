/*
 * Lays out a range chart as one horizontal band per category, each with its own copy of the
 * configured range axis. refreshAxisGlyph sets the min and max of that template axis from the
 * data. layoutAxisGlyph clones the template once per category into rangeAxisGlyphList, and
 * layoutDataSeriesGlyph relies on that list, indexed by category, to turn each non-null value into
 * a thin rectangle at the value's position. draw paints every band's grid first, then each axis in
 * its own local coordinates, then the series shapes.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.axis.IFRangeAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFRangePlotGlyph extends IFPlotGlyph {
	/**
	 * The cap on each band's axis height.
	 */
	private static int DEFAULT_HEIGHT = 50;
	private IFRangeAxisGlyph rangeAxisGlyph; //只有一个轴，其他的都是克隆出来的
	private double seriesWidth = 2;
	/**
	 * Holds one cloned axis per category, in category order; it is rebuilt on every axis layout.
	 */
	private List rangeAxisGlyphList = new ArrayList();


	public IFRangePlotGlyph() {
		super();
	}

	public IFRangePlotGlyph(JSONObject obj, IFChartGlyph event) {
		super(obj);

		seriesWidth = obj.optDouble("seriesWidth", seriesWidth);
		rangeAxisGlyph = new IFRangeAxisGlyph(obj.optJSONObject("rangeAxisGlyph"));
	}

	@Override
	public void layoutAxisGlyph() {
		rangeAxisGlyphList.clear();
		int categoryCount = getCategoryCount();
		double plotHeight = getBounds().getHeight();
		double plotWidth = getBounds().getWidth();
		// Axis height is half the per-category share of the plot height, capped at 50; e.g. 400
		// high with 3 categories gives 66.7, so 50.
		double axisHeight = (plotHeight/(categoryCount*2)) > DEFAULT_HEIGHT ? DEFAULT_HEIGHT : (plotHeight/(categoryCount*2));
		for(int i = 0; i < categoryCount; i++) {
			// Band centres are evenly spaced at (i+1)·h/(n+1) and shifted up by half the axis
			// height; with h=400 and n=3, bands start at 75, 175 and 275.
			double rangeAxisGlyphY = (i + 1) * plotHeight / (1 + categoryCount) - axisHeight / 2.0D;
			IFChartRect bounds = new IFChartRect(getBounds().getX(), getBounds().getY() + rangeAxisGlyphY, plotWidth,axisHeight );
			IFRangeAxisGlyph axisGlyph = new IFRangeAxisGlyph();
			// If cloning fails, the error is logged and the fresh axis without settings made above
			// is used instead.
			try {
				axisGlyph = (IFRangeAxisGlyph) rangeAxisGlyph.clone();
			} catch (CloneNotSupportedException e) {
				IFLogger.error(e.getMessage(), e);
			}
			axisGlyph.dealPlotBoundsWithAxisLabel(bounds);
			axisGlyph.setPlotZeroBounds(getBounds());
			axisGlyph.init(bounds, plotHeight);
			axisGlyph.calculateAxisLengthUnit();
			rangeAxisGlyphList.add(axisGlyph);
		}
	}

	@Override
	public void layoutDataSeriesGlyph() {
		// 每个矩形图形的绘制
		for(int i = 0; i < getCategoryCount(); i++) {
			for(int k = 0; k < getSeriesSize(); k++) {
				IFDataSeries dataSeries = getSeries(k);
				IFDataPoint dataPoint = dataSeries.getDataPoint(i);
				if(!dataPoint.isValueIsNull()) {
					IFRangeAxisGlyph rangeAxisGlyph = (IFRangeAxisGlyph) rangeAxisGlyphList.get(i);
					// The value point is relative to the band's axis bounds, so the band origin is
					// added below.
					IFPoint2D valuePoint = rangeAxisGlyph.getPoint2D(dataPoint.getValue());
					// 初始化shape
					double height = rangeAxisGlyph.getBounds().getHeight();
					double x = rangeAxisGlyph.getBounds().getX();
					double y = rangeAxisGlyph.getBounds().getY();
					// The rectangle is seriesWidth wide and centred on the value; e.g. width 2
					// with a value at x=120 in a band starting at x=30 spans x 149 to 151, at the
					// full band height.
					IFChartRect value_rect = new IFChartRect(x + valuePoint.getX() - seriesWidth / 2, y + valuePoint.getY() - height / 2, seriesWidth, height);
					IFShapeGlyph value_shape = new IFShapeGlyph(value_rect);
					this.getAnimationsShapes().addShapes(value_rect); //动画要用到的shape
					value_rect.setIs4RangePlot(true);
					value_shape.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, this.createColors4Series());
					dataPoint.setDrawImpl(value_shape); //对于统一的布局直接存值
					this.dealDataPointLabel(dataPoint);
				}
			}
		}
		this.dealLabelBoundsInOrder();
	}


	@Override
	public void refreshAxisGlyph(){
		rangeAxisGlyph.resetOldMinMax();
		rangeAxisGlyph.initMinMaxValue(getMinValueFromData(rangeAxisGlyph.isLog(),IFChartAxisPosition.AXIS_LEFT),getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
	}

	@Override
	protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position){
		// Labels are centred horizontally above or below the shape with a 2-unit gap. Any other
		// position places the label to the right, centred vertically.
		double labelX = dataPointRect.getX() + (dataPointRect.getWidth() - labelPreDim.getWidth())/2;
		double labelY = 0;
		double gap4Label = 2;
		if(IFPosition.TOP == position) {
			labelY = dataPointRect.getY() - labelPreDim.getHeight() - gap4Label;
		} else if(IFPosition.BOTTOM == position) {
			labelY = dataPointRect.getY() + dataPointRect.getHeight() + gap4Label;
		} else {
			labelX = dataPointRect.getX() + dataPointRect.getWidth() + gap4Label;
			labelY = dataPointRect.getY() + (dataPointRect.getHeight() - labelPreDim.getHeight())/2;
		}
		return new IFChartRect(labelX, labelY, labelPreDim.getWidth(), labelPreDim.getHeight());

	}

	@Override
	public void draw(Canvas canvas, Paint pen) {
		this.paint(canvas, pen);

		pen.setColor(Color.BLACK);

		this.drawAxisGird(canvas, pen); // 先画轴线，不然会把线条覆盖掉

		if (rangeAxisGlyphList != null){
			for(int i = 0; i < rangeAxisGlyphList.size(); i++) {
				IFRangeAxisGlyph rangeAxisGlyph = (IFRangeAxisGlyph)rangeAxisGlyphList.get(i);
				// The axis draws in coordinates local to its band, so the canvas is moved to the
				// band origin and moved back afterwards.
				canvas.translate((float)rangeAxisGlyph.getBounds().getX(), (float)rangeAxisGlyph.getBounds().getY());
				rangeAxisGlyph.draw(canvas, pen);
				canvas.translate((float)-rangeAxisGlyph.getBounds().getX(), (float)-rangeAxisGlyph.getBounds().getY());
			}
		}

		super.draw(canvas, pen);
	}

	private void drawAxisGird(Canvas canvas, Paint pen) {
		if(rangeAxisGlyphList != null){
			for (int i = 0; i < rangeAxisGlyphList.size(); i++) {
				IFRangeAxisGlyph rangeAxisGlyph = (IFRangeAxisGlyph) rangeAxisGlyphList.get(i);
				rangeAxisGlyph.drawAxisGrid(canvas, pen);
			}
		}
	}
}
