/*
 * Draws a data table under a chart, with a band of category names across the top and one row per
 * series holding its values, each cell aligned with a category on the plot's axis. Series are
 * appended to seriesList from a plot glyph. getPrefferedSize measures the series-name column and
 * the row heights, and it sets cateRowCout. doLayout reads beginX, unitLength, crossValue and
 * arrowValue from the plot's axis and stretches the bounds to the axis end. draw reads all of
 * these fields, so both must run first; getPrefferedSize also reads unitLength, so cateRowCout
 * depends on whether doLayout or setUnitLength ran before it.
 */
package com.fr.android.chart.datasheet;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFFont;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.plot.IFCategoryPlotGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFStockPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Stock;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class IFDataSheetGlyph extends IFRectangleGlyph {

	/**
	 * Space added on each side of text: above and below every series row, around the category
	 * band, and on each side of the name column.
	 */
	private static final double PADDING_GAP = 4d;//字体两边留下的距离
	private static final double MAX_CATE_LINE = 4d;//分类名称最多行数
	/**
	 * Caps the series-name column at the chart width divided by this, e.g. a 400-wide chart gives
	 * at most 100.
	 */
	private static final double MAX_WIDTH = 4d;
	/**
	 * A single sample character whose measured width estimates how many characters fit in one
	 * category cell.
	 */
	private static final String CHART_TEST = "测";
	/**
	 * Only ever appended to, so each call to initSeriesList adds the plot's series again after any
	 * already held.
	 */
	private List seriesList = new ArrayList();
	/**
	 * Used in place of plain series names only when there is exactly one item per series.
	 */
	private IFLegendItem[] items;

	private double seriesRowHeight;//序列高
	private double endLegendWidth;//最长序列
	/**
	 * Number of text lines in the category band, from 1 to MAX_CATE_LINE.
	 */
	private double cateRowCout;//分类名最多行数

	/**
	 * X where the first category cell starts; every vertical cell line and label is placed from
	 * here.
	 */
	private double beginX;
	private double unitLength;

	/**
	 * Category index j is drawn in column j - crossValue, so indexes below crossValue are skipped;
	 * indexes at or above arrowValue are not drawn.
	 */
	private double crossValue;
	private double arrowValue;

	private IFFont font = null;
	private Format format = null;

	public IFDataSheetGlyph(JSONObject options) {
		super(options);
	}

	public int getSeriesSize() {
		return seriesList == null ? 0 : seriesList.size();
	}

	private IFDataSeries getSeries(int index) {
		return (index > -1 && index < getSeriesSize()) ? (IFDataSeries) seriesList.get(index) : null;
	}

	/**
	 * Counted from the first series only, yet the value rows index every series up to this count.
	 */
	public int getCategoryCount() {
		return getSeries(0) == null ? 0 : getSeries(0).getDataPointCount();
	}

	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	public void setFont(IFFont font) {
		this.font = font;
	}

	public IFFont getFont() {
		// Builds a new default font on every call while none is set.
		return font == null ? new IFFont() : font;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public Format getFormat() {
		return this.format;
	}

	public double getBeginX() {
		return beginX;
	}

	public void setBeginX(double beginX) {
		this.beginX = beginX;
	}

	/**
	 * Returns the height of one series row, not the height of the sheet.
	 */
	public double getHeight() {
		return seriesRowHeight;
	}

	public void setHeight(double height) {
		this.seriesRowHeight = height;
	}

	public void setCrossValue(double crossValue) {
		this.crossValue = crossValue;
	}

	public void setArrowValue(double arrowValue) {
		this.arrowValue = arrowValue;
	}

	public void setUnitLength(double unitLength) {
		this.unitLength = unitLength;
	}

	/**
	 * Worked example: unitLength 60 and a sample width of 15 give 4 characters per line, and a
	 * 10-character widest category gives ceil(2.5) = 3 lines. With rows 20 high and 3 series, the
	 * height is (20+8)*3 + 3*20 + 8 = 152. The width covers only the name column plus padding.
	 */
	public IFChartDimension getPrefferedSize(Paint paint, IFChartGlyph chartGlyph) {
		if (getSeriesSize() < 1) {
			return new IFChartDimension();
		}
		initSeriesRowHeightAndEndLegendWidth(paint, chartGlyph);

		String categoryMax = getMaxCateString();
		// The category chosen is the widest when rendered, which need not be the one with the most
		// characters.
		double tag = getCharNumber(new IFChartTextAttr(getFont()), (int) unitLength);
		if (tag == 0) {
			cateRowCout = 1;
		} else {
			double times = Math.max(Math.ceil(categoryMax.length() / tag), 1d);
			cateRowCout = Math.min(MAX_CATE_LINE, times);
		}
		return new IFChartDimension(endLegendWidth + 2 * PADDING_GAP,
				(double) (seriesRowHeight + 2 * PADDING_GAP) * (double) (seriesList.size()) + cateRowCout * seriesRowHeight + 2 * PADDING_GAP);
	}


	//获取最长Cate
	private String getMaxCateString() {
		// Returns "" when the first series has no points, which leads to a single category line.
		int count = ((IFDataSeries) seriesList.get(0)).getDataPointCount();
		IFChartDimension dimMax = new IFChartDimension();
		String categoryMax = "";
		for (int i = 0; i < count; i++) {
			String categoryName = ((IFDataSeries) seriesList.get(0)).getDataPoint(i).getCategoryName();
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(categoryName, new IFChartTextAttr(getFont()));
			if (dim.getWidth() > dimMax.getWidth()) {
				dimMax = dim;
				categoryMax = categoryName;
			}
		}
		return categoryMax;
	}

	private void initSeriesRowHeightAndEndLegendWidth(Paint paint, IFChartGlyph chartGlyph) {
		// Double.MIN_VALUE is the smallest positive double, so any real measurement replaces it.
		seriesRowHeight = Double.MIN_VALUE;
		double width = Double.MIN_VALUE;
		double limit = chartGlyph.getBounds().getWidth() / MAX_WIDTH;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFChartDimension dim = null;
			if (items != null && getSeriesSize() == items.length) {
				dim = items[i].preferredSize(paint, getFont());
			} else {
				dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(getSeries(i).getSeriesName(), new IFChartTextAttr(getFont()));
			}
			// The comparison uses the uncapped width, but the stored value is capped. With a limit
			// of 100, widths of 120 and then 110 both leave 100.
			if (dim.getWidth() > width) {
				width = Math.min(dim.getWidth(), limit);
			}
			if (dim.getHeight() > seriesRowHeight) {
				seriesRowHeight = dim.getHeight();
			}
		}
		endLegendWidth = width;
	}

	private int getCharNumber(IFChartTextAttr textAttr, int maxWidth) {
		// A zero or negative cell width yields 0, which callers treat as no room for category
		// text.
		if (maxWidth <= 0) {
			return 0;
		}
		double width = IFGlyphUtils.calculateTextDimensionWithNoRotation(CHART_TEST, textAttr).getWidth();
		return (int) (maxWidth / width);
	}


	/**
	 * Copies the array, but the legend items themselves stay shared with the caller.
	 */
	private void setDataWithLegendItems(IFPlotGlyph plotGlyph, IFLegendItem[] legendItem) {
		initSeriesList(plotGlyph);

		if (legendItem != null) {
			this.items = new IFLegendItem[legendItem.length];
			for (int i = 0; i < legendItem.length; i++) {
				this.items[i] = legendItem[i];
			}
		}
	}

	public void setDataWithoutLegendItems(IFPlotGlyph plotGlyph) {
		initSeriesList(plotGlyph);
	}

	private void initSeriesList(IFPlotGlyph plotGlyph) {
		if (plotGlyph != null) {
			int len = plotGlyph.getSeriesSize();
			for (int i = 0; i < len; i++) {
				seriesList.add(plotGlyph.getSeries(i));
			}
		}
	}

	/**
	 * Bounds keep their x, y and height; only the width changes, so that the right edge equals
	 * beginX plus the axis length. For example, x 10, beginX 50 and axis length 300 give width
	 * 340.
	 */
	public void doLayout(IFPlotGlyph plotGlyph) {
		IFChartRect bounds = this.getBounds();
		if (plotGlyph instanceof IFCategoryPlotGlyph) {
			// beginX is where the axis starts; the sheet's right edge is stretched to the end of the
			// axis.
			IFAxisGlyph xAxisGlyph = ((IFCategoryPlotGlyph) plotGlyph).getxAxisGlyph();
			IFAxisGlyph yAxisGlyph = ((IFCategoryPlotGlyph) plotGlyph).getyAxisGlyph();
			IFPosition position = xAxisGlyph.getPosition();
			// With a horizontal category axis, cells are the axis width split evenly among the
			// categories.
			if (position == IFPosition.TOP || position == IFPosition.BOTTOM) {
				this.beginX = xAxisGlyph.getBounds().getX();
				unitLength = xAxisGlyph.getBounds().getWidth() / plotGlyph.getCategoryCount();
				bounds.setRect(bounds.getX(), bounds.getY(), (beginX + xAxisGlyph.getAxisLength()) - this.getBounds().getX(),
						bounds.getHeight());
			} else {
				// Otherwise the start comes from the y axis, and the cells split the space from
				// beginX to the sheet's current right edge.
				this.beginX = yAxisGlyph.getBounds().getX();
				unitLength = ((this.getBounds().getX() + this.getBounds().getWidth()) - beginX) / plotGlyph.getCategoryCount();
				bounds.setRect(bounds.getX(), bounds.getY(), (beginX + yAxisGlyph.getAxisLength()) - this.getBounds().getX(),
						bounds.getHeight());
			}
			this.crossValue = xAxisGlyph.getCrossValue();
			this.arrowValue = xAxisGlyph.getArrowValue();
		} else if (plotGlyph instanceof IFStockPlotGlyph) {
			// For stock plots, the axis supplies the cell width directly instead of it being
			// derived from a category count.
			IFAxisGlyph xAxisGlyph = ((IFStockPlotGlyph) plotGlyph).getxAxisGlyph();
			this.beginX = xAxisGlyph.getBounds().getX();
			unitLength = xAxisGlyph.getUnitLen();
			bounds.setRect(bounds.getX(), bounds.getY(), (beginX + xAxisGlyph.getAxisLength()) - this.getBounds().getX(),
					bounds.getHeight());
			this.crossValue = xAxisGlyph.getCrossValue();
			this.arrowValue = xAxisGlyph.getArrowValue();
		}

		this.setBounds(bounds);

	}


	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (getSeriesSize() < 1) {
			return;
		}
		IFChartRect maxBounds = this.getBounds();

		// Height of the category band: cateRowCout text lines plus padding above and below. The
		// series rows start below it.
		double cateBoundsHeight = this.seriesRowHeight * cateRowCout + 2 * PADDING_GAP;
		double legendX = maxBounds.getX();
		double legendY = (maxBounds.getY() + cateBoundsHeight);
		//边界、分类名称分隔线
		newLine(canvas, paint, legendX, legendY, legendX, maxBounds.getY() + maxBounds.getHeight());
		newLine(canvas, paint, legendX, maxBounds.getY() + maxBounds.getHeight(),
				legendX + maxBounds.getWidth(), maxBounds.getY() + maxBounds.getHeight());
		newLine(canvas, paint, maxBounds.getX() + maxBounds.getWidth(), maxBounds.getY(),
				maxBounds.getX() + maxBounds.getWidth(), maxBounds.getY() + maxBounds.getHeight());
		// The top border starts at beginX, leaving the corner above the series-name column open.
		newLine(canvas, paint, beginX, maxBounds.getY(), maxBounds.getX() + maxBounds.getWidth(), maxBounds.getY());

		// One vertical line at each cell boundary, from beginX up to the right edge.
		for (double i = beginX; i < maxBounds.getX() + maxBounds.getWidth(); i += unitLength) {
			newLine(canvas, paint, i, maxBounds.getY(), i, maxBounds.getY() + maxBounds.getHeight());
		}

		// One horizontal line at the top of each series row; the first separates the category band
		// from the rows.
		for (double i = 0; i < seriesList.size(); i += 1) {
			double tmpY = maxBounds.getY() + cateBoundsHeight + (double) (seriesRowHeight + 2 * PADDING_GAP) * i;
			newLine(canvas, paint, maxBounds.getX(), tmpY, maxBounds.getX() + maxBounds.getWidth(),
					tmpY);
		}

		// Order matters only for overlap: names, then category labels, then values are painted
		// over the grid.
		drawSeriese(canvas, paint);
		drawLabel4Category(canvas, paint);
		drawLabel4DataPoint(canvas, paint);
	}

	private void newLine(Canvas canvas, Paint paint, double x, double y, double x1, double y1) {
		IFChartLine2D line = new IFChartLine2D(x, y, x1, y1);
		IFGraphHelper.draw(canvas, paint, line, IFLine.THIN);
	}

	private void drawSeriese(Canvas canvas, Paint paint) {
		IFChartRect bounds = getBounds();
		double cateBoundsHeight = this.seriesRowHeight * cateRowCout + 2 * PADDING_GAP;
		for (int i = 0; i < getSeriesSize(); i++) {
			// Top of row i plus padding. For example, band 68, y 0 and row height 20 put row 1 at
			// 68 + 28 + 4 = 100.
			double newY = cateBoundsHeight + bounds.getY() + (double) (seriesRowHeight + 2 * PADDING_GAP) * i + PADDING_GAP;
			if (items != null && getSeriesSize() == items.length) {
				IFChartDimension dim = items[i].preferredSize(paint, getFont());
				items[i].setBounds(new IFChartRect(bounds.getX() + PADDING_GAP,
						newY, Math.min(dim.getWidth(), endLegendWidth), dim.getHeight()));
				// Forces clipped drawing so a long legend item is cut to its width, which is
				// capped at endLegendWidth; the item's own setting is restored afterwards.
				boolean isCut = items[i].isDrawInCut();
				items[i].setDrawInCut(true);
				items[i].draw(canvas, paint, getFont());
				items[i].setDrawInCut(isCut);
			} else {
				String name = getSeries(i).getSeriesName();
				IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(name, new IFChartTextAttr(getFont()));
				IFGlyphUtils.drawStrings(canvas, paint, name, new IFChartTextAttr(getFont()),
						new IFChartRect(bounds.getX() + PADDING_GAP, newY, dim.getWidth(), dim.getHeight()));
			}
		}
	}

	private void drawLabel4Category(Canvas canvas, Paint paint) {
		IFChartTextAttr cateTextAttr = new IFChartTextAttr(getFont());
		// Same per-line capacity as in getPrefferedSize; with no room, no category labels are
		// drawn at all.
		int numberInLine = getCharNumber(cateTextAttr, (int) unitLength);

		if (numberInLine <= 0) {
			return;
		}
		String tmpName = "";
		IFChartRect labelBounds;
		IFChartDimension dim = new IFChartDimension();
		for (int j = 0; j < getCategoryCount() && j < arrowValue; j++) {
			// With crossValue 2, category 2 lands in column 0 and categories 0 and 1 are skipped.
			int i = (int) (j - crossValue);
			if (i < 0) {
				continue;
			}
			String categoryName = getSeries(0).getDataPoint(j).getCategoryName();
			double cateBoundsX = beginX + i * unitLength;
			// Splits the name into chunks of numberInLine characters, stopping after the last
			// chunk or after MAX_CATE_LINE lines. For example, 10 characters at 4 per line give
			// 0-4, 4-8 and 8-10; anything beyond four lines is dropped.
			for (int index = 0; index < MAX_CATE_LINE; index++) {
				int endIndex = Math.min((index + 1) * numberInLine, categoryName.length());
				tmpName = categoryName.substring(index * numberInLine, endIndex);
				dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpName, cateTextAttr);
				// Centred across the cell and within a seriesRowHeight slot per line, starting
				// PADDING_GAP below the sheet top.
				labelBounds = new IFChartRect(cateBoundsX + (unitLength - dim.getWidth()) / 2,
						bounds.getY() + (seriesRowHeight - dim.getHeight()) / 2 + index * seriesRowHeight + PADDING_GAP,
						dim.getWidth(), dim.getHeight());
				IFGlyphUtils.drawStrings(canvas, paint, tmpName, cateTextAttr, labelBounds);
				if (endIndex >= categoryName.length()) {
					break;
				}
			}
		}
	}

	private void drawLabel4DataPoint(Canvas canvas, Paint paint) {
		IFDataSeries dataSeries;
		IFDataPoint dataPoint;
		IFChartTextAttr dataTextAttr;
		double newY;
		IFChartRect bounds = getBounds();
		IFChartDimension dim;
		double cateBoundsHeight = this.seriesRowHeight * cateRowCout + 2 * PADDING_GAP;
		for (int i = 0; i < getSeriesSize(); i++) {
			dataSeries = getSeries(i);
			newY = cateBoundsHeight + bounds.getY() + (double) (seriesRowHeight + 2 * PADDING_GAP) * i + PADDING_GAP;
			for (int j = 0; j < getCategoryCount() && j < arrowValue; j++) {
				dataPoint = dataSeries.getDataPoint(j);
				int k = (int) (j - crossValue);
				if (k < 0) {
					continue;
				}
				// Points with a null value leave their cell empty.
				if (!dataPoint.isValueIsNull()) {
					String name = String.valueOf(dataPoint.getValue());
					//面板里股价图的展示
					if (dataPoint instanceof IFDataPoint4Stock) {
						// Stock points show element 4 of their stock values instead of getValue.
						name = String.valueOf(((IFDataPoint4Stock) dataPoint).getStockValues()[4]);
					}
					if (this.format != null) {
						// The formatter receives the value parsed back from its string form, so it
						// is formatted as a Double.
						name = format.format(Double.valueOf(name));
					}
					dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(name, new IFChartTextAttr(getFont()));
					dataTextAttr = new IFChartTextAttr(getFont());
					// Centred horizontally in column k, using the same column offset as the
					// category labels.
					IFGlyphUtils.drawStrings(canvas, paint, name, dataTextAttr, new IFChartRect(beginX + k * unitLength + (unitLength - dim.getWidth()) / 2,
							newY, dim.getWidth(), dim.getHeight()));
				}
			}
		}
	}
}
