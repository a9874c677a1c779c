// Stand-in for the map SDK's map controller (the map SDK is not served): keeps the markers, the
// shown region and the info window of one MapView, and passes marker taps to its listener.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView. It starts centred on China, 40 degrees of latitude high and 60 of longitude
 * wide.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * The part of a box's span added around it by a newLatLngBounds change, so that markers on its
     * edge stay in view.
     */
    private static final double BOUNDS_MARGIN = 0.25;

    /**
     * The smallest span shown, in degrees, so that a box around a single point still has a size.
     */
    private static final double MIN_SPAN = 0.02;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final MapView mapView;

    final List<Marker> markers = new ArrayList<Marker>();

    LatLng center = new LatLng(35, 105);

    double latitudeSpan = 40;

    double longitudeSpan = 60;

    InfoWindow infoWindow;

    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The stand-in draws no map tiles, so every map type looks the same.
     */
    public void setMapType(int mapType) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Puts a marker on the map; options already on it keep the marker they have.
     */
    public Marker addOverlay(OverlayOptions options) {
        for (Marker marker : markers) {
            if (marker.options == options) {
                return marker;
            }
        }
        // Only MarkerOptions get past this cast, and a marker without a position or an icon is
        // taken as it is. The real SDK also adds other overlays, such as polylines, and rejects a
        // marker that lacks either.
        Marker marker = new Marker((MarkerOptions) options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLngBounds bounds = update.bounds;
        if (bounds != null && bounds.getCenter() != null) {
            center = bounds.getCenter();
            latitudeSpan = Math.max(MIN_SPAN, (bounds.northeast.latitude - bounds.southwest.latitude) * (1 + BOUNDS_MARGIN));
            longitudeSpan = Math.max(MIN_SPAN, (bounds.northeast.longitude - bounds.southwest.longitude) * (1 + BOUNDS_MARGIN));
        } else if (update.center != null) {
            center = update.center;
        }
        mapView.requestLayout();
        mapView.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }
}
