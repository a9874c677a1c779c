// Stand-in for the map SDK's geocoding listener (the map SDK is not served).
package com.baidu.mapapi.search.geocode;

/**
 * Receives the answers of a GeoCoder.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
