/*
 * Lays out and draws a Gantt plot from data points that carry plan, progress and real start and
 * end values. For each non-null point, layout builds a faded plan bar, a bar for the finished part
 * of the plan, a triangle marker at the real start and a diamond marker at the real end. These are
 * stored on the point and added to the animation shapes. A separate bar plot serves only to
 * compute bar rectangles. When an error image is set, layout is skipped and draw places the image
 * centered before the normal drawing.
 */
package com.fr.android.chart.plot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFImageHelper;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartBaseUtils;
import com.fr.android.chart.legend.marker.IFDiamondFilledMarker;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.legend.marker.IFTriangleFilledMarker;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Gantt;
import com.fr.android.chart.shape.IFChartRect;

import java.util.Date;

import org.json.JSONObject;

public class IFGanttPlotGlyph extends IFRectanglePlotGlyph {
    //alpha of the plan bar
    private static final int PLAN_UI = 0xcc;
    /**
     * Marker size is the bar height divided by this, e.g. a 20-pixel bar gives markers of size 5.
     */
    private static final double MARKERSCALE = 4;

    //error image
    private Bitmap errorImage;
    private String errorToopTip;

    public IFGanttPlotGlyph(JSONObject jo,IFChartGlyph theDad) {
        super(jo);
        if (jo == null) {
            return;
        }
        errorImage = IFImageHelper.createBitmapWithString(jo.optString("src"));
        errorToopTip = jo.optString("errorToopTip");

    }

    public void setErrorImage(Bitmap er) {
        errorImage = er;
    }

    public Bitmap getErrorImage() {
        return errorImage;
    }

    public void setErrorToopTip(String et) {
        errorToopTip = et;
    }

    public String getErrorToopTip() {
        return errorToopTip;
    }

    public String getPlotGlyphType() {
        return "GanttPlotGlyph";
    }

    /**
     * layout axis
     */
    @Override
    public void layoutAxisGlyph() {
        // After the shared double-axis layout, the y axis origin is moved to the top edge of the y
        // axis bounds, keeping its x.
        layoutDoubleAxisGlyph(this.getxAxisGlyph(), this.getyAxisGlyph(), this.getSecondAxisGlyph());
        getyAxisGlyph().getOrigin().setLocation(getyAxisGlyph().getOrigin().getX(), getyAxisGlyph().getBounds().getY());
    }

    /**
     * refresh axis
     */
    @Override
    public void refreshAxisGlyph() {
    }

