/*
 * Lays out and draws a 2D donut chart in which each category is one concentric ring and each
 * visible series is a slice of that ring. layoutDataSeriesGlyph walks every category and series.
 * Each non-null data point gets an IFRing slice, an optional shade or transparent style, and a
 * label placed where it does not overlap labels already recorded in labelBounds. Slice angles are
 * anchored so the selected series (seriesIndex) is centered on 90 degrees, the top of the circle.
 * Touch rotation stores rotateAngle, which draw applies to the canvas, and picks the slice passing
 * the top to drive the data tip.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFArcTopDownShadeStyle;
import com.fr.android.chart.core.IFArcTransparentChartStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.chart.shape.IFRing;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 圆环图 2D。
 */
public class IFDonut2DPlotGlyph extends IFDonutPlotGlyph{
	private static final double TRYMAX=8.0;//搜索label附近最适合的位置，尝试搜索的次数
	private static final double THREED_BASE=7.0;//3D 样式外圆半径计算时内半径比例的除数
	public IFDonut2DPlotGlyph() {
		super();
	}

	public IFDonut2DPlotGlyph(JSONObject jo, IFChartGlyph cg) {
		super(jo);
	}

	@Override
	public void layoutDataSeriesGlyph() {
		initArcValues();
		labelBounds.clear();
		int dataLen = getCategoryCount();
		// outerCategory is overwritten on each pass, so after layout it holds the last category
		// index, which the rotation handlers use for their angle tests.
		for (int cate = 0; cate < dataLen; cate++) {
			this.outerCategory = cate;
			dealWithDataSeries(cate);
		}
		refreshDataTip();
	}

	private void dealWithDataSeries(int cate) {
		int seriesLen = getSeriesSize();
		for (int series = 0; series < seriesLen; series++) {
			IFDataSeries ds = getSeries(series);
			// Series whose paint state excludes them from layout get no shape, style or label, and
			// are also left out of the angle sums in getSeriesStartAngle.
			if(IFChartPaintStateType.notCalculateLayout(ds.getPaintState())) {
				continue;
			}
			IFDataPoint point = ds.getDataPoint(cate);
			if (!point.isValueIsNull()) {
				IFShapeGlyph sp = calculateShapeGlyph4DifferentSub(point, cate, series);
				// The draw impl must be set before dealPlotStyle, which reads it back and casts it
				// to IFShapeGlyph.
				point.setDrawImpl(sp);
				dealPlotStyle(plotStyle, point);
				dealLabelBounds(point);
			}
		}
	}
	
	private void dealPlotStyle(IFPlotStyleType plotStyleType, IFDataPoint point) {
		IFShapeGlyph plotShape = (IFShapeGlyph) point.getDrawImpl();
		IFShape shape = point.getShape();
		IFChartArc2D arc = getOuterArcShape(point.getCategoryIndex(), point.getSeriesIndex());
		// Styles are applied only for a plain color background; other backgrounds, and plot styles
		// other than shade or transparent, leave the point's style unchanged.
		if (plotShape.getBackground() instanceof IFColorBackground) {
			int cr = ((IFColorBackground) plotShape.getBackground()).getColor();
			IFChartStyle style = null;
			if (plotStyleType == IFPlotStyleType.STYLE_SHADE) {
				// The shade style gets both the slice's outer arc and its ring shape, plus the
				// category count and the plot radius.
				style = new IFArcTopDownShadeStyle(cr, arc, shape, true, getCategoryCount(), radius);
			} else if (plotStyleType == IFPlotStyleType.STYLE_TRANSPARENT) {
				style = new IFArcTransparentChartStyle(cr, shape, true);
			}
			if (style != null) {
				point.setDataPointStyle(style);
			}
		}
	}

	// 通过半径获取整圆扇形
	private IFChartArc2D getArcWithRadius(double radius) {
		// The arc spans a full 0 to 360 degrees with width and height twice the radius, anchored
		// on the center point.
		return new IFChartArc2D(this.centerPoint.getX(), this.centerPoint.getY(), radius * 2.0,
				radius * 2.0, 0.0, 360.0, true);
	}

	private IFChartArc2D getArcHighlightShadow() {
		// 外层半径减掉半个类别间隔宽度
		return getArcWithRadius(this.outerArcRadius - this.arcWidth * this.categoryGap / 2.0);
	}

	private IFChartArc2D getArcGradientArc() {
		// 内层半径加上半个类别间隔宽度
		double gradientRadius = this.innerRadius + this.arcWidth * this.categoryGap / 2.0;
		return getArcWithRadius(gradientRadius);
	}

