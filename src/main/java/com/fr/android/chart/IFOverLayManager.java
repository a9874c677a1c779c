/*
 * Keeps a list of overlay options for a map and adds each option to the map once. It can also move
 * the map to the smallest bounds that hold every marker position. setData replaces the list but
 * leaves overlays already on the map in place.
 */
package com.fr.android.chart;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GIS 地图上一组覆盖物: 放到地图上, 并把地图缩放到刚好能看到全部标记
 */
public class IFOverLayManager {

    private final BaiduMap baiduMap;

    private final List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

    /**
     * Remembers options already added, across setData calls. As a HashSet it relies on the
     * options' equals and hashCode.
     */
    private final Set<OverlayOptions> addedOptions = new HashSet<OverlayOptions>();

    public IFOverLayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(List<OverlayOptions> options) {
        optionsList.clear();
        if (options != null) {
            optionsList.addAll(options);
        }
    }

    /**
     * 把覆盖物加到地图上; 已经在地图上的选项保留原来的标记, 不会重复
     */
    public void addToMap() {
        for (OverlayOptions options : optionsList) {
            if (addedOptions.add(options)) {
                baiduMap.addOverlay(options);
            }
        }
    }

    /**
     * 缩放到包住所有标记的范围; 没有标记时不动
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPosition = false;
        for (OverlayOptions options : optionsList) {
            // Only markers that have a position count; other overlay kinds do not affect the zoom.
            if (options instanceof MarkerOptions && ((MarkerOptions) options).getPosition() != null) {
                builder.include(((MarkerOptions) options).getPosition());
                hasPosition = true;
            }
        }
        if (hasPosition) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
