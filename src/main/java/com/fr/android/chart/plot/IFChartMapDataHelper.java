/*
 * Binds a map name to a map plot: setMapData stores the name on the glyph, then calls doSomeMapJS
 * with the name, the constant 1 and the chart glyph.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

public class IFChartMapDataHelper {
    private IFMapPlotGlyph glyph;

    public IFChartMapDataHelper(IFMapPlotGlyph mapPlotGlyph) {
        glyph = mapPlotGlyph;
    }

    /**
     * 设置地图数据
     *
     * @param mapName
     */
    public void setMapData(String mapName, IFChartGlyph chartGlyph) {
        glyph.setMapName(mapName);
        glyph.doSomeMapJS(mapName, 1, chartGlyph);
    }
}
