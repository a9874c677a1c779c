/*
 * Checks that a GIS map chart puts a marker on each place it can locate and shows an info window
 * when that marker is tapped. The info window is a Button added as a child of the MapView. Each
 * test lays out or opens a map, turns a LatLng into screen pixels through the map's projection,
 * and sends a down/up pair at that pixel. It then looks for the Button among the MapView's
 * children and reads its text. The SDK must be initialized before any MapView is built. The map
 * must be laid out before the projection gives pixels inside the view.
 */
package com.fr.android.bi;

import static com.fr.android.Screens.find;
import static com.fr.android.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fr.android.Screens;
import com.fr.android.chart.IFGisMap;
import com.fr.android.form.IFFormActivityWithPath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A GIS map chart: a marker for each address found or point given, and its info window on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class IFGisMapTest {

    /**
     * Known coordinates of the two places whose markers the taps aim at; a marker is expected at
     * the projected pixel of each.
     */
    private static final LatLng BEIJING = new LatLng(39.9042, 116.4074);
    private static final LatLng SHANGHAI = new LatLng(31.2304, 121.4737);

    /**
     * JUnit rule that serves the form and chart data for each test; the form test builds its url
     * from server.url().
     */
    @Rule
    public final Screens.StandIn server = new Screens.StandIn();

    @Test
    public void markersForAddressesShowTheirInfoWindowOnTap() throws Exception {
        // A bare activity hosts the map and serves as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialized before IFGisMap is built, since it creates a MapView.
        SDKInitializer.initialize(activity);
        // two addresses that are not found stand before and between the two that are
        JSONArray points = new JSONArray();
        for (String address : new String[]{"火星", "北京", "木星", "上海市浦东新区"}) {
            points.put(new JSONObject().put("categoryName", address).put("hyperlink", ""));
        }
        // The JSON nests chartAttr, plotGlyph and seriesList[0].dataPoints; addressType true is
        // the case where each categoryName is taken as an address, while the other test gives its
        // point as "longitude,latitude".
        JSONObject chart = new JSONObject().put("chartAttr", new JSONObject().put("plotGlyph", new JSONObject()
                .put("addressType", true)
                .put("seriesList", new JSONArray().put(new JSONObject().put("dataPoints", points)))));

        // Built straight from the JSON, with no form around it; its MapView then becomes the
        // activity's whole content.
        IFGisMap gisMap = new IFGisMap(activity, null, null, "", "地图", chart);
        MapView mapView = gisMap.getMapView();
        activity.setContentView(mapView);
        // Posted work runs first, then the view gets its 800 x 600 size, so the projection has a
        // real screen to map into.
        idle();
        layout(mapView);

        // Shanghai is tapped before Beijing, so the second check also shows that a tap on another
        // marker leaves that marker's window as the first Button child.
        tap(mapView, SHANGHAI);
        assertEquals("上海市浦东新区", infoWindow(mapView).getText().toString());
        tap(mapView, BEIJING);
        assertEquals("北京", infoWindow(mapView).getText().toString());

        // a tap on the info window closes it
        infoWindow(mapView).performClick();
        // No Button child is left once the window is closed.
        assertNull(infoWindow(mapView));
    }

    /**
     * 区域地图 of the main page: a map of cities (拉萨 is not in the stand-in's table) and a map of a
     * "longitude,latitude" point. Each marker's window reads its place and its value, above it on
     * its map.
     */
    @Test
    public void regionMapWindowsShowPlaceAndValueOnTheMap() throws Exception {
        // Initialized on the application before the form activity opens, because the form builds
        // its maps while it loads.
        SDKInitializer.initialize(RuntimeEnvironment.getApplication()); // as the program's start does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IFFormActivityWithPath.class);
        intent.putExtra("url", server.url() + "?formlet=map.frm");
        IFFormActivityWithPath activity = Screens.open(IFFormActivityWithPath.class, intent);
        // find returns null until the named widget holds a MapView, so this waits until both maps
        // exist.
        Screens.waitFor(() -> activity.formUI != null && find(activity.formUI.getWidgetByName("OUTLETMAP"), MapView.class) != null
                && find(activity.formUI.getWidgetByName("REGIONMAP"), MapView.class) != null);
        // Lets the maps finish setting up their markers before the taps.
        Screens.settle();
        MapView cities = find(activity.formUI.getWidgetByName("REGIONMAP"), MapView.class);
        MapView outlets = find(activity.formUI.getWidgetByName("OUTLETMAP"), MapView.class);

        // The window text is the place, a newline, the value and a trailing newline; for the point
        // map the place reads "longitude,latitude", the reverse of LatLng's latitude-first order.
        assertWindow(cities, SHANGHAI, "上海\n15\n");
        assertWindow(cities, BEIJING, "北京\n12\n");
        assertWindow(outlets, new LatLng(23.1291, 113.2644), "113.2644,23.1291\n9\n");
    }

    /**
     * A tap on the marker at the point shows its window with the text, at its own size inside the
     * map and, where the map has room above the point, above it.
     */
    private static void assertWindow(MapView mapView, LatLng point, String text) {
        tap(mapView, point);
        Button window = infoWindow(mapView);
        assertEquals(text, window.getText().toString());
        Point p = mapView.getMap().getProjection().toScreenLocation(point);
        // The whole window lies inside the map's bounds.
        assertTrue(window.getLeft() >= 0 && window.getTop() >= 0 && window.getRight() <= mapView.getWidth() && window.getBottom() <= mapView.getHeight());
        // Strictly smaller than the map in both directions, so it is not stretched to fill it.
        assertTrue(window.getWidth() < mapView.getWidth() && window.getHeight() < mapView.getHeight());
        // Either its bottom is at or above the marker's point, or it is pinned to the top edge
        // when there is no room above.
        assertTrue(window.getBottom() <= p.y || window.getTop() == 0);
    }

    /**
     * Sizes the view exactly to 800 x 600 at the origin; a view that is set as content but never
     * laid out by a window would otherwise keep zero size.
     */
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
        // Four pixels above the point, so the touch lands on the marker icon that stands on it;
        // down and up share coordinates and are 50 ms apart, so the map sees a tap and not a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // Lets the click handling posted by the tap run before the caller looks for the window.
        idle();
    }

    /**
     * Returns the first Button child, or null when no window is open.
     */
    private static Button infoWindow(MapView mapView) {
        for (int i = 0; i < mapView.getChildCount(); i++) {
            if (mapView.getChildAt(i) instanceof Button) {
                return (Button) mapView.getChildAt(i);
            }
        }
        return null;
    }
}
