// Stand-in for the map SDK's geocoding service (the map SDK is not served): answers from the small
// table of places below, on the main looper, as the real service answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the point of an address: the longest place name of the table found in the address, else in
 * the city. The answer is posted to the main looper and goes to the listener set by then.
 */
public class GeoCoder {

    /**
     * Place name to latitude and longitude.
     */
    private static final Map<String, double[]> PLACES = new LinkedHashMap<String, double[]>();

    static {
        PLACES.put("北京", new double[]{39.9042, 116.4074});
        PLACES.put("天津", new double[]{39.3434, 117.3616});
        PLACES.put("上海", new double[]{31.2304, 121.4737});
        PLACES.put("南京", new double[]{32.0603, 118.7969});
        PLACES.put("苏州", new double[]{31.2990, 120.5853});
        PLACES.put("无锡", new double[]{31.4912, 120.3119});
        PLACES.put("杭州", new double[]{30.2741, 120.1551});
        PLACES.put("武汉", new double[]{30.5928, 114.3055});
        PLACES.put("广州", new double[]{23.1291, 113.2644});
        PLACES.put("深圳", new double[]{22.5431, 114.0579});
        PLACES.put("成都", new double[]{30.5728, 104.0668});
        PLACES.put("重庆", new double[]{29.5630, 106.5516});
        PLACES.put("西安", new double[]{34.3416, 108.9398});
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final String address = option.address;
        LatLng point = lookUp(address);
        if (point == null) {
            point = lookUp(option.city);
        }
        final GeoCodeResult result = new GeoCodeResult(point, address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        // Always true here; the real geocode returns false when the request could not be sent.
        return true;
    }

    private static LatLng lookUp(String text) {
        if (text == null) {
            return null;
        }
        String found = null;
        for (String name : PLACES.keySet()) {
            // Any table name found inside the text counts. For 上海南京路, which holds 上海 and 南京 of
            // equal length, 上海 wins because it comes first in table order. The real service reads
            // the whole address.
            if (text.contains(name) && (found == null || name.length() > found.length())) {
                found = name;
            }
        }
        if (found == null) {
            return null;
        }
        double[] point = PLACES.get(found);
        return new LatLng(point[0], point[1]);
    }
}
