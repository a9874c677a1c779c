package com.fr.android.bi;

import static com.fr.android.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fr.android.chart.IFGisMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A GIS map chart whose points are addresses: a marker for each address found, and its info window
 * on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class IFGisMapTest {

    private static final LatLng BEIJING = new LatLng(39.9042, 116.4074);
    private static final LatLng SHANGHAI = new LatLng(31.2304, 121.4737);

    @Test
    public void markersForAddressesShowTheirInfoWindowOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKInitializer.initialize(activity);
        // two addresses that are not found stand before and between the two that are
        JSONArray points = new JSONArray();
        for (String address : new String[]{"火星", "北京", "木星", "上海市浦东新区"}) {
            points.put(new JSONObject().put("categoryName", address).put("hyperlink", ""));
        }
        JSONObject chart = new JSONObject().put("chartAttr", new JSONObject().put("plotGlyph", new JSONObject()
                .put("addressType", true)
                .put("seriesList", new JSONArray().put(new JSONObject().put("dataPoints", points)))));

        IFGisMap gisMap = new IFGisMap(activity, null, null, "", "地图", chart);
        MapView mapView = gisMap.getMapView();
        activity.setContentView(mapView);
        idle();
        layout(mapView);

        tap(mapView, SHANGHAI);
        assertEquals("上海市浦东新区", infoWindow(mapView).getText().toString());
        tap(mapView, BEIJING);
        assertEquals("北京", infoWindow(mapView).getText().toString());

        // a tap on the info window closes it
        infoWindow(mapView).performClick();
        assertNull(infoWindow(mapView));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
    }

    /**
     * Taps just above the point, on the marker icon that stands on it.
     */
    private static void tap(MapView mapView, LatLng position) {
        Point p = mapView.getMap().getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        idle();
        layout(mapView);
    }

    private static Button infoWindow(MapView mapView) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof Button) {
                return (Button) mapView.getChildAt(i);
            }
        }
        return null;
    }
}
