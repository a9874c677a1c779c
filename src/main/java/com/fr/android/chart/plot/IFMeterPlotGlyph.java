/*
 * Lays out one gauge per data point in a grid with one row per series and one column per category,
 * separated by GAP pixels. layoutDataSeriesGlyph creates each gauge according to the style's meter
 * type, stores it on its data point as the draw implementation, registers it for animation and
 * gives it cell bounds with room reserved above for its title. draw resets every gauge's maximum
 * label dimension before painting, which relies on the layout step having already attached a gauge
 * to every point.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFMeterPlotGlyph extends IFPlotGlyph {
    /**
     * 几块仪表盘的间隔
     */
    public static final double GAP = 10d;

    private IFMeterStyle meterStyle;

    public IFMeterPlotGlyph() {

    }

    public IFMeterPlotGlyph(JSONObject config, IFChartGlyph parent) {
        super(config);

        // With no config the style stays null, and layout would fail when it reads the title
        // attributes.
        if (config == null) {
            return;
        }

        meterStyle = new IFMeterStyle(config.optJSONObject("meterStyle"));
    }

    @Override
    public void layoutAxisGlyph() {

    }

    public void setMeterStyle(IFMeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    public IFMeterStyle getMeterStyle() {
        return this.meterStyle;
    }

    /**
     * 每个不同的系列进行一次仪表盘绘制
     */
    @Override
    public void layoutDataSeriesGlyph() {
        IFChartRect plotBounds = getBounds();
        int serSize = getSeriesSize();
        int catCount = getCategoryCount();

        // Cell size per grid slot after removing the gaps; e.g. a 400-pixel height with 2 series
        // gives (400 - 3 * 10) / 2 = 185.
        double eachHeight = (plotBounds.getHeight() - (serSize + 1) * GAP) / serSize;
        double eachWidth =  (plotBounds.getWidth() - (catCount + 1) * GAP) / catCount;

        for(int i = 0; i < serSize; i++) {
            IFDataSeries dataSeries = this.getSeries(i);
            for(int j = 0; j < catCount; j ++) {
                IFDataPoint dp = dataSeries.getDataPoint(j);
                layoutDataPoint(dp, eachWidth, eachHeight, i, j);
            }
        }
    }


    private void layoutDataPoint(IFDataPoint dataPoint, double eachWidth, double eachHeight, int ser, int cat) {
        String title = dataPoint.getCategoryName();
        IFChartTextGlyph titleGlyph = new IFChartTextGlyph(title, getMeterStyle().getTitleTextAttr());
        IFMeter meter = createMeter(titleGlyph, dataPoint, getMeterStyle());
        dataPoint.setDrawImpl(meter);
        this.getAnimationsShapes().addShapes(meter);
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(title, getMeterStyle().getTitleTextAttr());
        // Cell origin adds one gap before each column and row plus the title height; e.g. category
        // 1 with width 185 starts at x0 + 185 + 20, and the title height is taken off the cell
        // height.
        meter.setBounds(new IFChartRect(cat * eachWidth + (cat + 1) * GAP + getBounds().getX(), ser * eachHeight + (ser + 1) * GAP + dim.getHeight() + getBounds().getY(), eachWidth, eachHeight - dim.getHeight()));
        // Data points get no separate data label; the gauge itself shows the value.
        dataPoint.setDataLabel(null);
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        resetAllMeterLabelDim();
        this.paint(canvas, paint);
        super.draw(canvas, paint);
    }

    private void resetAllMeterLabelDim() {
        int serSize = getSeriesSize();
        int catCount = getCategoryCount();

        for(int i = 0; i < serSize; i++) {
            IFDataSeries dataSeries = this.getSeries(i);
            for(int j = 0; j < catCount; j ++) {
                IFDataPoint dp = dataSeries.getDataPoint(j);
                // The cast relies on layoutDataPoint having set an IFMeter as the draw
                // implementation of every point.
                IFMeter meter = (IFMeter)dp.getDrawImpl();
                meter.setMaxLabelDim(new IFChartDimension(0, 0));
            }
        }
    }

    private static IFMeter createMeter(IFChartTextGlyph titleGlyph, IFDataPoint dataPoint, IFMeterStyle meterStyle) {
        IFMeter meter;
        switch (meterStyle.getMeterType()) {
            case NORMAL:
                meter = new IFMeterNormal(titleGlyph, dataPoint.getValue(), meterStyle);
                break;
            case BLUE:
                meter = new IFMeterBlue(titleGlyph, dataPoint.getValue(), meterStyle);
                break;
            case SIMPLE:
                meter = new IFMeterSimple(titleGlyph, dataPoint.getValue(), meterStyle);
                break;
            // Any other meter type falls back to the normal gauge.
            default:
                meter = new IFMeterNormal(titleGlyph, dataPoint.getValue(), meterStyle);
        }
        return meter;
    }
}
