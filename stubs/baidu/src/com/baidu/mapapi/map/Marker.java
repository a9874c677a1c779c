// Stand-in for the map SDK's marker overlay (the map SDK is not served): a marker placed on a
// BaiduMap from its MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker on the map; MapView draws its icon with the bottom centre on its position.
 */
public final class Marker {

    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
