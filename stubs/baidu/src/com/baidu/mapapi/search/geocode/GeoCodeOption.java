// Stand-in for the map SDK's geocoding request (the map SDK is not served): the city and the
// address to look up.
package com.baidu.mapapi.search.geocode;

/**
 * What GeoCoder.geocode looks up.
 */
public class GeoCodeOption {

    String city;

    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
