/*
 * Pairs a 3D pie slice with a flag that tells which of its two flat side faces it represents.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.shape.IFPie3D;

public class Pie3DSide {
    private IFPie3D pie3D;
    private boolean isStart = false;//用来判断是圆饼的哪一个面，true为起始面,false为结束面
    public Pie3DSide(IFPie3D pie3D, boolean isStart) {
        this.pie3D = pie3D;
        this.isStart = isStart;
    }

    public IFPie3D getPie3D() {
        return pie3D;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }
}