	// 获取外层整圆
	private IFChartArc2D getOuterArc() {
		// Example: radius 100 and innerRadiusPercent 0.35 give 100 * (1 - 0.35 / 7) = 95.
		double outerRadius = radius * (1.0 - innerRadiusPercent/THREED_BASE);
		return getArcWithRadius(outerRadius);
	}
	// 3D圆环的底面。
	private IFShape get3DStyleBaseShape() {
		double outerRadius = radius * (1.0 - innerRadiusPercent/THREED_BASE);
		// 内层半径为外层半径减掉内外层的差
		double innerRadius2 = outerRadius - radius * (1.0 - innerRadiusPercent);
		IFChartArc2D outerArc = new IFChartArc2D(centerPoint.getX() - outerRadius, centerPoint.getY() - outerRadius,
				outerRadius * 2.0, outerRadius * 2.0, 0.0, 360.0, true);
		IFChartArc2D innerArc = new IFChartArc2D(centerPoint.getX() - innerRadius2, centerPoint.getY() - innerRadius2,
				innerRadius2 * 2.0, innerRadius2 * 2.0, 0.0, 360.0, true);
		return outerArc;
	}

	/**
	 * 计算对应系列与子类别下的图形
	 */
	private IFShapeGlyph calculateShapeGlyph4DifferentSub(IFDataPoint point, int cate, int series) {
		IFShape shape = getArc2DPath(cate, series);
		// Each ring path is also added to the shapes returned by getAnimationsShapes, so it takes
		// part in the chart animation.
		this.getAnimationsShapes().addShapes(shape);
		IFShapeGlyph shapeGlyph = new IFShapeGlyph(shape);
		// Colors come from the condition collection for this point, with createColors4Series
		// supplying the series base colors.
		shapeGlyph.getGeneralInfo().dealCondition(getConditionCollection(), point, createColors4Series());
		return shapeGlyph;
	}

	private IFChartArc2D getOuterArcShape(int cate, int series) {
		// Java's % keeps the sign, so a start angle below zero stays negative here.
		double startAngle = getSeriesStartAngle(cate, series, false) % 360.0;
		double outerRadius = getActOuterRadius(cate);
		// Gapped extent: a share of 0.25 with a 20 degree gap angle sweeps 0.25 * 340 = 85
		// degrees.
		double extentAngle = getPercent(series, cate) * (360.0 - getSeriesGapAngle(cate, series, false));
		IFChartArc2D outArc = new IFChartArc2D(
				centerPoint.getX() - outerRadius, centerPoint.getY() - outerRadius,
				outerRadius * 2.0, outerRadius * 2.0, 
				180.0 - startAngle, -extentAngle, true);
		return outArc;
	}
	
	/**
	 * 计算对应系列与子类别下的圆环块
	 */
	private IFShape getArc2DPath(int cate, int series) {
		// innerStartAngle 每块的内层开始角度,这里是区别于startAngle
		double innerStartAngle = getSeriesStartAngle(cate, series, true) % 360.0;
		double innerActRadius = getArcInnerRadius(cate);// 内层实际半径
		// Inner and outer angles are computed separately because the gap is a fixed arc length, so
		// it spans more degrees on the smaller inner radius.
		double innerExtentAngle = getPercent(series, cate) * (360.0 - getSeriesGapAngle(cate, series, true));
		
		double startAngle = getSeriesStartAngle(cate, series, false) % 360.0;
		double actRadius = getActOuterRadius(cate);// 外层实际半径
		double extentAngle = getPercent(series, cate) * (360.0 - getSeriesGapAngle(cate, series, false));
		
		return new IFRing(
				this.centerPoint.getX(), this.centerPoint.getY(),
				// 外层
				actRadius,
				startAngle, extentAngle,
				// 内层
				innerActRadius, innerStartAngle, innerExtentAngle);
	}

	@Override
	protected void initRestorePosition(IFChartGlyph cg) {
		// The restore button sits at the plot's right edge, 46 size units (scaled by
		// IFHelper.calculateSize) above its top.
		double restoreBtnY = getBounds().getY() - IFHelper.calculateSize(46f);
		cg.initChartRestoreButton((int)(getBounds().getX() + getBounds().getWidth()), (int)restoreBtnY);
	}

