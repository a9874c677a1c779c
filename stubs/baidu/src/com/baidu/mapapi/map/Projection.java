// Stand-in for the map SDK's projection (the map SDK is not served): turns a point of the map into
// view pixels, linearly around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Projects map points onto the MapView of a BaiduMap.
 */
public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /**
     * The view pixel of a point: the centre of the map at the middle of the view, the latitude span
     * over the view's height and the longitude span over its width.
     */
    public Point toScreenLocation(LatLng point) {
        int width = map.mapView.getWidth();
        int height = map.mapView.getHeight();
        // Linear in degrees, unlike the real SDK's Mercator projection.
        double x = width / 2.0 + (point.longitude - map.center.longitude) / map.longitudeSpan * width;
        double y = height / 2.0 - (point.latitude - map.center.latitude) / map.latitudeSpan * height;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
