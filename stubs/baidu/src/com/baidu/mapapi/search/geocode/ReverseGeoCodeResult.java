// Stand-in for the map SDK's reverse geocoding answer (the map SDK is not served): never produced
// here, only named by the listener.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The address of a point; the stand-in makes no reverse lookups.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
