/*
 * Holds one chart series: its index, name, data points and trend lines, plus a series-level glyph
 * (drawImpl) and an optional style, and it draws and hit-tests them. A series is built from JSON,
 * where each element of "dataPoints" becomes a point through IFDataPointFactory according to
 * "dataPointType". Drawing is split into passes (draw, drawChartStyle, drawLabel, drawTrendLine,
 * drawSeriesWhenDrag), and each pass returns early unless the paint state allows drawing. Touch
 * handling forms a long-press drag sequence: findLongPressDragTargetGlyph, then longDragStart,
 * doOnMove and onDragEnd, with resetEvent clearing the drag flags afterwards.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartHighUtils;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Gantt;
import com.fr.android.chart.plot.datapoint.IFDataPointFactory;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.chart.shape.IFTrendLineGlyph;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFDataSeries extends IFSpecialGlyph implements IFChartHandler {
	// 系列中的数据点
	private List<IFDataPoint> points = new ArrayList<IFDataPoint>();
	//系列
	private int seriesIndex;
	private String seriesName;
	// 趋势线
	private List<IFTrendLineGlyph> trendLineGlyphList = new ArrayList<IFTrendLineGlyph>();
	// 是否可拖动整个系列
	private boolean seriesDragEnable = false;

	/**
	 * Glyph for the series as a whole; it supplies the shape used for hit testing and backs the
	 * animation accessors, and clearShapes sets it to null.
	 */
	protected IFGlyph drawImpl;// 总的绘制方法
	protected IFChartStyle dataSeriesStyle;// 抽象出来的样式;
	protected IFChartPaintStateType paintState = IFChartPaintStateType.ENABLE;
	// 拖用相关变量
	protected boolean isLongDraging = false;
	/**
	 * Alpha passed to the series glyph and the point glyphs when the dragged copy is drawn.
	 */
	private static final int DRAG_ALPHA = 127;
	protected int dragAlpha = -1;// 透明度
	/**
	 * Canvas offset for the dragged copy; makeSure4Drag sets it and resetEvent sets it back to
	 * zero.
	 */
	protected float translateX = 0, translateY = 0;
	/**
	 * When true, draw outlines the series glyph and each point glyph as a drag target.
	 */
	protected boolean isDragCombiTo = false;
	private boolean hasLastShape = false;
	/**
	 * Set once this series becomes the long-press drag target; isDragEnable reports it and
	 * resetEvent clears it.
	 */
	private boolean hasLongPress = false;

	public IFDataSeries() {

	}

	/**
	 * 生成dataseries
	 */
	public IFDataSeries(JSONObject options) {
		// A null options object leaves the default fields: no points, index 0 and a null name.
		if (options == null) {
			return;
		}
		// Missing keys fall back to the org.json defaults: 0, an empty string and false.
		this.seriesIndex = options.optInt("seriesIndex");
		this.seriesName = options.optString("seriesName");
		this.seriesDragEnable = options.optBoolean("seriesDragEnable");
		JSONArray pointsOpt = options.optJSONArray("dataPoints");
		if (pointsOpt != null) {
			// One type string, read once, applies to every point of the series.
			String pointType = options.optString("dataPointType");
			int len = pointsOpt.length();
			for (int i = 0; i < len; i++) {
				// optJSONObject gives null for an element that is not an object, and that null is
				// passed to the factory unchanged.
				JSONObject pointOpt = pointsOpt.optJSONObject(i);
				IFDataPoint dataPoint = IFDataPointFactory.createDataPoint(
						pointOpt, pointType);
				this.points.add(dataPoint);
			}
		}
	}

	public IFDataSeries(IFDataSeries dataSeries) {
		if (dataSeries == null) {
			return;
		}
		this.seriesIndex = dataSeries.seriesIndex;
		this.seriesName = dataSeries.seriesName;
		this.seriesDragEnable = dataSeries.seriesDragEnable;
		// The point list is shared with the source series, not copied, so adding points through
		// either series changes both; trend lines, glyphs and style are not carried over.
		this.points = dataSeries.points;
	}

	/**
	 * 添加点
	 */
	public void addDataPoint(IFDataPoint pt) {
		points.add(pt);
	}

	/**
	 * 把另一个系列的点合并到本系列
	 */
	public void addDataSeries(IFDataSeries dataSeries) {
		// Merges index by index, so point i of this series absorbs point i of the other. The loop
		// follows this series' length: extra points in the other series are ignored, and where the
		// other is shorter, getDataPoint supplies a new blank point. Merging names "A" and "B"
		// gives "A&B".
		for (int i = 0; i < points.size(); i++) {
			IFDataPoint temp = points.get(i);
			if (temp != null) {
				temp.addDataPoint(dataSeries.getDataPoint(i));
			}
		}
		this.seriesName = this.seriesName + "&" + dataSeries.seriesName;
	}

	public void createHotTooltip(IFChartAttrContents hotTooltipStyle) {
		int len = getDataPointCount();
		for (int i = 0; i < len; i++) {
			IFDataPoint pt = getDataPoint(i);
			if (pt != null) {
				pt.createHotTooltip(hotTooltipStyle);
			}
		}
	}

	public int getDataPointCount() {
		return points == null ? 0 : points.size();
	}

	/**
	 * An index outside 0..count-1 yields a new blank IFDataPoint instead of null or an exception;
	 * with 3 points, both -1 and 3 give a blank point.
	 */
	public IFDataPoint getDataPoint(int connum) {
		if ((connum < 0) || (connum > getDataPointCount() - 1)) {
			return new IFDataPoint();
		} else {
			return points.get(connum);
		}
	}

	/**
	 * 获取数据序列序号
	 */
	public int getSeriesIndex() {
		return this.seriesIndex;
	}

	/**
	 * 设置数据序号
	 */
	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * 设置系列名
	 */
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	/**
	 * 得到系列名
	 */
	public String getSeriesName() {
		return this.seriesName;
	}

	/**
	 * 总的绘制引擎
	 */
	public void setDrawImpl(IFGlyph drawImpl) {
		this.drawImpl = drawImpl;
	}

	/**
	 * 获取绘制类前景绘制每个系列的子类
	 *
	 * @return 返回 drawImpl
	 */
	public IFGlyph getDrawImpl() {
		return drawImpl;
	}

	public IFChartPaintStateType getPaintState() {
		return paintState;
	}

	// 设置绘制状态
	public void setPaintState(IFChartPaintStateType state) {
		this.paintState = state;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Every drawing pass starts with this check on IFChartPaintStateType.isDraw.
		if (!IFChartPaintStateType.isDraw(this.paintState)) {
			return;
		}
        // save/restore keeps canvas changes made by child glyphs from reaching later passes, and
        // resetting the paint stops settings from earlier glyphs being inherited.
        canvas.save();
        paint.reset();// 重置paint

		// During a long drag the normal rendering is skipped, and drawSeriesWhenDrag draws the
		// moved copy instead.
		if (!isLongDraging) {
			if (this.drawImpl != null) {
				this.drawImpl.draw(canvas, paint);
			}

			int len = getDataPointCount();
			for (int i = 0; i < len; i++) {
				IFDataPoint pt = getDataPoint(i);
				pt.draw(canvas, paint);
			}
		}
		// Drag-target highlight: IFChartHighUtils draws a border around the series glyph and
		// around each point's glyph.
		if (isDragCombiTo) {
			if (this.drawImpl != null) {
				IFChartHighUtils.drawSeriesDragBorder(canvas, paint,
						this.drawImpl);
			}
			int len = getDataPointCount();
			for (int i = 0; i < len; i++) {
				IFDataPoint pt = getDataPoint(i);
				IFGlyph drawImpl = pt.getDrawImpl();
				IFChartHighUtils.drawSeriesDragBorder(canvas, paint, drawImpl);
			}
		}

        canvas.restore();
	}

	public void drawSeriesWhenDrag(Canvas canvas, Paint paint) {
		if (!IFChartPaintStateType.isDraw(this.paintState)) {
			return;
		}
		// Draws only during a long drag. It shifts the canvas by the offset from makeSure4Drag and
		// draws the series glyph and points with DRAG_ALPHA; an offset of (30, -10) draws
		// everything 30 units right and 10 units up.
		if (isLongDraging) {
			canvas.save();
			paint.reset();// 重置paint
			canvas.translate(translateX, translateY);
			if (this.drawImpl != null) {
				this.drawImpl.draw(canvas, paint, DRAG_ALPHA);
			}

			int len = getDataPointCount();
			for (int i = 0; i < len; i++) {
				IFDataPoint pt = getDataPoint(i);
				pt.draw(canvas, paint, DRAG_ALPHA);
			}

			canvas.translate(-translateX, -translateY);
			canvas.restore();
		}
	}

	/**
	 * Paints the optional series style as its own pass, and does nothing when no style is set.
	 */
	public void drawChartStyle(Canvas canvas, Paint paint) {
		if (!IFChartPaintStateType.isDraw(this.paintState)) {
			return;
		}
		if (this.dataSeriesStyle != null) {
			this.dataSeriesStyle.paintStyle(canvas, paint);
		}
	}

	/**
	 * 样式相关
	 */
	public void setDataSeriesStyle(IFChartStyle style) {
		this.dataSeriesStyle = style;
	}

	public IFChartStyle getDataSeriesStyle() {
		return this.dataSeriesStyle;
	}

	public void drawLabel(Canvas canvas, Paint paint) {
		if (!IFChartPaintStateType.isDraw(this.paintState)) {
			return;
		}
		int len = getDataPointCount();
		for (int i = 0; i < len; i++) {
			this.getDataPoint(i).drawLabel(canvas, paint);
		}
	}

	public void drawTrendLine(Canvas canvas, Paint paint) {
		if (!IFChartPaintStateType.isDraw(this.paintState)) {
			return;
		}
		// Trend lines are drawn in the order they were added; getTrendLineGlyph returns null only
		// for an out-of-range index, which the loop bounds keep out.
		int len = getTrendLineGlyphSize();
		for (int j = 0; j < len; j++) {
			IFTrendLineGlyph trendLineGlyph = getTrendLineGlyph(j);
			trendLineGlyph.draw(canvas, paint);
		}
	}

	public IFTrendLineGlyph getTrendLineGlyph(int connum) {
		if ((connum < 0) || (connum > getTrendLineGlyphSize() - 1)) {
			return null;
		} else {
			return trendLineGlyphList.get(connum);
		}
	}

	public int getTrendLineGlyphSize() {
		return trendLineGlyphList == null ? 0 : trendLineGlyphList.size();
	}

	public void addTrendLineGlyph(IFTrendLineGlyph trendLineGlyph) {
		trendLineGlyphList.add(trendLineGlyph);
	}

	public void clearTrendLineGlyph() {
		trendLineGlyphList.clear();
	}

	/**
	 * Drops the series glyph and each point's glyph, so getShape returns null until setDrawImpl is
	 * called again.
	 */
	public void clearShapes() {
		this.drawImpl = null;
		int count = getDataPointCount();
		for (int i = 0; i < count; i++) {
			IFDataPoint pt = getDataPoint(i);
			if (pt != null) {
				pt.setDrawImpl(null);
			}
		}
	}

	@Override
	public IFShape getShape() {
		return this.drawImpl == null ? null : this.drawImpl.getShape();
	}
	
	/**
	 * The three animation accessors delegate to drawImpl, so it must be set before they are
	 * called.
	 */
	@Override
	public void setAnimationType(IFAnimationType animationType) {
		this.drawImpl.setAnimationType(animationType);
	}
	
	@Override
	public IFAnimationType getAnimationType() {
		return this.drawImpl.getAnimationType();
	}
	
	@Override
    public IFAnimationSetter getAnimationObject() {
		return this.drawImpl.getAnimationObject();
	}

	/**
	 * Returns false as soon as any point has the value chosen by valueType at zero or more;
	 * otherwise, and for an empty series, it returns true. Codes 0 and 1 need both plan start and
	 * plan end, 2 needs real start, 3 real end and 4 progress, and any other code gives true. With
	 * valueType 2, real starts of -1 and 5 give false. Every point must be an IFDataPoint4Gantt,
	 * or the cast throws ClassCastException.
	 */
	public boolean isSeriesNullType4Gantt(int valueType) {
		boolean isNullType = true;
		for (int i = 0; i < getDataPointCount(); i++) {
			IFDataPoint4Gantt pt = (IFDataPoint4Gantt) getDataPoint(i);
			if (valueType == 0) {
				if (pt.getPlanStart() >= 0 && pt.getPlanEnd() >= 0) {
					return false;
				}
			} else if (valueType == 1) {
				if (pt.getPlanEnd() >= 0 && pt.getPlanStart() >= 0) {
					return false;
				}
			} else if (valueType == 2) {
				if (pt.getRealStart() >= 0) {
					return false;
				}
			} else if (valueType == 3) {
				if (pt.getRealEnd() >= 0) {
					return false;
				}
			} else if (valueType == 4) {
				if (pt.getProgress() >= 0) {
					return false;
				}
			}
		}

		return isNullType;
	}

    /**
     * Hit test: the series glyph's shape is checked first and wins. Otherwise each point is asked
     * in turn, and the first one that marks the event as found is returned; null means neither the
     * series nor any point was hit.
     */
    public IFChartHandler findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        if (this.drawImpl != null
                && this.drawImpl.getShape() != null
                && this.drawImpl.getShape().isContains(mousePos)) { // 判断是否在系列上
            event.findWithGlyph(this);
            return this;
        }
        int len = getDataPointCount();
        for (int i = 0; i < len; i++) {
            IFDataPoint child = getDataPoint(i);
            if (child != null) {
                child.findOnMoveGlyph(mousePos, event);
                if (event.isHasFound()) {
                    return child;
                }
            }
        }
        return null;
    }

	/**
	 * Records the offset used to draw the dragged copy and switches the paint state to
	 * TRANSPARENT.
	 */
	public void makeSure4Drag(float translateX, float translateY) {
		this.translateX = translateX;
		this.translateY = translateY;
		paintState = IFChartPaintStateType.TRANSPARENT;
	}

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // A long drag moves the series through the plot and refreshes without relayout or axis
        // changes; any other move is passed to the plot as a rotation.
        if (isLongDraging) {
            event.getPlotGlyph().onSeriesDrag(mouseStart, mouseNow, this);
            event.refreshNoLayoutNoChangeAxis();
            event.setDisTouchMove(true);
        } else {
            event.getPlotGlyph().onRotate(mouseStart, mouseNow, event);
        }
    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseEnd, IFChartGlyph event) {
        // A drag finishes only for a drag-enabled series that is in a long drag: each point gets
        // onDragEnd first, and then the plot gets onSeriesDragEnd.
        if (!seriesDragEnable) {
            return;
        }
        if (isLongDraging) {
            int len = getDataPointCount();
            for (int i = 0; i < len; i++) {
                IFDataPoint dataPoint = getDataPoint(i);
                if (dataPoint != null) {
                    dataPoint.onDragEnd(mouseStart, mouseEnd, event);
                }
            }
            if (event.getPlotGlyph() != null) {
                event.getPlotGlyph().onSeriesDragEnd(this, mouseEnd, event);
            }
        }
    }

    @Override
    public void onDragStart(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePosition, IFChartGlyph event) {
        event.getPlotGlyph().onRotateStart(mousePosition, event);
    }

    @Override
    public void onRotateEnd(IFPoint2D mousePosition, IFPoint2D mousePixPosition, IFChartGlyph event) {
        event.getPlotGlyph().onRotateEnd(mousePosition, mousePixPosition, event);
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // A long press makes this series the drag target, and isDragEnable reports true until
        // resetEvent.
        event.setDragTarget(this);
        hasLongPress = true;
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        // The series does not pick the target of an ordinary drag; the plot does.
        event.getPlotGlyph().findDragTargetGlyph(event);
    }

    @Override
    public boolean isDragEnable() {
        return hasLongPress;
    }

	@Override
    public void longDragStart(IFPoint2D mousePosition, IFChartGlyph event) {
        // A long drag starts only when seriesDragEnable is set. It begins at zero offset and
        // refreshes so the drag state gets drawn.
        if (!seriesDragEnable) {
            return;
        }
        isLongDraging = true;
        makeSure4Drag(0, 0);
        event.refreshNoLayoutNoChangeAxis();

    }

    /**
     * Clears all drag flags and the offset after a gesture; paintState is not touched here.
     */
    public void resetEvent() {
        isDragCombiTo = false;
        this.translateX = 0;
        this.translateY = 0;
        isLongDraging = false;
        hasLongPress = false;
    }

    public void resetDragTo() {
        this.isDragCombiTo = false;
    }

    /**
     * Turns on the drag-target border that draw paints; resetDragTo turns it off again.
     */
    public void makeSureDragTo() {
        this.isDragCombiTo = true;
    }

    public void setHasLastShape(boolean hasLastShape) {
        this.hasLastShape = hasLastShape;
    }

    public boolean hasLastShape() {
        return this.hasLastShape;
    }
}
