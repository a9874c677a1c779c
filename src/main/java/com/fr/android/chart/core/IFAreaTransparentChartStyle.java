package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

public class IFAreaTransparentChartStyle extends IFTransparentChart{

    private IFChartGeneralPath areaPath;

    public IFAreaTransparentChartStyle(int baseColor, boolean avoid, IFChartGeneralPath areaPath){
        super();
        this.baseColor = baseColor;
        avoidOriginDraw = avoid;
        this.areaPath = areaPath;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        paint.setColor(getPaintColor());
        areaPath.paint(canvas, paint);
        canvas.restore();
    }
}
