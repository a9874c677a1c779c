/*
 * Area-chart variant of a data series that also holds the polyline along the top of the area and
 * draws everything itself in one pass. Unlike the base draw, it renders the dragged copy here,
 * translated and drawn with DRAG_ALPHA, instead of skipping drawing during a long drag. It also
 * paints the series style and the top line inline.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.base.IFChartHighUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartFoldLine;

import org.json.JSONObject;

public class IFDataSeries4Area extends IFDataSeries {
    // 面积图顶端折线
    private IFChartFoldLine topFoldLine = null;
    private static final int DRAG_ALPHA = 127;


    public IFDataSeries4Area(JSONObject options){
        super(options);
    }

    public IFDataSeries4Area(IFDataSeries dataSeries){
        super(dataSeries);
    }


    public void setTopFoldLine(IFChartFoldLine topFoldLine){
        this.topFoldLine = topFoldLine;
    }

    public IFChartFoldLine getTopFoldLine(){
        return this.topFoldLine;
    }

	protected String getType() {
		return "DataSeries4Area";
	}

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if(!IFChartPaintStateType.isDraw(this.paintState)){
            return;
        }

        // No canvas save or restore here; the long-drag branch undoes its own translation after
        // drawing.
        paint.reset();
        if (isLongDraging) {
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
        }else{
            if (this.drawImpl != null) {
                // The series glyph is skipped when the style asks to avoid the original drawing,
                // so the style can paint in its place; without a style, the glyph is always drawn.
                if(this.dataSeriesStyle == null || !this.dataSeriesStyle.isAvoidOriginDraw()){
                    this.drawImpl.draw(canvas, paint);
                }
            }
            // Layer order is area glyph, style, top line, then points, so each later layer paints
            // over the earlier ones.
            if(this.dataSeriesStyle != null){
                this.dataSeriesStyle.paintStyle(canvas, paint);
            }

            if(this.topFoldLine != null){
                this.topFoldLine.draw(canvas, paint);
            }

            int len = getDataPointCount();
            for(int i = 0; i < len; i++){
                IFDataPoint pt = getDataPoint(i);
                pt.draw(canvas, paint);
            }
        }
        // Same drag-target border as in the base class.
        if (isDragCombiTo) {
            if (this.drawImpl != null) {
                IFChartHighUtils.drawSeriesDragBorder(canvas, paint, this.drawImpl);
            }
            int len = getDataPointCount();
            for (int i = 0; i < len; i++) {
                IFDataPoint pt = getDataPoint(i);
                IFGlyph shape = pt.getDrawImpl();
                IFChartHighUtils.drawSeriesDragBorder(canvas, paint, shape);
            }
        }
    }

    /**
     * Sets the inherited dragAlpha to this class's drag alpha constant.
     */
    public void makeAlpha4Drag() {
        dragAlpha = DRAG_ALPHA;
    }

	
}
