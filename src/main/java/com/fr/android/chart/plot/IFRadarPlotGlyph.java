/*
 * Lays out and draws a radar chart, and lets the user turn it by hand. layoutAxisGlyph shrinks the
 * plot area to leave room for a data tip strip and label margins, then sizes the radar axis inside
 * that area. layoutDataSeriesGlyph turns each series into a closed polygon through the points the
 * axis gives for each category and value, adding a marker and a label at each point. draw paints
 * the background, grid, interval bands, axis and series, rotated about the bounds centre while a
 * rotation is in progress. The rotation handlers share rotateAngle, isRotating, seriesIndex and
 * chooseDataPoint, and end by moving the data tip to the category that faces straight down.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFFont;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Radar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 雷达图
 */
public class IFRadarPlotGlyph extends IFPlotGlyph {


	private IFRadarAxisGlyph radarAxisGlyph;// 雷达轴
	/**
	 * Half the side of each marker square, so a marker is a 10 by 10 box centred on its point.
	 */
	private final static double MARKER_SIZE = 5;
	private static final double PREHEI = 20;
	private static final double CIR_ANGLE = 360;
	/**
	 * The screen direction in degrees that a category wedge must cover to be picked during
	 * rotation.
	 */
	private static final double ANGLE = 90;
	private boolean isFilled = false;// 是否填充雷达区域
	private int intervalColor = 0;// 相邻刻度之间的区间颜色
	private double rotateAngle =0;// 雷达轴旋转的角度
	/**
	 * Set from the default font size in layoutAxisGlyph and used as a top and bottom margin around
	 * the axis and to place the data tip button.
	 */
	private double preHeight4Label = 0;  // 坐标轴标签的预留高度，标签显示在坐标轴外部

	public IFRadarPlotGlyph(){
		radarAxisGlyph = new IFRadarAxisGlyph();
	}

	public IFRadarPlotGlyph(JSONObject obj,IFChartGlyph event){
		super(obj);
		radarAxisGlyph =  new IFRadarAxisGlyph(obj.optJSONObject("radarAxisGlyph"));
		isFilled = obj.optBoolean("isFilled");
		// A value of 0 means no interval bands are painted; see drawInfo.
		intervalColor = IFHelper.rgb2Color(obj.optString("intervalColor"));
	}


