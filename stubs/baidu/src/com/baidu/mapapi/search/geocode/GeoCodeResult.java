// Stand-in for the map SDK's geocoding answer (the map SDK is not served): the point found for an
// address, and the address as it was asked.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * A point for an address; for an address not found, error is RESULT_NOT_FOUND and the point null.
 */
public class GeoCodeResult extends SearchResult {

    private final LatLng location;

    private final String address;

    GeoCodeResult(LatLng location, String address) {
        this.location = location;
        this.address = address;
        if (location == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
