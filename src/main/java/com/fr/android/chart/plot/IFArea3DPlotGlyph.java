/*
 * Lays out and paints a stacked 3D area chart on an Android canvas. The constructor reads the
 * series interval, depth and projection from JSON. layoutDataSeriesGlyph reads category and value
 * positions from the axis glyphs, so it depends on layoutAxisGlyph having laid them out first.
 * Layout builds one Area3D per series and installs it as that series' draw implementation: its top
 * edge follows the stacked totals through that series, and its bottom edge follows the totals
 * through the series before it. draw then paints the 3D frame, both axes, every series and finally
 * every label.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.Area3D;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFArea3DPlotGlyph extends IFCategoryPlotGlyph implements IFPlot3DGlyph {
    private static final double HALF = 0.5;

	private double seriesIntervalPercent;

    private IFProjection projection = null;
    /**
     * -1 means no explicit depth. optInt returns 0 when "deep" is absent, so -1 survives only if
     * the JSON was null or setDeep(-1) is called.
     */
    private int deep = -1;
    private int deepBase = -1;



	public IFArea3DPlotGlyph(JSONObject json,IFChartGlyph ifChartGlyph) {
		super(json);
		if(json == null){
			return;
		}
        // Defaults to 0, which gives each series the whole depth.
        seriesIntervalPercent = json.optDouble("seriesIntervalPercent", 0);
        deep = json.optInt("deep");
        projection = new IFProjection(json.optJSONObject("projection"));
	}

    @Override
    public IFProjection getProjection(){
        return  this.projection;
    }
    @Override
    public void setProjection(IFProjection projection){
        this.projection = projection;
    }

    public void setSeriesIntervalPercent(double percent){
        this.seriesIntervalPercent = percent;
    }

    public void setDeep(int deepperAxis){
        this.deep = deepperAxis;
    }
    @Override
    public int getDeep(){
        return this.deep;
    }
    @Override
    public void set3DDeepBase(int deepBase){
        this.deepBase = deepBase;
    }
    @Override
    public int getDeepBase(){
        return this.deepBase;
    }

    @Override
    public void layoutAxisGlyph() {
        resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();
        layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph());
        this.threeDBase.setCovers(new byte[]{1});
    }

	/**
	 * This empty override means the inherited clipping step does nothing for this plot.
	 */
	protected void resetClip(Canvas canvas, Paint painter) {

	}

    @Override
    public void layoutDataSeriesGlyph() {
        // -1 means no explicit deep: derive it from the projection
        double _deep = getDeep();
        if(_deep == -1.0){
            _deep = this.getProjection().projecteeDeep(this.getDeepBase());
        }
        int[] colors = createColors4Series();
        this.layoutWithStacked(_deep, colors);
        dealLabelBoundsInOrder();
    }

    private void layoutWithStacked( double deep,int[] colors) {


        // Shrinks the depth so the interval fits around it. With deep 100 and interval 0.25,
        // series_deep is 80 and z is -0.25*80*0.5 = -10.
        double series_deep = deep/(1+ seriesIntervalPercent);
        double z = -seriesIntervalPercent * series_deep * HALF;


        // z is never changed in this loop, so every series gets the same depth slab and the
        // stacked areas share one front face.
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            Area3D area3D = new Area3D( z,series_deep);
            dataSeries.setDrawImpl(area3D);
	        getAnimationsShapes().addShapes(area3D);
            area3D.setProjection(projection);

            area3D.setTopSize(getCategoryCount());
            // Only series 0 is flagged as the first area.
            if (seriesIndex == 0) {
	            area3D.setIsFirst(true);
            }

            area3D.getColorInfo().dealCondition(this.getConditionCollection(), dataSeries,  colors);
            // Holds each category's bottom-edge y, which is the top of the stack below this
            // series.
            double[] pre_value = new double[dataSeries.getDataPointCount()];

            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                calculatePreValueWithStacked(area3D, dataPoint, pre_value,  z, categoryIndex, seriesIndex);
            }
	        // Walks the categories backwards, so the path runs left to right along the top and
	        // then right to left along the bottom, giving one closed polygon.
	        for (int i = pre_value.length - 1; i >= 0; i--) {
                area3D.lineTo((float)getxAxisGlyph().getPointInBounds(i).getX(), (float)pre_value[i]);
            }
            area3D.closePath();
        }
    }

    /**
     * point_y is the pixel y of the stacked sum through seriesIndex, and pre_value is the pixel y
     * of the sum through seriesIndex-1. For series 0 that index is -1, so the sum is 0 and the
     * bottom edge sits at the axis zero.
     */
    private void calculatePreValueWithStacked(Area3D area3D, IFDataPoint dataPoint, double[] pre_value,  double z, int categoryIndex, int seriesIndex) {
        float point_x = (float) getxAxisGlyph().getPointInBounds(categoryIndex).getX();

        double pre_sum = 0;
        double total_sum = 0;
        total_sum = this.getPrePercentValue(seriesIndex, categoryIndex);
        pre_sum = this.getPrePercentValue(seriesIndex-1, categoryIndex);
        IFAxisGlyph valueAxisGlyph = getyAxisGlyph();
        // Adds the value axis cubic's y to the position within the bounds.
        float point_y = valueAxisGlyph.getCubic().getY() + (float) valueAxisGlyph.getPointInBounds(total_sum).getY();

        pre_value[categoryIndex] = valueAxisGlyph.getCubic().getY() + (float) valueAxisGlyph.getPointInBounds(pre_sum).getY();
        dealPointPath(dataPoint, area3D, point_x, point_y, z, categoryIndex);
        dealDataPointLabel(dataPoint);
    }

    // Stacked sum of absolute values up to endSeriesIndex; a share of the category total on a percentage axis
    private double getPrePercentValue(int endSeriesIndex, int categoryIndex){
        // categorySum counts every series, but preSum skips any series whose paint state is
        // excluded from layout. Values are taken as absolute, so negatives still stack upward.
        // With values 2, -3, 5 on a percentage axis and endSeriesIndex 1, the result is 5/10 =
        // 0.5.
        double categorySum = 0;
        double preSum = 0;
        for(int series = 0; series < this.getSeriesSize(); series++){
            IFDataSeries cDataSeries =  this.getSeries(series);
            categorySum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
            if(series <= endSeriesIndex){
                if(!IFChartPaintStateType.notCalculateLayout(cDataSeries.getPaintState())){
                    preSum += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
                }
            }
        }

        if(!getyAxisGlyph().isPercentage()){
            return preSum;
        }

        // A zero category total returns 0 instead of dividing by zero.
        return categorySum == 0 ? 0 : preSum / categorySum;
    }


    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(
            IFChartDimension labelPreDim, IFChartRect dataPointRect,
            IFPosition position) {

        // Labels are placed with the line-chart rule.
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }



    private void dealPointPath(IFDataPoint dataPoint, Area3D area3D, float point_x, float point_y ,double z,
                                    int categoryIndex) {
        // The first category starts the subpath that later categories extend.
        if (categoryIndex == 0) {
            area3D.moveTo(point_x, point_y);
        } else {
            area3D.lineTo(point_x, point_y);
        }
        // The marker is a 6x6 full circle centred on the point projected at depth z, stored as the
        // data point's shape.
        IFPoint2D p = projection.projectee(point_x, point_y, z);
        dataPoint.setShape(new IFChartArc2D(p.getX() - 3, p.getY() - 3, 6f, 6f, 0f, 360f, false));
    }



    @Override
    public void draw(Canvas canvas, Paint painter) {
        this.draw3DInfo(canvas, painter);
        this.drawAxisGlyph4ThreeD(getyAxisGlyph(), canvas, painter);
        this.drawAxisGlyph4ThreeD(getxAxisGlyph(), canvas, painter);

        // Every series is drawn before any label, so later areas cannot paint over earlier labels.
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries ie = getSeries(i);
            ie.draw(canvas, painter);
        }
        int len1 = getSeriesSize();
        for (int i = 0; i < len1; i++) {
            IFDataSeries ie = getSeries(i);
            ie.drawLabel(canvas, painter);
        }
	}

	@Override
	public boolean equals(Object ob) {
		// Equality looks only at deep, the series interval and the projection. deepBase and
		// inherited state are ignored.
		return ob instanceof IFArea3DPlotGlyph
				&& ((IFArea3DPlotGlyph) ob).deep == this.deep
                && ((IFArea3DPlotGlyph) ob).seriesIntervalPercent  == this.seriesIntervalPercent
                && IFComparatorUtils.equals(((IFArea3DPlotGlyph) ob).projection, this.projection);

	}


    @Override
    public boolean isSupportDataTip() {
        // Data tips are turned off for this plot.
        return false;
    }
}