	@Override
	public void draw(Canvas canvas, Paint pen) {
		// The rotation is applied before the grid, axis and series are drawn, and undone before
		// the data tip, so the tip stays upright while the chart turns.
		if(isRotating){
			canvas.rotate((float)rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
		}
		drawInfo(canvas,pen);
		if (radarAxisGlyph != null) {
			radarAxisGlyph.draw(canvas, pen);
		}
		super.draw(canvas, pen);
		if(isRotating){
			canvas.rotate((float)-rotateAngle, (float)getBounds().getCenterX(), (float)getBounds().getCenterY());
		}
		if (isSupportDataTip() && dataTip != null) {
			dataTip.draw(canvas, pen);
		}


	}


	/**
	 * Paints in layers from the back: the plot background, then the axis grid, then the interval
	 * bands if a colour is set.
	 */
	public void drawInfo(Canvas canvas, Paint pen){
		this.paint(canvas, pen);
		if (radarAxisGlyph != null) {
			radarAxisGlyph.drawAxisGrid(canvas, pen);
			if(intervalColor != 0) {
				radarAxisGlyph.paintRadarBackground(canvas, pen, intervalColor);
			}
		}
	}

	/**
	 *
	 * 返回雷达轴.
	 *
	 * @return 雷达轴.
	 */
	public IFRadarAxisGlyph getRadarAxisGlyph() {
		return radarAxisGlyph;
	}

	/**
	 *
	 * 返回是否填充.
	 *

	 */
	public boolean isFilled() {
		return isFilled;
	}

	@Override
	public void layoutAxisGlyph() {


		IFChartRect plotBounds = getBounds(); //plot区域

		// When the data tip is shown, the top of the plot moves down by this scaled height and the
		// height shrinks by the same amount.
		float dataTipTopHeight = IFHelper.calculateSize(46);
		if(isSupportDataTip()) {
			// 图表第一行顶部预留空间(粗暴的设置)，用于放置数据提示的选中框
			plotBounds.setRect(plotBounds.getX(),plotBounds.getY()+dataTipTopHeight,plotBounds.getWidth(),plotBounds.getHeight()- dataTipTopHeight);
		}
		IFFont font = new IFFont();
		preHeight4Label = font.getSize();

		radarAxisGlyph.dealPlotBoundsWithAxisLabel(plotBounds);

		// 雷达轴的布局在plot区域(plotDimension)经过调整之后，不考虑标题等的高度之后的区域
		IFChartRect initAxisBoundsInPlotPosition = new IFChartRect(
				plotBounds.getX(), plotBounds.getY() + preHeight4Label,
				plotBounds.getWidth(), plotBounds.getHeight()
				- preHeight4Label * 2);

		radarAxisGlyph.init(initAxisBoundsInPlotPosition);
		radarAxisGlyph.calculateAxisLengthUnit();

		radarAxisGlyph.setPlotZeroBounds( getPlotZeroBounds());
		// The final plot bounds drop only half a label height from the top and lose the same
		// amount of height.
		IFChartRect initPlotBoundsInChartPosition = new IFChartRect(plotBounds.getX(), plotBounds.getY() + preHeight4Label/2,
				plotBounds.getWidth(), plotBounds.getHeight()-preHeight4Label/2);
		setBounds(initPlotBoundsInChartPosition);
	}


	/**
	 * Returns false for a null or UNENABLE series. For an UNENABLE series it first clears the
	 * drawers of the series and of every point, so nothing stale is drawn.
	 */
	private boolean checkDataPoint(IFDataSeries series){
		if(series == null){
			return false;
		}
		if(series.getPaintState() == IFChartPaintStateType.UNENABLE) {
			series.setDrawImpl(null);
			int cateLength = series.getDataPointCount();
			for(int j = 0; j< cateLength; j++){
				IFDataPoint point = series.getDataPoint(j);
				point.setDrawImpl(null);
			}
			return false;
		}

		return true;
	}

	@Override
	public void layoutDataSeriesGlyph() {
		for (int seriesIndex = 0; seriesIndex < this.getSeriesSize(); seriesIndex++) {
			IFDataSeries dataSeries = this.getSeries(seriesIndex);
			if(!checkDataPoint(dataSeries)){
				continue;
			}
			// A series that is disappearing loses its drawers and is marked DISAPPEARING, but it
			// still builds a path so its shape can be animated away.
			boolean isDisappear = IFChartPaintStateType.isDisappear(dataSeries.getPaintState());

			if(isDisappear){
				dataSeries.setDrawImpl(null);
				int cateLength = dataSeries.getDataPointCount();
				for(int k = 0; k< cateLength; k++){
					IFDataPoint point = dataSeries.getDataPoint(k);
					point.setDrawImpl(null);
				}
				dataSeries.setPaintState(IFChartPaintStateType.DISAPPEARING);
			}
			//获取绘制雷达轴图的path路径
			IFChartGeneralPath linePath = new IFChartGeneralPath();
			// Counts only the points that were actually added, so the first non-skipped point
			// starts the path even if earlier values were null.
			int pathPointCount = 0;
			for (int categoryIndex = 0; categoryIndex < dataSeries
					.getDataPointCount(); categoryIndex++) {
				IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
				double value = dataPoint.getValue();
				IFPoint2D point = getRadarAxisGlyph().getPointInBounds(
						categoryIndex, value);
				// A null value either sends the line to the radar centre or is skipped, so the
				// polygon joins its neighbours directly.
				if (dataPoint.isValueIsNull()) {
					// null是否断开
					if (isNullValueBreak()) {
						point = getRadarAxisGlyph().getOrigin();
					} else {
						continue;
					}
				}
				recallLabelPath(linePath, point, dataPoint, pathPointCount++,isDisappear);
			}

			// The previous shape is kept as the animation start. A disappearing series animates
			// out only once; after that its path is emptied.
			linePath.setLastShape((IFChartGeneralPath)dataSeries.getShape());
			if (isDisappear) {
				if(dataSeries.hasLastShape()){
					//绘制该线条，放入动画中
					linePath.setActionPlot(IFChartActionPlot.RADAR_DISAPPEAR);
					dataSeries.setHasLastShape(false);
				}else{
					linePath.reset();
				}
			} else {
				linePath.setActionPlot(IFChartActionPlot.RADAR);
				dataSeries.setHasLastShape(true);
			}
			// Closing joins the last point back to the first to complete the radar polygon.
			linePath.closePath();

			this.getAnimationsShapes().addShapes(linePath);
			linePath.setCenterPoint(radarAxisGlyph.getOrigin());
			//根据点绘制折线图，修改condition
			dealFolderLine(linePath, dataSeries);
		}
		// The data tip and label positions are computed only after every series has its shapes.
		this.refreshDataTip();
		this.dealLabelBoundsInOrder();

	}

	/*
	绘制数据点，回调label轨迹
	 */
	private void recallLabelPath(IFChartGeneralPath linePath, IFPoint2D point,
								 IFDataPoint dataPoint, int pathPointIndex,boolean isDisappear) {
		// Only the first point added to the path starts a subpath; every later point extends it.
		if(pathPointIndex == 0){
			linePath.moveTo((float)point.getX(), (float)point.getY());
		}else{
			linePath.lineTo((float)point.getX(), (float)point.getY());
		}
		// Markers and labels are created only for visible series.
		if(!isDisappear){
			IFMarkerGlyph mark = new IFMarkerGlyph();
			dataPoint.setDrawImpl(mark);
			mark.setShape(new IFChartRect(point.getX() - MARKER_SIZE,
					point.getY() - MARKER_SIZE, MARKER_SIZE * 2, MARKER_SIZE * 2));
			mark.dealCondition4Line(getConditionCollection(),dataPoint,this.createColors4Series());
			if(mark.getMarker() != null){
				this.getAnimationsShapes().addShapes(mark.getMarker());
			}
			// 这里只计算标签位置，不画，到后面处理完label之后再画
			this.dealDataPointLabel(dataPoint);
		}

	}

	@Override
	protected int getDataPointBackgroundColor(IFDataPoint point){
		return this.getDataPointBackgroundColor4Line(point);
	}


	// 折线图线条对象
	private void dealFolderLine(IFChartGeneralPath linePath, IFDataSeries dataSeries) {
		// The series is drawn by a fold line. When filling is on, this is replaced by a shape
		// glyph that wraps the same line and is filled with the series colour and alpha.
		IFChartFoldLine foldLine = new IFChartFoldLine(linePath);
		dataSeries.setDrawImpl(foldLine);
		IFLineStyleInfo lineInfo =  foldLine.getLineStyleInfo();
		lineInfo.dealCondition(getConditionCollection(), dataSeries, this.createColors4Series());

		if(isFilled()){
			// 计算阴影的图形块
			IFShapeGlyph shapeGlyph = new IFShapeGlyph(linePath);
			//计算背景色，根据背景色进行计算颜色
			IFColorBackground background = IFColorBackground.getInstance(lineInfo.getAttrLineColor().getSeriesColor());
			shapeGlyph.setBackground(background);
			shapeGlyph.setAlpha(lineInfo.getSeriesAttrAlpha().getAlpha());
			shapeGlyph.setFoldLine(foldLine);
			dataSeries.setDrawImpl(shapeGlyph);
		}
	}

	@Override
	protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim,IFChartRect dataPointRect,IFPosition position){
		return getDataPointLabelBoundsWithPosition4Line(labelPreDim,dataPointRect,position);
	}

