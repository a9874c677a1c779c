/*
 * Shows report data points as markers on a Baidu map, and opens a tip window and a hyperlink popup
 * when a marker is tapped. The constructor reads the chart JSON into parallel lists of names or
 * coordinates, hyperlinks and tooltip texts, then takes one of two paths. Coordinate data gets all
 * its markers at once, is centred and zoomed, and gains the click listener. Address data is
 * geocoded one name at a time: each geocoder callback adds a marker or drops that name's tooltip,
 * then asks for the next name. Once the last answer is in, the map is centred and zoomed and the
 * click listener is set.
 */
package com.fr.android.chart;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.script.IFHyperlink;
import com.fr.android.script.IFHyperlinkFactory;
import com.fr.android.script.IFHyperlinkPopUI;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class IFGisMap implements OnGetGeoCoderResultListener {
    /**
     * Marker positions: parsed coordinates in coordinate mode, or geocoded locations in address
     * mode, in the order the markers were added.
     */
    private List<LatLng> address; //地址经纬度的集合
    private android.content.Context context;
    private Context jsCx;
    private Scriptable parentScope;
    /**
     * Holds the Marker objects returned by addOverlay, which a tap searches by position; index i
     * here matches tooltipContent and, in address mode, markersName.
     */
    private List<Marker> markers; // 标记肩负存储的集合
    private List<OverlayOptions> optionsList;
    /**
     * Collects every marker position so the map can be centred on the middle of their bounds; in
     * address mode it grows across geocoder callbacks.
     */
    private LatLngBounds.Builder builder;
    private boolean addressType = false;
    private String widgetName;
    private String sessionID;
    private IFChartAttrContents hotTooltipStyle = new IFChartAttrContents();  // tips属性
    /**
     * One text per data point, built in initData in the same order as hyperlink; in address mode,
     * failed geocodes remove their entries, so the list ends up aligned with markers.
     */
    private ArrayList<String> tooltipContent = new ArrayList<String>();
    /**
     * Index of the next address name to geocode; it is bumped when a request is sent, so during a
     * callback it already points one past the name being answered.
     */
    private int currentAddressIndex = 0;
    /**
     * Vertical offset passed to InfoWindow when a marker's tip window is shown.
     */
    private static final int INFO_WINDOW_OFFSET_Y = -47;

    private MapView mapView = null;
    //需要带上超链
    private List<String> hyperlink;
    private BaiduMap baiduMap = null;

    /**
     * Names to geocode in address mode, one per data point and parallel to hyperlink; in
     * coordinate mode it stays empty.
     */
    private List<String> addressName;
    /**
     * In address mode, holds the address text the geocoder returned for each marker, parallel to
     * markers; it maps a tapped marker back to its data point.
     */
    private List<String> markersName; // 地址名称的集合
    private InfoWindow mInfoWindow;

    public IFGisMap(android.content.Context context, Context jsCx, Scriptable parentScope, String sessionID, String widgetName, JSONObject data) {
        this.widgetName = widgetName;
        this.jsCx = jsCx;
        this.context = context;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        address = new ArrayList<LatLng>();
        hyperlink = new ArrayList<String>();
        builder = new LatLngBounds.Builder();
        mapView = new MapView(context);
        optionsList = new ArrayList<OverlayOptions>();
        markers = new ArrayList<Marker>();
        markersName = new ArrayList<String>();
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Must come before the branch: it sets addressType and fills the lists that both paths
        // read.
        initData(data);
        // Address mode only starts the first request here; the rest of the setup happens in the
        // geocoder callbacks.
        if (addressType) {
            resolveSingleBaiduAddress();
        } else {
            initOverlayList();
        }
    }

    /**
     * 先单个解析，解析完在做展示
     */
    private void resolveSingleBaiduAddress() {
        // Nothing is sent once every name has been requested, which ends the chain; with no names
        // at all, no request is sent and no overlay or click listener is set up.
        if (currentAddressIndex < addressName.size()) {
            // 第一步，创建地理编码检索实例；
            GeoCodeOption option = new GeoCodeOption();
            // The same name is passed as both the city and the address.
            option.city(addressName.get(currentAddressIndex));
            option.address(addressName.get(currentAddressIndex));
            GeoCoder mSearch = GeoCoder.newInstance();
            // 第二步，发起地理编码请求
            mSearch.geocode(option);

            // 第三步，设置地址编码检索监听者；
            mSearch.setOnGetGeoCodeResultListener(this);
            // Counting up here, before the answer arrives, is what lets initOverlay tell that the
            // answer in hand is for the last name.
            currentAddressIndex++;
        }
    }

    /**
     * 标记点击监听，百度地图的监听事件
     * @param context
     */
    private void initMarkerClick(final android.content.Context context) {
        // A tap finds its data point by comparing the tapped marker's position with the position
        // of each stored marker.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //获取经纬度
                //显示的信息框
                Button button = new Button(context);
                button.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_gismap_popup"));
                // Every stored marker at the tapped position matches, so each one builds a window
                // and runs its hyperlink, and the window shown last stays.
                for (int i = 0; i < markers.size(); i++) {
                    if (IFComparatorUtils.equals(marker.getPosition(), markers.get(i).getPosition())) {
                        // Index i counts successful markers; tooltipContent has the failed
                        // addresses removed, so the two stay aligned.
                        button.setText(tooltipContent.get(i));
                        button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                baiduMap.hideInfoWindow();
                            }
                        });
                        LatLng ll = marker.getPosition();
                        mInfoWindow = new InfoWindow(button, ll, INFO_WINDOW_OFFSET_Y);
                        baiduMap.showInfoWindow(mInfoWindow);
                        // Address mode goes through doAddressTypeHyperlink because hyperlink is
                        // indexed by input name, while i counts only the markers that were
                        // geocoded.
                        if (addressType) {
                            doAddressTypeHyperlink(i);
                        } else {
                            doHyperlink(i);
                        }

                    }
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }

        });
    }

    /**
     * 处理地址类型的超链时间
     * @param i
     */
    private void doAddressTypeHyperlink(int i) {
        // Runs the hyperlink of every input name that equals the geocoder's address text for
        // marker i; a name with no exact match opens nothing, and repeated names each open theirs.
        for (int j = 0; j < addressName.size(); j++) {
            if (IFComparatorUtils.equals(addressName.get(j), markersName.get(i))) {
                doHyperlink(j);
            }
        }
    }

    /**
     * 经度纬度类型构建Overlay，制订缩放级别
     */
    private void initOverlayList() {
        // 生成ItemizedOverlay图层
        for (int i = 0; i < address.size(); i++) {
            // Each point both widens the bounds and gets its own marker, whose Marker object is
            // kept for tap matching.
            builder.include(address.get(i));
            OverlayOptions options = new MarkerOptions().position(address.get(i)).icon(BitmapDescriptorFactory.fromResource(IFResourceUtil.getDrawableId(context, "icon_gismap")));
            markers.add((Marker) baiduMap.addOverlay(options));
            optionsList.add(options);
        }
        // /制订缩放级别
        LatLngBounds bounds = builder.build();
        // The map is first centred on the middle of the bounds; IFOverLayManager then takes the
        // options, adds them and zooms to their span.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        baiduMap.setMapStatus(status);
        IFOverLayManager managerm = new IFOverLayManager(baiduMap);
        managerm.setData(optionsList);
        managerm.addToMap();
        managerm.zoomToSpan();
        initMarkerClick(context);
    }

    /**
     * 地址重叠
     */
    public void initOverlay() {
        // Runs once the answer for the last name has come (the next request is not sent yet), so
        // zoom and the click listener cover every marker.
        if (currentAddressIndex == addressName.size()) {
            LatLngBounds bounds = builder.build();
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
            baiduMap.setMapStatus(status);
            IFOverLayManager managerm = new IFOverLayManager(baiduMap);
            managerm.setData(optionsList);
            managerm.addToMap();
            managerm.zoomToSpan();
            initMarkerClick(context);
        }
    }

    private void initData(JSONObject data) {
        addressName = new ArrayList<String>();
        data.optString("plot");
        JSONObject chartAttr = data.optJSONObject("chartAttr");

        // chartAttr and plotGlyph are read without null checks, so the data must contain both;
        // hotTooltipStyle is set here, before any point is parsed, because addTooltipContent reads
        // it.
        JSONObject jsPlotGlyph = chartAttr.optJSONObject("plotGlyph");
        addressType = jsPlotGlyph.optBoolean("addressType");
        hotTooltipStyle = new IFChartAttrContents(jsPlotGlyph.optJSONObject("hotTooltipStyle"));

        // Both branches add one name or coordinate, one hyperlink and one tooltip per kept point,
        // so the three lists share indexes.
        if (addressType) {
            //地址名称
            JSONArray jsSeriesList = jsPlotGlyph.optJSONArray("seriesList");
            for (int i = 0; i < jsSeriesList.length(); i++) {
                JSONArray jsDataPoints = jsSeriesList.optJSONObject(i).optJSONArray("dataPoints");
                // A series without a dataPoints array is skipped.
                for (int j = 0; jsDataPoints != null && j < jsDataPoints.length(); j++) {
                    JSONObject jsDataPoint = jsDataPoints.optJSONObject(j);
                    addressName.add(jsDataPoint.optString("categoryName"));
                    hyperlink.add(jsDataPoint.optString("hyperlink"));
                    addTooltipContent(jsDataPoint);
                }
            }
        } else {
            //经度纬度
            JSONArray jsSeriesList = jsPlotGlyph.optJSONArray("seriesList");
            for (int i = 0; i < jsSeriesList.length(); i++) {
                JSONArray jsDataPoints = jsSeriesList.optJSONObject(i).optJSONArray("dataPoints");
                for (int j = 0; jsDataPoints != null && j < jsDataPoints.length(); j++) {
                    JSONObject jsDataPoint = jsDataPoints.optJSONObject(j);
                    String categoryName = jsDataPoint.optString("categoryName");
                    // categoryName is expected as "longitude,latitude": "116.40,39.91" gives
                    // LatLng(39.91, 116.40). Values with any other number of comma parts are
                    // skipped along with their hyperlink and tooltip, and a part that is not a
                    // number throws NumberFormatException.
                    String[] strArray = categoryName.split(",");
                    if (strArray.length == 2) {
                        address.add(new LatLng(Double.parseDouble(strArray[1]), Double.parseDouble(strArray[0])));
                        hyperlink.add(jsDataPoint.optString("hyperlink"));
                        addTooltipContent(jsDataPoint);
                    }
                }
            }
        }
    }

    /**
     * 添加Tooltip需要展示的内容
     *
     * @param jsDataPoint
     */
    private void addTooltipContent(JSONObject jsDataPoint) {
        // content is the tip template; its placeholders are only tested for presence, so the
        // output order is fixed: address, address name, then area values, each line ending in a
        // newline.
        String content = hotTooltipStyle.getSeriesLabel();
        // Values fall back to the "#.##" pattern when no format is set.
        Format format = hotTooltipStyle.getFormat() == null ? IFFormatFactory.string2Format("#.##") : hotTooltipStyle.getFormat();
        // With no template, the tip is just categoryName.
        if (IFStringUtils.isEmpty(content)) {
            tooltipContent.add(jsDataPoint.optString("categoryName"));
        } else {
            String split = "\n";
            String tempContent = "";
            if (content.contains("${ADDRESS}")) {
                tempContent += jsDataPoint.optString("categoryName") + split;
            }

            if (content.contains("${ADDRESS_NAME}")) {
                tempContent += jsDataPoint.optString("addressName") + split;
            }

            IFMapAreaValue mapAreaValue = new IFMapAreaValue(jsDataPoint.optJSONObject("mapAreaValue"));

            // With both ${AREA_TITTLE} and ${VALUE}, each area entry gives a "title:value" line;
            // for example, a template that also has ${ADDRESS}, categoryName A and entries titled
            // x and y gives "A\nx:<value>\ny:<value>\n". With neither placeholder, no area lines
            // are added.
            if (content.contains("${AREA_TITTLE}") && content.contains("${VALUE}")) {
                int size = mapAreaValue.titleValueSize();
                for (int i = 0; i < size; i++) {
                    IFMapTitleValue ifMapTitleValue = mapAreaValue.getTitleValue(i);
                    String title = ifMapTitleValue.getTitle();
                    String value = format.format(ifMapTitleValue.getValue());
                    String tempStr = title + ":" + value;
                    tempContent += tempStr + split;
                }

            } else if (!content.contains("${AREA_TITTLE}") && content.contains("${VALUE}")) {
                int size = mapAreaValue.titleValueSize();
                for (int i = 0; i < size; i++) {
                    IFMapTitleValue ifMapTitleValue = mapAreaValue.getTitleValue(i);
                    double value = ifMapTitleValue.getValue();
                    String valueStr = format.format(value);
                    tempContent += valueStr + split;
                }

            } else if (content.contains("${AREA_TITTLE}") && !content.contains("${VALUE}")) {
                int size = mapAreaValue.titleValueSize();
                for (int i = 0; i < size; i++) {
                    IFMapTitleValue ifMapTitleValue = mapAreaValue.getTitleValue(i);
                    String title = ifMapTitleValue.getTitle();
                    tempContent += title + split;
                }
            }

            tooltipContent.add(tempContent);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result is handled like an error; in that branch markers.size() is an int, so the
        // list removes by position rather than by value.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            // A failed geocode drops the tooltip for the address just requested, which follows the
            // tooltips of the markers made so far, then moves on to the next.
            tooltipContent.remove(markers.size());
            initOverlay();
            resolveSingleBaiduAddress();
        } else {
            // The location is stored, added to the bounds and given a marker, and the geocoder's
            // address text is kept in markersName at the same index as the marker.
            address.add(result.getLocation());
            builder.include(result.getLocation());
            OverlayOptions options = new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(IFResourceUtil.getDrawableId(context, "icon_gismap")));
            markers.add((Marker) baiduMap.addOverlay(options));
            markersName.add(result.getAddress());
            optionsList.add(options);
            // initOverlay acts only after the last name's answer; resolveSingleBaiduAddress then
            // sends the next request or, past the end, does nothing.
            initOverlay();
            resolveSingleBaiduAddress();
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
    }

    public MapView getMapView() {
        return this.mapView;
    }

    private void doHyperlink(int hypelinkNumber) {
        // An empty hyperlink string opens nothing; otherwise the string is parsed as a JSON array
        // of hyperlink definitions.
        if (IFStringUtils.isNotEmpty(hyperlink.get(hypelinkNumber))) {
            try {
                JSONArray style = new JSONArray(hyperlink.get(hypelinkNumber));
                //如果没有选择TargetFrame或者TargetFrame就是 "微件""则指定当前的 widgetName
                IFChartGlyph.dealRelateModule(style, widgetName);
                IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, style, new IFChartGlyph(context, jsCx, parentScope));
                IFHyperlinkPopUI.popHyperlink(context, hyperlinks);
            } catch (JSONException e) {
                // Malformed hyperlink JSON is logged and no popup is shown.
                IFLogger.error("Error in new JSONArray Hyperlink");
            }
        }
    }
}
