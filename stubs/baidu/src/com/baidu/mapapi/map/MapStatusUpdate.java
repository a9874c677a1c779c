// Stand-in for the map SDK's map status change (the map SDK is not served): a new centre, or a box
// the map is to show whole.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * A change of what the map shows, made by MapStatusUpdateFactory; a change with neither a centre
 * nor a box leaves the map as it is.
 */
public final class MapStatusUpdate {

    final LatLng center;

    final LatLngBounds bounds;

    MapStatusUpdate(LatLng center, LatLngBounds bounds) {
        this.center = center;
        this.bounds = bounds;
    }
}
