/*
 * Builds and draws a 3D donut chart in which each category becomes one IFRing3D made of outer and
 * inner IFPie3D cylinders, one pair per visible series. Layout rebuilds ring4cate in category
 * order. It also gives each non-null point its own ring holding just its pair and centers the
 * point's label on that ring's top. draw uses only ring4cate and paints every ring's back half
 * before any front half.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPie3D;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.chart.shape.IFRing3D;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 圆环图 3D。
 */
public class IFDonut3DPlotGlyph extends IFDonutPlotGlyph {
	private static final double DEFAULT_DEPTH = 0.16;
	private static final int EXTENT_ANGLE = 360;
	
	private int depth = 20; // 圆柱体的高度
	private IFProjection projection = new IFProjection();

	// 每个类别对应一个由内外两个圆柱体组成的圆环
	private transient ArrayList<IFRing3D> ring4cate = new ArrayList<IFRing3D>();
	public IFDonut3DPlotGlyph(JSONObject jo, IFChartGlyph cg) {
		super(jo);
		// A null config keeps the default depth and projection; otherwise optInt gives 0 when
		// "deep" is absent.
		if(jo == null) {
            return;
        }
        depth = jo.optInt("deep");
        projection = new IFProjection(jo.optJSONObject("projection"));
	}

	@Override
	public void layoutDataSeriesGlyph() {
		// Rings are cleared and rebuilt on each layout, one per category in order, so ring4cate
		// index i matches category i.
		ring4cate.clear();
		initArcValues();
		labelBounds.clear();
		int dataLen = getCategoryCount();
		for (int cate = 0; cate < dataLen; cate++) {
			IFRing3D ring = new IFRing3D();
			dealWithDataSeries(cate, ring);
			ring4cate.add(ring);
		}
	}

	private void dealWithDataSeries(int cate, IFRing3D ring) {
		int seriesLen = getSeriesSize();
		for (int series = 0; series < seriesLen; series++) {
			IFDataSeries ds = getSeries(series);
			// Missing or hidden series contribute no cylinders, and a point with a null value gets
			// no shape or label.
			if(ds == null || IFChartPaintStateType.notCalculateLayout(ds.getPaintState())) {
				continue;
			}
			IFDataPoint point = ds.getDataPoint(cate);
			if (!point.isValueIsNull()) {
				calculateShapeGlyph4DifferentSub(point, ring, cate, series);
				dealLabelBounds(point);
			}
		}
		// Runs once per category, after every label in that category has its bounds.
		dealLabelBoundsInOrder();
	}

	
	private  void calculateShapeGlyph4DifferentSub(IFDataPoint point,
												   IFRing3D ring, int cate, int series) {
		double innerRadius = getArcInnerRadius(cate);
		double outerRadius = getActOuterRadius(cate);// 外层大小就这一个大小
		double startAngle = getSeriesStartAngle(cate, series) % 360.0;
		// Example: a share of 0.5 with series gap 0.1 sweeps 0.5 * 360 * 0.9 = 162 degrees.
		double extentAngle = getPercent(series,cate) * 360.0 * (1 - getSeriesGap());
		
		// 如果当前子类别下仅存在一个色块，那么这个色块则应为整个外圆
		if(getSeriesViewCount() == 1 || getPercent(series,cate) == 1) {
			startAngle = 0;
			extentAngle = 360;
		}
		// 圆柱体高度按半径的比例取
		double height = radius * DEFAULT_DEPTH;
		IFPie3D p1 = new IFPie3D(0, height, outerRadius);
		IFPie3D p2 = new IFPie3D(0, height, innerRadius);
		
		p1.setAttribute((float)centerPoint.getX(), (float)centerPoint.getY(),
				(float)startAngle, (float)extentAngle, projection);
		p2.setAttribute((float)centerPoint.getX(), (float)centerPoint.getY(),
				(float)startAngle, (float)extentAngle, projection);
		
		//color代表当前系列的baseColor
		int color[] = createColors4Series();
		p1.getColorInfo().dealCondition(getConditionCollection(), point, color);
		p2.getColorInfo().dealCondition(getConditionCollection(), point, color);
		IFRing3D shp = new IFRing3D();
		// The same pair goes into a per-point ring, used for the label position, and into the
		// category ring that draw paints.
		shp.addCylinder(p1, p2);
		ring.addCylinder(p1, p2);
		
		point.setDrawImpl(shp);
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
		// A point without a draw impl gets null label bounds instead of a position.
		IFPoint2D middle = getTopArcCenterPoint(point);
		if (middle != null) {
			double tg_height = getLabelDim(point).getHeight();
			double tg_width = getLabelDim(point).getWidth();
			double x = middle.getX() - tg_width / 2.0;
			double y = middle.getY() - tg_height / 2.0;
			text.setBounds(new IFChartRect(x, y, tg_width, tg_height));
		} else{
			text.setBounds(null);
		}
	}

	
	//根据图块得到图块顶面的圆形的中心坐标
	private IFPoint2D getTopArcCenterPoint(IFDataPoint point){
		if(point.getDrawImpl() != null){
			IFRing3D ring = (IFRing3D)point.getDrawImpl();
			return ring.getTopCenterPoint();
		}
		return null;
	}
	
