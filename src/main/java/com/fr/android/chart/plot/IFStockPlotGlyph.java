/*
 * Lays out and draws a candlestick stock chart. For each non-null point of the first series it
 * builds a vertical high-low line, an open-close body coloured by rise or fall, and, when a volume
 * value is present, a volume bar measured on the secondary axis. These shapes are stored on each
 * IFDataPoint4Stock and mostly registered for animation. The x centres and clamped close y values
 * are then passed to trendLineFitting. When an indicator image is set, series layout is skipped
 * and draw centres the image over the plot before the inherited drawing runs.
 */
package com.fr.android.chart.plot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFImageHelper;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.datasheet.IFDataSheetGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Stock;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFStockPlotGlyph extends IFRectanglePlotGlyph {

	/**
	 * Positions within the array returned by getStockValues.
	 */
	private static final int VOLUME = 0, OPEN = 1, HIGH = 2, LOW = 3,
            CLOSE = 4;

    private Bitmap errorImage;
    private String errorToopTip;
    private IFLine highLowLineStyle= IFLine.THIN;
    private  int highLowLineColor = Color.GRAY; //默认灰色
    private IFLine upBarBorderLineStyle = IFLine.THIN;
    /**
     * Up parts default to red and down parts to green.
     */
    private int upBarBorderLineBackground = Color.RED;
    private int upBarBackground = Color.RED;
    private IFLine downBarBorderLineStyle = IFLine.THIN;
    private int downBarBorderLineBackground = Color.GREEN;
    private int downBarBackground = Color.GREEN;



    public IFStockPlotGlyph(final JSONObject jo, final IFChartGlyph parentElement) {
        super(jo);
        // Without JSON the field defaults are kept; otherwise each of the eight style and colour
        // keys is read and replaces its default.
        if (jo == null) {
        	 return;
        }
        errorImage = IFImageHelper.createBitmapWithString(jo.optString("src"));
        errorToopTip = jo.optString("errorToopTip");
        upBarBorderLineStyle = IFLine.parse(jo.optInt("upBarBorderLineStyle"));
        upBarBorderLineBackground = IFHelper.rgb2Color(jo.optString("upBarBorderLineBackground"));
        upBarBackground = IFHelper.rgb2Color(jo.optString("upBarBackground"));
        downBarBorderLineStyle = IFLine.parse(jo.optInt("downBarBorderLineStyle"));
        downBarBorderLineBackground = IFHelper.rgb2Color(jo.optString("downBarBorderLineBackground"));
        downBarBackground = IFHelper.rgb2Color(jo.optString("downBarBackground"));
        highLowLineStyle= IFLine.parse(jo.optInt("highLowLineStyle"));
        highLowLineColor = IFHelper.rgb2Color(jo.optString("highLowLineColor"));
    }


    /**
     * Sets the indicator image to display within the plot area.
     */
    public void setErrorImage(Bitmap errorImage) {
        this.errorImage = errorImage;
    }

    /**
     * Returns the indicator image.
     */
    public Bitmap getErrorImage() {
        return this.errorImage;
    }


    /**
     * Sets the indicator area tooltip.
     */
    public void setErrorToopTip(String toolTip) {
        this.errorToopTip = toolTip;
    }

    /**
     * Returns the indicator area tooltip.
     */
    public String getErrorToopTip() {
        return this.errorToopTip;
    }


//  求红绿蜡烛图部分
    public void setUpBarBorderLineStyle(IFLine upBarBorderLineStyle) {
        this.upBarBorderLineStyle = upBarBorderLineStyle;
    }

    public void setUpBarBorderLineBackground(int upBarBorderLineBackground) {
        this.upBarBorderLineBackground = upBarBorderLineBackground;
    }

    public void setUpBarBackground(int upBarBackground) {
        this.upBarBackground = upBarBackground;
    }

    public void setDownBarBorderLineStyle(IFLine downBarBorderLineStyle) {
        this.downBarBorderLineStyle = downBarBorderLineStyle;
    }

    public void setDownBarBorderLineBackground(int downBarBorderLineBackground) {
        this.downBarBorderLineBackground = downBarBorderLineBackground;
    }

    public void setDownBarBackground(int downBarBackground) {
        this.downBarBackground = downBarBackground;
    }



    @Override
    public void layoutAxisGlyph() {
        // The secondary axis carries the volume bars built in dealEveryShape.
        layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph());
    }
    @Override
    public void refreshAxisGlyph() {

    }

    @Override
    public void doLayout(IFDataSheetGlyph datasheetGlyph) {
        // Aligns the data sheet with the x axis, then resizes the plot so its right edge sits at
        // the sheet start plus the axis length: sheet start 40, axis length 300 and plot x 30 give
        // width 310.
        datasheetGlyph.setBeginX(getxAxisGlyph().getBounds().getX());
        datasheetGlyph.setUnitLength(getxAxisGlyph().getUnitLen());
        IFChartRect bounds = getBounds();
        bounds.setRect(bounds.getX(), bounds.getY(), datasheetGlyph.getBeginX() + getxAxisGlyph().getAxisLength() - bounds.getX(), bounds.getHeight());
        setBounds(bounds);
        datasheetGlyph.setCrossValue(getxAxisGlyph().getCrossValue());
        datasheetGlyph.setArrowValue(getxAxisGlyph().getArrowValue());
    }


    @Override
    public void layoutDataSeriesGlyph() {
        // An indicator image replaces the series, so no shapes are built.
        if (getErrorImage() != null) {
            return;
        }
        // Volume baseline in the secondary axis's plot coordinates, or 0 when there is no such
        // axis.
        final double secondCrossValue = getSecondAxisGlyph() != null ? getSecondAxisGlyph()
                .getCrossValueInPlot() : 0d;

        final double uLen = getxAxisGlyph().getUnitLen();
        // Body width is the unit length minus its halved integer part, and at least 1: a unit of 9
        // gives 9 − 4 = 5, and a unit of 0.8 gives 1. The volume bar uses the integer part of this
        // width.
        final double width = Math.max(
                (uLen - (int) (uLen / 2)), 1);
        final double volumeBarWidth = (int) width;
        IFDataSeries ps0 = getSeries(0);
        int dataPointCount = 0;
        // The first pass only counts non-null points, so the coordinate arrays match the points
        // actually laid out. Only series 0 is read.
        for (int j = 0; j < ps0.getDataPointCount(); j++) {
            if (!ps0.getDataPoint(j).isValueIsNull()) {
                dataPointCount++;
            }
        }
        final double[] xArrayDouble = new double[dataPointCount];
        final double[] yArrayDouble = new double[dataPointCount];
        // Reused as the write index into the compacted arrays, while j keeps the category position
        // used on the x axis.
        dataPointCount = 0;
        // 求出在X轴上得位置
        final int categoryCount = ps0.getDataPointCount();

        for (int j = 0; j < categoryCount; j++) {
            final IFDataPoint4Stock dataPoint = (IFDataPoint4Stock) ps0.getDataPoint(j);

            if (dataPoint.isValueIsNull()) {
                continue;
            }
            final double[] v2 = dataPoint.getStockValues();
            final double close = v2[CLOSE];
             final float dataPointX = (float)getxAxisGlyph()
                    .getPoint2D(getxAxisGlyph().getTickIndex4Value(j) + 0.5).getX();
            final float closeValueInY = (float) getValueInBounds((float) getyAxisGlyph()
                    .getPoint2D(close).getY());
            dealEveryShape(dataPoint, j, width, secondCrossValue, volumeBarWidth);
            xArrayDouble[dataPointCount] = dataPointX;
            yArrayDouble[dataPointCount] = closeValueInY;
            dataPointCount++;
        }
        // The arrays hold one x and one clamped close y per non-null point, in category order.
        trendLineFitting(xArrayDouble, yArrayDouble, ps0);
     }

    /**
     * Builds every shape for one point; which parts exist depends on whether volume and open are
     * NaN. The volume branches call the secondary axis, so volume data needs that axis.
     */
    private void dealEveryShape(IFDataPoint4Stock dataPoint, int i, double rectWidth, double secondCrossValue, double volumeBarWidth){
        final double[] v = dataPoint.getStockValues();
        final double volume = v[VOLUME];
        final double open = v[OPEN];
        final double high = v[HIGH];
        final double low = v[LOW];
        final double close = v[CLOSE];

        // 取点
        final float dataPointX = (float)getxAxisGlyph()
                .getPoint2D(getxAxisGlyph().getTickIndex4Value(i) + 0.5).getX();
        final float highValueInY = (float) getValueInBounds((float) getyAxisGlyph().getPoint2D(high)
                .getY());
        final float lowValueInY = (float) getValueInBounds((float) getyAxisGlyph().getPoint2D(low)
                .getY());
        final float openValueInY = (float) getValueInBounds((float) getyAxisGlyph().getPoint2D(open)
                .getY());
        final float closeValueInY = (float) getValueInBounds((float) getyAxisGlyph().getPoint2D(
                close).getY());

        // 高低线
        final IFChartGeneralPath path = new IFChartGeneralPath();
        // The high-low line runs vertically from the high y to the low y at the category centre.
        // It is registered for animation before any branch returns.
        path.moveTo(dataPointX, highValueInY);
        path.lineTo(dataPointX, lowValueInY);
        final IFChartFoldLine highLowLine = new IFChartFoldLine(
                path);
        highLowLine.getGeneralPath().setActionPlot(IFChartActionPlot.HIGHLOWLINE);
        getAnimationsShapes().addShapes(highLowLine.getGeneralPath());
        dataPoint.setHighLowLine(highLowLine);

        final IFShapeGlyph seriesDrawGlyph = new IFShapeGlyph();
        dataPoint.setDrawImpl(seriesDrawGlyph);

        // With neither open nor volume, only a 1-pixel-high close marker is drawn. It spans from
        // rectWidth left of the centre to the centre, and the high-low line keeps its configured
        // colour and style.
        if (Double.isNaN(volume) && Double.isNaN(open)) {
            seriesDrawGlyph.setShape(new IFChartRect(dataPointX - rectWidth, closeValueInY,
                    rectWidth, 1));
            seriesDrawGlyph.dealCondition(getConditionCollection(), dataPoint, createColors4Series());
            highLowLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(highLowLineColor);
            highLowLine.getLineStyleInfo().getAttrLineStyle().setLineStyle(highLowLineStyle);

            return;
        }else if(Double.isNaN(volume)){
            dealUpDown(openValueInY, closeValueInY, dataPointX, highLowLine, seriesDrawGlyph, rectWidth, null);
        }else if(Double.isNaN(open)){
            final double volumeY = getSecondAxisGlyph().getPoint2D(volume).getY();
            // Bar height is the baseline y minus the volume y; because y grows downward, a larger
            // volume gives a taller bar rising from the baseline.
            final double volumeBarHeight = getSecondAxisGlyph().getPoint2D(
                    secondCrossValue).getY()
                    - volumeY;

            final IFShapeGlyph volumeDrawGlyph = new IFShapeGlyph();
            volumeDrawGlyph.setShape(new IFChartRect(dataPointX - volumeBarWidth / 2d ,
                    volumeY, volumeBarWidth, volumeBarHeight));
            dataPoint.setVolumeGlyph(volumeDrawGlyph);
            volumeDrawGlyph.dealCondition(getConditionCollection(), dataPoint,
                    createColors4Series());

            // With no open price, the close is marked by the same 1-pixel rectangle as in the
            // first branch, and the high-low line keeps its configured colour and style.
            seriesDrawGlyph.setShape(new IFChartRect(dataPointX - rectWidth, closeValueInY,
                    rectWidth, 1));
            seriesDrawGlyph.dealCondition(getConditionCollection(), dataPoint, createColors4Series());
            highLowLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(highLowLineColor);
            highLowLine.getLineStyleInfo().getAttrLineStyle().setLineStyle(highLowLineStyle);

            return;
        }else {
            final double volumeY = getSecondAxisGlyph().getPoint2D(volume).getY();
            final double volumeBarHeight = getSecondAxisGlyph().getPoint2D(
                    secondCrossValue).getY()
                    - volumeY;

            final IFShapeGlyph volumeDrawGlyph = new IFShapeGlyph();
            final IFChartRect rect = new IFChartRect(dataPointX - volumeBarWidth / 2d ,
                volumeY, volumeBarWidth, volumeBarHeight);
            // With full data, the volume bar is animated and handed to dealUpDown so it takes the
            // rise or fall colour.
            getAnimationsShapes().addShapes(rect);
            volumeDrawGlyph.setShape(rect);
            dataPoint.setVolumeGlyph(volumeDrawGlyph);
            volumeDrawGlyph.dealCondition(getConditionCollection(), dataPoint,
                createColors4Series());
            dealUpDown(openValueInY, closeValueInY, dataPointX, highLowLine, seriesDrawGlyph, rectWidth, volumeDrawGlyph);
        }
    }

    protected IFChartRect getDataPointLabelBoundsWithPosition(
            IFChartDimension preferredDim, IFChartRect dataPointRect) {
        // Centres the label over the point rectangle and shifts it 3 pixels left: a rect at x 10
        // of width 20 with a label of width 8 gives x 13.
        return new IFChartRect(
                (dataPointRect.getX() + (dataPointRect.getWidth() - preferredDim.getWidth()) / 2d) - 3,
                (dataPointRect.getY() + (dataPointRect.getHeight() - preferredDim.getHeight()) / 2d),
                preferredDim.getWidth(), preferredDim.getHeight());

    }

    private float getValueInBounds(float oldY) {
        // Clamps y to lie between 0 and the bottom edge of the plot bounds: with bounds y 20 and
        // height 100, 130 becomes 120 and −5 becomes 0.
        if (oldY < 0) {
            oldY = 0;
        }
        if (oldY > getBounds().getY() + getBounds().getHeight()) {
            oldY = (float) (bounds.getY() + getBounds().getHeight());
        }
        return oldY;
    }

    // 根据开盘、收盘位置设置涨跌柱
    private void dealUpDown(double openValueInY, double closeValueInY, double dataPointX, IFChartFoldLine highLowLine,
                           IFShapeGlyph seriesDrawGlyph, double rectWidth, IFShapeGlyph volumeDrawGlyph){
        // Screen y grows downward, so an open y below the close y means the close price is higher.
        // For example, open y 80 and close y 50 give a rising body at y 50 with height 30.
        if (openValueInY > closeValueInY) {// 涨了,
            // 涨为红色,
            // 跌为绿色
            final IFChartRect openCloseRec = new IFChartRect(dataPointX - rectWidth / 2d,
                    closeValueInY, rectWidth, openValueInY - closeValueInY);

            // Only rising candles mark their high-low path as up.
            highLowLine.getGeneralPath().setUpDown(true);
            getAnimationsShapes().addShapes(openCloseRec);
            seriesDrawGlyph.setBackground(IFColorBackground.getInstance(upBarBackground));
            seriesDrawGlyph.setBorderColor(upBarBorderLineBackground);
            seriesDrawGlyph.setBorderStyle(upBarBorderLineStyle);
            seriesDrawGlyph.setShape(openCloseRec);
            // The high-low line takes the body colour here rather than highLowLineColor.
            highLowLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(upBarBackground);
            if(volumeDrawGlyph != null) {
                volumeDrawGlyph.setBackground(IFColorBackground.getInstance(upBarBackground));
            }
        } else {
            // Covers falling candles and also equal open and close, which yields a zero-height
            // body flagged as negative.
            final IFChartRect openCloseRec = new IFChartRect(dataPointX - rectWidth / 2d,
                    openValueInY, rectWidth, closeValueInY - openValueInY);
            openCloseRec.setNegativeValue(true);
            getAnimationsShapes().addShapes(openCloseRec);
            seriesDrawGlyph.setBackground(IFColorBackground.getInstance(downBarBackground));
            seriesDrawGlyph.setBorderColor(downBarBorderLineBackground);
            seriesDrawGlyph.setBorderStyle(downBarBorderLineStyle);
            seriesDrawGlyph.setShape(openCloseRec);
            highLowLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(downBarBackground);
            if(volumeDrawGlyph != null) {
                volumeDrawGlyph.setBackground(IFColorBackground.getInstance(downBarBackground));
            }
        }
    }

    @Override
    public void draw(Canvas g, Paint info) {
        // Centres the image in the plot bounds before the inherited drawing runs: bounds x 0 and
        // width 200 with an image 50 wide give x 75.
        if ( errorImage != null) {
            final IFChartRect bd = getBounds();
            if(bd != null){
                final int x = (int) (bd.getX()+(bd.getWidth()- errorImage.getWidth())/2d);
                final int y = (int) (bd.getY()+(bd.getHeight()- errorImage.getHeight())/2d);
                g.drawBitmap(errorImage, x, y, info);
            }
        }
        super.draw(g,info);
    }
}
