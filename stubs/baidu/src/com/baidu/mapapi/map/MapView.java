// Stand-in for the map SDK's map view (the map SDK is not served): a plain view that draws no map
// tiles, only a background and the markers of its BaiduMap, shows the info window above its point
// (panning where it would not fit) and reports a tap on a marker icon to the map's marker listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Shows a BaiduMap. Markers are drawn with their icon's bottom centre on their position.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 238, 228));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Bitmap icon = marker.options.getIcon() == null ? null : marker.options.getIcon().getBitmap();
            if (icon != null) {
                // The icon's bottom centre always sits on the marker's position here. The real SDK
                // lets MarkerOptions.anchor move that point, with bottom centre as its default.
                Point p = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View view = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            // Above its point, moved inside the map where it would stand out of its sides; where
            // there is no room above the point, the map pans down to make it.
            int x = Math.max(0, Math.min(p.x - view.getMeasuredWidth() / 2, getWidth() - view.getMeasuredWidth()));
            int y = p.y + window.yOffset - view.getMeasuredHeight();
            if (y < 0 && getHeight() > 0) {
                map.center = new LatLng(map.center.latitude - (double) y / getHeight() * map.latitudeSpan, map.center.longitude);
                invalidate();
            }
            y = Math.max(0, Math.min(y, getHeight() - view.getMeasuredHeight()));
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    /**
     * A tap that ends on a marker icon goes to the marker listener; the marker drawn last is on top
     * and is hit first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker hit = markerAt(event.getX(), event.getY());
            if (hit != null && map.markerClickListener != null) {
                map.markerClickListener.onMarkerClick(hit);
            }
            return true;
        }
        // Only taps are handled; drags and pinches go to the plain FrameLayout. Unlike the real
        // map view, this one never pans or zooms by gesture, only through setMapStatus or the
        // info-window pan in onLayout.
        return super.onTouchEvent(event);
    }

    private Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Bitmap icon = marker.options.getIcon() == null ? null : marker.options.getIcon().getBitmap();
            if (icon == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
                    && y >= p.y - icon.getHeight() && y <= p.y) {
                return marker;
            }
        }
        return null;
    }
}