	protected void dealLabelBounds(IFDataPoint point) {
		IFChartTextGlyph text = point.getDataLabel();
		if (text == null) {
			return;
		}
		String labelValue = text.getText();
		if (labelValue == null || labelValue.length() <= 0) {
			return;
		}
		int series = point.getSeriesIndex();
		int cate = point.getCategoryIndex();
		double startAngle = getSeriesStartAngle(cate, series, false) % 360.0;
		// The label angle uses the ungapped share of 360 on top of the gapped start angle, so with
		// a nonzero gap it can sit slightly off the slice's true midpoint.
		double extendAngle = getPercent(series, cate) * 360.0;
		double angle = (extendAngle / 2.0 + startAngle) % 360.0;

		// Radius is the middle of this category's band: innerRadius 40, arcWidth 20 and category 1
		// give 40 + 20 + 10 = 70.
		double actRadius = this.innerRadius + this.arcWidth * cate + this.arcWidth / 2.0;
		// Subtracting cos and sin puts 0 degrees at the west and 90 degrees at the top, since
		// screen y grows downward.
		double x = this.centerPoint.getX() - actRadius * Math.cos(angle / 180.0 * Math.PI);
		double y = this.centerPoint.getY() - actRadius * Math.sin(angle / 180.0 * Math.PI);
		IFChartDimension dim = getLabelDim(point);
		IFChartRect bounds = new IFChartRect(x - dim.getWidth() / 2.0, y - dim.getHeight() / 2.0, dim.getWidth(), dim.getHeight());
		if (isBlankBounds(bounds)) {
			text.setBounds(bounds);
			this.labelBounds.add(bounds);
			return;
		}
		// 上面不成功下面尝试
		int k = 4;
		for (int i = 0; i < TRYMAX; i++) {
			int j = (int) (i / 2.0) + 1;
			if (i % 2 == 0) {
				j = k - j;
			} else {
				j = k + j;
			}
			// 从起始角度开始计算位置
			angle = (startAngle + j * extendAngle / TRYMAX) % 360.0;
			x = this.centerPoint.getX() - actRadius * Math.cos(angle / 180.0 * Math.PI);
			y = this.centerPoint.getY() - actRadius * Math.sin(angle / 180.0 * Math.PI);
			bounds = new IFChartRect(x - dim.getWidth() / 2.0, y - dim.getHeight() / 2.0, dim.getWidth(), dim.getHeight());
			if (isBlankBounds(bounds)) {
				text.setBounds(bounds);
				this.labelBounds.add(bounds);
				return;
			}
		}
	}