    /**
     * layout data series
     */
    @Override
    public void layoutDataSeriesGlyph() {
        //the error image is drawn instead of the data
        if (this.errorImage != null) {
            return;
        }
        // A fresh bar plot used only as a geometry helper for getBarShape4GanttPlot; it is not
        // attached to this plot.
        IFBar2DPlotGlyph barPlotGlyph = new IFBar2DPlotGlyph();
        barPlotGlyph.setCategoryIntervalPercent(0);


        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries ds = getSeries(i);
            for (int j = 0; j < ds.getDataPointCount(); j++) {
                // Every point is cast, so this plot's series must hold only IFDataPoint4Gantt
                // points; points flagged as null values get no shapes.
                IFDataPoint4Gantt dp = (IFDataPoint4Gantt) ds.getDataPoint(j);
                if (dp.isValueIsNull()) {
                    continue;
                }
                layoutDataPoint4Gantt(barPlotGlyph, dp);
            }
        }
    }

    /**
     * Colors and alpha come from the condition collection for this point. The plan bar uses a
     * desaturated series color and a fixed alpha of 0xcc (204 of 255), while the progress bar uses
     * the full color and the conditional alpha.
     */
    private void layoutDataPoint4Gantt(IFBar2DPlotGlyph barPlotGlyph, IFDataPoint4Gantt dp) {
        //区域条件属性
        IFChartAttrColor cs = (IFChartAttrColor) this.getConditionCollection().
                getDataSeriesCondition(new IFChartAttrColor(), dp, this.createColors4Series());
        IFChartAttrAlpha as = (IFChartAttrAlpha) this.getConditionCollection().
                getDataSeriesCondition(new IFChartAttrAlpha(), dp, null);
        //计划图
        IFChartRect pr = barPlotGlyph.getBarShape4GanttPlot(dp.getPlanStart(), dp.getPlanEnd(), dp.getCategoryIndex(),
                this.getyAxisGlyph(), this.getxAxisGlyph(), getSeriesSize(), dp.getSeriesIndex());
        IFShapeGlyph planImpl = new IFShapeGlyph(pr);
        planImpl.setBackground(IFColorBackground.getInstance(IFChartBaseUtils.saturationDown(cs.getSeriesColor())));

        pr.setHorizontal4Bounds(true);
        this.getAnimationsShapes().addShapes(pr);
        planImpl.setAlpha(IFGanttPlotGlyph.PLAN_UI);

        dp.setPlanImpl(planImpl);
        //进度图
        dealProgress4DataPoint(barPlotGlyph, dp, cs, as);
        //real start
        dealRealStart4DataPoint(dp, pr, as);
        //real end
        dealRealEnd4DataPoint(dp, pr, as);
    }

    private void dealProgress4DataPoint(IFBar2DPlotGlyph barPlotGlyph, IFDataPoint4Gantt dp, IFChartAttrColor cs, IFChartAttrAlpha as) {
        // A negative progress means no progress bar. Otherwise the bar ends at planStart +
        // (planEnd - planStart) * progress, e.g. 10, 30 and 0.25 give a bar from 10 to 15.
        if (dp.getProgress() >= 0) {
            IFChartRect rr = barPlotGlyph.getBarShape4GanttPlot(dp.getPlanStart(),
                    dp.getPlanStart() + (dp.getPlanEnd() - dp.getPlanStart()) * dp.getProgress(), dp.getCategoryIndex(),
                    this.getyAxisGlyph(), this.getxAxisGlyph(), getSeriesSize(), dp.getSeriesIndex());
            rr.setHorizontal4Bounds(true);
            this.getAnimationsShapes().addShapes(rr);
            IFShapeGlyph realImpl = new IFShapeGlyph(rr);
            realImpl.setBackground(IFColorBackground.getInstance(cs.getSeriesColor()));
            realImpl.setAlpha(as.getAlpha());

            dp.setProgressImpl(realImpl);
        }
    }


    private void dealRealStart4DataPoint(IFDataPoint4Gantt dp, IFChartRect pr, IFChartAttrAlpha as) {
        if (dp.getRealStart() >= 0) {
            // The real start is turned into a Date, then into a value in the date axis's main
            // unit, then into a pixel x, so the x axis must be an IFDateAxisGlyph.
            Date rd = IFChartBaseUtils.long2Date((long) dp.getRealStart(), 6);
            double value = IFChartBaseUtils.date2Int(rd, ((IFDateAxisGlyph) this.getxAxisGlyph()).getMainType());
            double px = this.getxAxisGlyph().getPoint2D(value).getX();
            double size = pr.getHeight();
            IFMarker rst = new IFTriangleFilledMarker();
            rst.setSize(size / MARKERSCALE);
            rst.setBackground(IFColorBackground.getInstance(Color.BLACK));
            IFMarkerGlyph lb = new IFMarkerGlyph(rst, Color.BLACK);
            // The marker box sits in the lower half of the plan bar, e.g. bar height 20 gives a 10
            // by 10 box at x px - 5 and y bar top + 10.
            lb.setShape(new IFChartRect(
                            px - size / MARKERSCALE,
                            pr.getY() + size / 2.0,
                            size / 2.0,
                            size / 2.0
                    )
            );
            // The marker itself, not the glyph's box, is registered for animation.
            this.getAnimationsShapes().addShapes(rst);
            lb.setAlpha(as.getAlpha());
            dp.setRealStartImpl(lb);
        }
    }


    private void dealRealEnd4DataPoint(IFDataPoint4Gantt dp, IFChartRect pr, IFChartAttrAlpha as) {
        if (dp.getRealEnd() >= 0) {
            // Same conversion and geometry as the real start marker, with a filled diamond in a
            // fixed RGB color instead of a black triangle.
            Date rd = IFChartBaseUtils.long2Date((long) dp.getRealEnd(), 6);
            double value = IFChartBaseUtils.date2Int(rd, ((IFDateAxisGlyph) this.getxAxisGlyph()).getMainType());
            double px = this.getxAxisGlyph().getPoint2D(value).getX();
            double size = pr.getHeight();
            IFMarker ret = new IFDiamondFilledMarker();
            ret.setSize(size / MARKERSCALE);
            ret.setBackground(IFColorBackground.getInstance(Color.rgb(122, 225, 108)));
            IFMarkerGlyph lb = new IFMarkerGlyph(ret, Color.rgb(122, 225, 108));
            lb.setShape(new IFChartRect(
                            px - size / MARKERSCALE,
                            pr.getY() + size / 2.0,
                            size / 2.0,
                            size / 2.0
                    )
            );
            this.getAnimationsShapes().addShapes(ret);
            lb.setAlpha(as.getAlpha());
            dp.setRealEndImpl(lb);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (errorImage != null) {
            IFChartRect bounds = getBounds();
            if (bounds != null) {
                // Centers the image in the bounds, e.g. bounds 300 wide at x 0 and a 100-wide
                // image give x = 100. The superclass draw runs afterwards in every case.
                int x = (int) (bounds.getX() + (bounds.getWidth() - errorImage.getWidth()) / 2.0);
                int y = (int) (bounds.getY() + (bounds.getHeight() - errorImage.getHeight()) / 2.0);
                canvas.drawBitmap(errorImage, x, y, paint);
            }
        }
        super.draw(canvas, paint);
    }

}
