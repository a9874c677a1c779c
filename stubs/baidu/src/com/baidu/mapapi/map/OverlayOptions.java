// Stand-in for the map SDK's overlay description (the map SDK is not served): what BaiduMap.addOverlay
// turns into an overlay.
package com.baidu.mapapi.map;

/**
 * Base of the descriptions an overlay is built from; markers are the only kind here.
 */
public abstract class OverlayOptions {
}