	public void refreshDataTip(){
		if(dataTip == null){
			initDataTip();
		}
		// Places the button above the top of the radar: centre y minus axis length minus a scaled
		// 31 minus 1.5 label heights, e.g. 300 − 120 − 31 − 18 = 131 with 12-high labels at scale
		// 1.
		dataTip.getDataTipButton().setCenter(new IFPoint2D(getBounds().getCenterX(),getBounds().getCenterY()-getRadarAxisGlyph().getAxisLength()-IFHelper.calculateSize(31)-preHeight4Label*3/2));
		setChooseTipRect();
	}

	public void initDataTip(){
		if(dataTip == null){
			dataTip = new IFDataTip4Radar();
		}
		// Defaults to series 0, point 0 when no laid-out series has a non-null point.
		int m=0,n=0;
		boolean isFound = false;
		for(int i=0;i<getSeriesSize();i++){
			if(!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())){
				m = i;
				for(int j=0;j<getSeries(i).getDataPointCount();j++){
					if(getSeries(i).getDataPoint(j)!=null){
						n = j;
						isFound = true;
						break;
					}
				}
				if(isFound){
					break;
				}
			}

		}
		dealDataTip(m,n);
	}


	/**
	 * Records the chosen indices, tells the axis which category is chosen, and re-runs series
	 * layout before marking the series and point as CHOSEN.
	 */
	@Override
	public void dealDataTip(int seriesNum,int categoryNum,IFChartGlyph event){
		dataTip.setSeriesNum(seriesNum);
		dataTip.setCategoryNum(categoryNum);
		seriesIndex = seriesNum;
		categoryIndex = categoryNum;


		radarAxisGlyph.setCategoryNum(categoryNum);
		this.layoutDataSeriesGlyph();
		this.dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
		this.dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);

	}

	@Override
	public boolean isSupportDataTip(){
		return showDataTip;

	}



	@Override
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event){
		// Rotation starts only if the touch falls inside the circle whose radius is the axis
		// length around the bounds centre. The axis is put in rotating mode either way.
		if(!isRotating){
			IFChartArc2D arc2D = new IFChartArc2D(getBounds().getCenterX(),getBounds().getCenterY(),getRadarAxisGlyph().getAxisLength(),0,CIR_ANGLE,false);
			isRotating = arc2D.isContains(mousePos);
		}
		radarAxisGlyph.setRotating(true);
	}

	@Override
	public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event){
		if(isRotating){
			double x = getBounds().getCenterX();
			double y = getBounds().getCenterY();
			// The angle comes from the start and current touch vectors relative to the centre. The
			// remainder keeps it within one turn.
			rotateAngle = IFChartUtils.getRotateAngle(mouseStartPos.getX()-x,mouseStartPos.getY()-y,mousePos.getX()-x,mousePos.getY()-y);
			rotateAngle = rotateAngle%CIR_ANGLE;
	        for(int j=0;j<getCategoryCount();j++){
				// The wedge start is shifted by the rotation and brought into [0,360); e.g. start
				// 30 with a 72-degree wedge covers 30 to 102, which contains 90, so that category
				// is picked.
				double start = (radarAxisGlyph.getStartAngle(j)-rotateAngle)%CIR_ANGLE;
				if(start<0){
					start+=CIR_ANGLE;
				}
				double end = start+radarAxisGlyph.getAngle();
				double startAngle = ANGLE;
				// A wedge that wraps past 360 is tested against 450 instead. For example, 340 to
				// 480 contains 450 and is picked, but 350 to 422 is not.
				if(end>CIR_ANGLE){
					startAngle+=CIR_ANGLE;
				}
				if(start<startAngle&&startAngle<end){
					chooseDataPoint = getSeries(seriesIndex).getDataPoint(j);
					break;
				}
			}
			// Only repaints without a new layout during the gesture; touch movement is switched
			// off while rotating.
			event.refreshNoLayoutNoChangeAxis();
			event.setDisTouchMove(true);
		}

	}

	@Override
	public void onRotateEnd(IFPoint2D mouseStartPose,IFPoint2D mousePos,IFChartGlyph event){
		// Uses the same wedge test as onRotate, but commits the winning category to the data tip.
		// It then clears rotating mode and does a full relayout.
		for(int j=0;j<getCategoryCount();j++){
			double start = (radarAxisGlyph.getStartAngle(j)-rotateAngle)%CIR_ANGLE;
			if(start<0){
				start+=CIR_ANGLE;
			}
			double end = start+radarAxisGlyph.getAngle();
			double startAngle = ANGLE;
			if(end>CIR_ANGLE){
				startAngle+=CIR_ANGLE;
			}
			if(start<startAngle&&startAngle<end){
				dealDataTip(seriesIndex,j);
				break;
			}
		}
		isRotating = false;
		radarAxisGlyph.setRotating(false);
		event.refreshLayoutAndChangeAxis();
	}

	@Override
	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
		// While rotating, a move gesture is sent to the chart's plot onRotate instead of the base
		// handling.
		if (this.isRotating) {
			event.getPlotGlyph().onRotate(mouseStart, mouseNow, event);
			event.refreshNoLayoutNoChangeAxis();
		} else {
			super.doOnMove(mouseStart, mouseNow, event);
		}
	}


	@Override
	public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event){
		//先在DataTip自身找
		if(dataTip != null){

			// The data tip button and the chosen point's tip areas get the touch first; if either
			// claims it, the plot search stops.
			dataTip.getDataTipButton().findOnMoveGlyph(mousePos,event);

			if(chooseDataPoint != null){
				chooseDataPoint.findOnMoveDataTips(mousePos,event,chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
			}

			if(event.isHasFound()){
				return;
			}

		}
		if(bounds.isContains(mousePos)){
			event.findWithGlyph(this);
			findNearestDataPoint(mousePos, event);
		}

	}

	/**
	 * 雷达图，选点
	 */
	@Override
	protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event){
		// Compares squared distances from the touch to each marker centre, skipping hidden series
		// and points without shapes. On a tie the earlier point is kept.
		double minLength = Double.MAX_VALUE;
		int m = -1, n = -1;

		int seriesSize = this.getSeriesSize();
		for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
			IFDataSeries series = this.getSeries(seriesIndex);
			if(series == null || IFChartPaintStateType.notCalculateLayout(series.getPaintState())){
				continue;
			}

			int cateCount = series.getDataPointCount();
			for (int categoryIndex = 0; categoryIndex < cateCount; categoryIndex++) {
				IFDataPoint point = series.getDataPoint(categoryIndex);
				if(point == null || point.getShape() == null){
					continue;
				}
				double x = point.getShape().getBounds2D().getCenterX();
				double y = point.getShape().getBounds2D().getCenterY();
				double len = Math.abs(Math.pow(mousePos.getX() - x, 2) + Math.pow(mousePos.getY() - y, 2));
				if (len < minLength ) {
					minLength = len;
					m = seriesIndex;
					n = categoryIndex;
				}
			}

		}
		// When nothing qualifies, m and n stay −1, and neither the event nor the delegate is told
		// anything.
		if (m >= 0 && n >= 0) {
			event.findWithGlyph(getSeries(m).getDataPoint(n));
			if(event.getChartDelegate()!=null){
				event.getChartDelegate().oneChooseDataPoint(getSeries(m).getDataPoint(n));
			}
		}
	}

	@Override
	public boolean isSupportZoom(){
		return false;
	}
}