	//返回文字的宽高
	protected IFChartDimension getLabelDim(IFDataPoint point) {
		IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection()
				.getDataSeriesCondition(new IFChartAttrContents(), point, null);
		IFChartTextAttr textAttr = attrContents.getTextAttr();
		return IFGlyphUtils.calculateTextDimensionWithNoRotation(point.getDataLabel().getText(), textAttr);
	} 
	
	
	/**
	 * 起始角度
	 *
	 * @param seriesIndex 系列索引
	 *
	 * @return 起始角度
	 * <p/>
	 * NORTH 代表 90度，SOUTH代表 270度
	 */
	protected double getSeriesStartAngle(int category,int seriesIndex) {
		double startAngle = 90;

		// The total gap of seriesGap * 360 degrees is split evenly over all series, hidden ones
		// included. Each earlier index adds one gap, plus a half-gap offset: gap 0.1 with 4 series
		// gives 9 degrees each, so series 1 after a 0.25 share starts at 90 + 81 + 9 + 4.5 =
		// 184.5.
		double seriesGapAngle = this.seriesGap * 360.0;
		double seriesGap = seriesGapAngle / this.getSeriesSize();

		// 前面系列总角度
		double magnitudeAngle = 0;
		for(int i = 0;i < seriesIndex;i++) {
			if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
				continue;
			}
			magnitudeAngle += getPercent(i, category) * (EXTENT_ANGLE - seriesGapAngle);
		}

		startAngle += magnitudeAngle + seriesGap * seriesIndex + seriesGap / 2;

		return startAngle;
	}

	public void setProjection(IFProjection projection) {
		this.projection = projection;
	}

	/**
	 * 设置柱体高度
	 *
	 * @param depth 高度
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		//先从后往前画各圆环的后半部分
		for(int i = ring4cate.size() - 1;i >= 0;i--) {
			drawBackHalf(i, canvas, paint);
		}
		for(int i = 0;i < ring4cate.size();i++) {
			//再画各圆环的前半部分
			drawFrontHalf(i, canvas, paint);
		}
	}
	
    private void drawBackHalf(int index, Canvas canvas, Paint paint) {
            // Faces are painted side, back, positive, then top, so the top face ends up over the
            // others.
            IFRing3D backRing = ring4cate.get(index).calculateBackHalf();
            backRing.drawSide(canvas, paint);
            backRing.drawBack(canvas, paint);
            backRing.drawPositive(canvas, paint);
            backRing.drawTop(canvas, paint);
    }
    
    private void drawFrontHalf(int index, Canvas canvas, Paint paint) {
            IFRing3D frontRing = ring4cate.get(index).calculateFrontHalf();
            frontRing.drawSide(canvas, paint);
            frontRing.drawBack(canvas, paint);
            frontRing.drawPositive(canvas, paint);
            frontRing.drawTop(canvas, paint);
    }
}
