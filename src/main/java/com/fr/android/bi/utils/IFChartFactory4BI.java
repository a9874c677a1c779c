package com.fr.android.bi.utils;

import com.fr.android.chart.plot.IFAreaPlotGlyph;
import com.fr.android.chart.plot.IFBar2DPlotGlyph;
import com.fr.android.chart.plot.IFBubblePlotGlyph;
import com.fr.android.chart.plot.IFCustomPlotGlyph;
import com.fr.android.chart.plot.IFDonut2DPlotGlyph;
import com.fr.android.chart.plot.IFLinePlotGlyph;
import com.fr.android.chart.plot.IFMapPlotGlyph;
import com.fr.android.chart.plot.IFMeterPlotGlyph;
import com.fr.android.chart.plot.IFPiePlotGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRadarPlotGlyph;
import com.fr.android.chart.plot.IFXYScatterPlotGlyph;

/**
 * 按 BI 组件的移动端图表类型(FineBIDefines.MOBILE_TYPE_*)建图表的绘图区
 */
public class IFChartFactory4BI {

    private IFChartFactory4BI() {
    }

    /**
     * 条形图是横向的柱形图; 堆积与否由组件稍后按 accelerate 设置; 未知类型按柱形图
     */
    public static IFPlotGlyph createPlotGlyphWithType(int mobileType) {
        switch (mobileType) {
            case FineBIDefines.MOBILE_TYPE_BAR:
                return new IFBar2DPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_TIAO:
                IFBar2DPlotGlyph barPlotGlyph = new IFBar2DPlotGlyph();
                barPlotGlyph.setHorizontal(true);
                return barPlotGlyph;
            case FineBIDefines.MOBILE_TYPE_LINE:
                return new IFLinePlotGlyph();
            case FineBIDefines.MOBILE_TYPE_AREA:
                return new IFAreaPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_PIE:
                return new IFPiePlotGlyph();
            case FineBIDefines.MOBILE_TYPE_COMBO:
                return new IFCustomPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_DASHBOARD:
                return new IFMeterPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_MAP:
                return new IFMapPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_DONUT:
                return new IFDonut2DPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_BUBBLE:
                return new IFBubblePlotGlyph();
            case FineBIDefines.MOBILE_TYPE_XY_SCATTER:
                return new IFXYScatterPlotGlyph();
            case FineBIDefines.MOBILE_TYPE_RADAR:
                return new IFRadarPlotGlyph();
            default:
                return new IFBar2DPlotGlyph();
        }
    }
}
