/*
 * Accessors that a 3D plot exposes for its depth values and its projection.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFProjection;

public interface IFPlot3DGlyph {

    void set3DDeepBase(int deep3D);

    int getDeepBase();

    int getDeep();

    IFProjection getProjection();

    void setProjection(IFProjection porject);
}