	private boolean isBlankBounds(IFChartRect bounds) {
		// Returns true when labelBounds is empty; otherwise it returns false as soon as any
		// recorded rectangle intersects the candidate.
		boolean _isBlank = true;
		for (int i = 0; i < this.labelBounds.size(); i++) {
			if (this.labelBounds.get(i).getBounds2D().getRectF().intersect(bounds.getBounds2D().getRectF())) {
				_isBlank = false;
				break;
			}
		}
		return _isBlank;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The data tip is drawn before the canvas rotation, so it stays upright while the donut
		// turns.
		paint(canvas, paint);
		
		if (isSupportDataTip() && dataTip != null) {
			dataTip.draw(canvas, paint);
		}
		
		if(isRotating) {
			canvas.rotate((float) rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
		}
		super.draw(canvas, paint);
		if(isRotating) {
			// Rotating back by the same angle about the same center restores the canvas for
			// whatever draws after this plot.
			canvas.rotate((float)-rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
		}

	}
	
	/**
	 * 弧形起始角度
	 *
	 * @param category 子类别索引
	 * @param series 系列索引
	 * @return 起始角度
	 * <p/>
	 * NORTH 代表 90度，SOUTH代表 270度
	 */
	protected double getSeriesStartAngle(int category,int series, boolean isInnerRad) {
		// cnt counts hidden series before this one; they add no angle, and cnt is subtracted both
		// from the gap divisor and from the gap multiplier.
		int cnt = 0;
		// 系列间隔角度
		double seriesGapAngle = getSeriesGapAngle(category,series, isInnerRad);
		// 前面系列总角度
		double magnitudeAngle = 0.0;
		for(int i = 0;i < series;i++) {
			if(IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
				cnt++;
				continue;
			}
			magnitudeAngle += this.getPercent(i, category) * (360.0 - seriesGapAngle);
		}
		double seriesGap = seriesGapAngle / (this.getSeriesSize() - cnt);
		// Anchoring on the field seriesIndex rather than the series parameter makes every slice's
		// start relative to the selected slice, which adjustStartAngle centers on the top.
		double startAngle = adjustStartAngle(category, this.seriesIndex, seriesGap);
		// Result = anchor + shares of visible earlier series + one per-series gap for each visible
		// earlier series.
		startAngle += magnitudeAngle + seriesGap * (series - cnt);
		return startAngle;
	}

	/**
	 * 系列间角度
	 *
	 * @param category 子类别索引
	 * @param series 系列索引
	 * @return 系列间角度
	 */
	protected double getSeriesGapAngle(int category, int series, boolean isInnerRad) {
		// 只有一个系列显示时没有间隔
		double baseSeriesGap = this.seriesGap;
		// With one visible series there is no neighbour to separate, so the gap is zero and the
		// single slice can close the ring.
		if(getSeriesViewCount() == 1) {
			baseSeriesGap = 0;
		}

		// 系列间隔在圆周上占的弧长
		double seriesOnArcLength = baseSeriesGap * 2 * Math.PI * this.innerRadius;
		// 根据内层半径还是外层半径计算对应的角度(360度内)
		double actRad = isInnerRad ? getArcInnerRadius(category) : getActOuterRadius(category);
		return seriesOnArcLength / actRad * 360.0 / (2 * Math.PI);
	}
	
	//返回文字的宽高
	private IFChartDimension getLabelDim(IFDataPoint point) {
		// Text attributes come from the condition collection for this point; the caller must
		// already have checked that the point has a data label.
		IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection()
				.getDataSeriesCondition(new IFChartAttrContents(), point, null);
		IFChartTextAttr textAttr = attrContents.getTextAttr();
		return IFGlyphUtils.calculateTextDimensionWithNoRotation(point.getDataLabel().getText(), textAttr);
	} 
	
	public double adjustStartAngle(int cate, int series, double seriesGap) {
		// Places the given series' slice centered on 90 degrees: with an earlier visible share of
		// 0.2 and this series' share of 0.3, start = 90 - 54 - 72 = -36, so the series spans 36 to
		// 144 degrees, ignoring gaps.
		double startAngle = 90 - this.getPercent(series, cate) * 360.0 / 2;
		for(int i = series - 1;i >= 0;i--) {
			if(IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
				continue;
			}
			startAngle -= this.getPercent(i, cate) * 360.0;
		}
		return startAngle;
	}
	
	@Override
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph cg) {
		if(!isRotating()) {
			// Rotation starts only when the touch lands inside an arc of the plot radius around
			// the bounds center, and this is not re-evaluated while a rotation is already running.
			IFChartArc2D arc = new IFChartArc2D(getBounds().getCenterX(), getBounds().getCenterY(), radius, 0.0, 360.0, false);
			isRotating = arc.isContains(mousePos);
		}
	}
	
	@Override
	public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph cg) {
		if(isRotating) {
			if(mouseStartPos == null || mousePos == null) {
				return;
			}
			double cx = getBounds().getCenterX(), cy = getBounds().getCenterY();
			// rotateAngle is the total angle from the drag start to the current touch about the
			// bounds center, not an increment, so each move replaces the previous value.
			rotateAngle = IFChartUtils.getRotateAngle(mouseStartPos.getX() - cx, mouseStartPos.getY() - cy, mousePos.getX() - cx, mousePos.getY() - cy);
			rotateAngle %= 360;
			int len = getSeriesSize();
			for(int i = 0;i < len;i++) {
				if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
					continue;
				}
				double start = (getSeriesStartAngle(outerCategory, i, false) + rotateAngle) % 360;
				// Because % keeps the sign, a negative start is shifted into the range 0 to 360.
				if(start < 0) {
					start += 360;
				}
				double end = start + getPercent(i, outerCategory) * 360;
				// mn is the top of the circle; when a slice wraps past 360 it is tested as 450.
				// For example, start 300 and end 480 contain 450, so that slice covers the top.
				double mn = 90;
				if(end > 360) {
					mn += 360;
				}
				if(start < mn && mn < end) {
					// The angles come from outerCategory, but the chosen point is taken at
					// categoryIndex, and its background color is copied onto the data tip button.
					this.chooseDataPoint = getSeries(i).getDataPoint(this.categoryIndex);
					dataTip.getDataTipButton().setColor(getDataPointBackgroundColor(this.chooseDataPoint));
					break;
				}
			}
			if(cg != null) {
				cg.refreshNoLayoutNoChangeAxis();
				cg.setDisTouchMove(true);
			}
			
		}
	}
	
	@Override
	public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph cg) {
		// Defaults to the current seriesIndex, so when no slice covers the top the tip is shown
		// again for the existing series.
		int oseriesIndex = seriesIndex;
		int len = getSeriesSize();
		for(int i = 0;i < len;i++) {
			if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
				continue;
			}
			double start = (getSeriesStartAngle(outerCategory, i, false) + rotateAngle) % 360;
			if(start < 0) {
				start += 360;
			}
			double end = start + getPercent(i, outerCategory) * 360;
			double mn = 90;
			if(end > 360) {
				mn += 360;
			}
			if(start < mn && mn < end) {
				oseriesIndex = i;
				dealDataTip(i, categoryIndex, cg);
				break;
			}
		}
		isRotating = false;
		cg.refreshLayoutAndChangeAxis();
		// dealDataTip runs again after the relayout, with the found series or the previous one.
		dealDataTip(oseriesIndex, this.categoryIndex, cg);
	}


	@Override
	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph cg) {
		if(isRotating) {
			// While rotating, moves go to the chart's plot glyph instead of the base drag
			// handling, followed by a redraw without relayout.
			cg.getPlotGlyph().onRotate(mouseStart, mouseNow, cg);
			cg.refreshNoLayoutNoChangeAxis();
		} else {
			super.doOnMove(mouseStart, mouseNow, cg);
		}
	}
	
}
