/*
 * Lays out and draws a region map plot that the user can drill into. A data point is drawn only
 * when its series name equals the current map name. Its region outline is projected into the plot
 * bounds by a uniform fit-and-center transform. The region is colored by a series condition or by
 * value-range hot area colors, and its label is centered on it and dropped if it overlaps a label
 * already placed. Map geometry comes from a shared map helper, then from a local database cache,
 * then from an asynchronous server request that stores the result, re-runs the lookup and triggers
 * a relayout. Drilling in inserts the current map name and the selected point's indices at
 * showLayerIndex in parallel vectors and increments it, and the return button steps back one
 * level; SVG maps skip all of this and draw only a placeholder image and notice.
 */
package com.fr.android.chart.plot;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartBitMapAttr;
import com.fr.android.chart.base.IFChartMapAttr;
import com.fr.android.chart.base.IFChartMapHelper;
import com.fr.android.chart.base.IFChartMapType;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFMapPlotGlyph extends IFPlotGlyph {
    /**
     * Name of the map layer currently shown. It is compared with each data point's series name
     * during layout, and it is the key for looking up geometry in the map helper.
     */
    private String mapName = "";
    /**
     * When true, the options constructor stops before reading any map settings, layout does
     * nothing, and draw shows only the placeholder.
     */
    private boolean isSvgMap = false;

    /**
     * Turns a point value into a region color and supplies the legend entries. It stays null when
     * the object is built without options or for an SVG map, and then regions without a matching
     * condition keep their default background.
     */
    private IFMapHotAreaColor mapAreaColor;


    private boolean isHeatMap = false;
    /**
     * Read by checkVersionID to choose the service name: "bitmapinit" while true, "chartrelate"
     * after. The options constructor clears it after its first lookup; the name-based constructor
     * leaves it true.
     */
    private boolean isInitState = true;

    private int heatIndex = 0;

    /**
     * 地图类型 有热力图,散点示意图,普通地图类型
     */
    private IFChartMapType mapType = IFChartMapType.Map_Normal;
    /**
     * Drill depth, where 0 is the top map. It indexes fromName, fromSerIndex and fromCateIndex,
     * and the return button is drawn and hit-tested only when it is above 0.
     */
    private int showLayerIndex = 0;
    /**
     * Parent map names, inserted at the depth each drill started from. Only the options
     * constructor creates this vector and the two index vectors.
     */
    private Vector<String> fromName;
    private Bitmap returnButtonImage = null;
    /**
     * Hit area of the return button, rebuilt on every draw at depth above 0. It is null until the
     * first such draw.
     */
    private IFMapReturnButton returnButton = null;


    public IFMapPlotGlyph() {

    }

    /**
     * Starts the geometry lookup at once, but does not create the history vectors or load the
     * return button image.
     */
    public IFMapPlotGlyph(String mapName, int versionid, final IFChartGlyph event) {
        this.mapName = mapName;
        doSomeMapJS(mapName, versionid, event);
    }

    /**
     * A null options object keeps every default. For an SVG map, only the base options are applied
     * before returning.
     */
    public IFMapPlotGlyph(JSONObject options, final IFChartGlyph event) {
        super(options);
        if (options == null) {
            return;
        }
        this.isSvgMap = options.optBoolean("isSvgMap", false);
        if (isSvgMap) {
            return;
        }
        this.mapName = options.optString("mapName", "");
        this.mapAreaColor = new IFMapHotAreaColor(options.optJSONObject("mapAreaColor"));
        this.isHeatMap = options.optBoolean("isHeatMap", false);
        this.heatIndex = options.optInt("heatIndex", 0);
        this.mapType = IFChartMapType.parse(options.optInt("mapType"));
        this.fromName = new Vector<String>();
        this.fromCateIndex = new Vector<Integer>();
        this.fromSerIndex = new Vector<Integer>();
        // The "map_chart_return" resource is cast to BitmapDrawable, so it must resolve to a
        // bitmap drawable.
        BitmapDrawable bd = (BitmapDrawable)IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "map_chart_return");
        returnButtonImage = bd.getBitmap();
        // The lookup runs while isInitState is still true, so any request it starts uses
        // "bitmapinit". Clearing the flag afterwards makes lookups started later from the response
        // callback use "chartrelate".
        if (isInitState) {
            doSomeMapJS(this.mapName, options.optInt("versionid"), event);
            isInitState = false;
        }
    }

    /**
     * A map has no axes, so there is nothing to lay out here.
     */
    @Override
    public void layoutAxisGlyph() {

    }

    @Override
    public void layoutDataSeriesGlyph() {

        if (isSvgMap) {
            return;
        }
        // Cleared so the label overlap test compares only labels placed during this pass.
        addedBounds.clear();
        List<IFChartRect> allBounds = new ArrayList<IFChartRect>();
        AffineTransform affineTransform = this.getTransorm();
        IFChartMapAttr attr = IFChartMapHelper.getInstance().getMapAttr(mapName,isSvgMap);
        // A null attr means the geometry is not loaded yet. In that case no point is laid out and
        // the data tip is not refreshed until a later relayout.
        if (affineTransform != null && attr != null) {
            for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {

                IFDataSeries dataSeries = getSeries(seriesIndex);
                int pointCount = dataSeries.getDataPointCount();
                // Points are visited in series order, then category order. Earlier points claim
                // label space first, so a later label that overlaps one of them is dropped.
                for (int cate = 0; cate < pointCount; cate++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(cate);
                    dealDataPoint(dataPoint, affineTransform, allBounds, dataSeries.getPaintState(), attr);
                }
            }
            // Runs after every point has its draw implementation, because initDataTip picks the
            // first point that has one.
            refreshDataTip();
        }


    }

    /**
     * Points from other series belong to other map layers. They get no drawing, and their label
     * bounds are cleared so no stale label shows.
     */
    private void dealDataPoint(IFDataPoint dataPoint, AffineTransform affineTransform, List<IFChartRect> allBounds, IFChartPaintStateType paintState, IFChartMapAttr attr) {
        if (IFComparatorUtils.equals(dataPoint.getSeriesName(), this.mapName)) {
            // A null value, or a paint state that marks the series as skipped, removes both the
            // shape glyph and the label.
            if (dataPoint.isValueIsNull() || IFChartPaintStateType.notCalculateLayout(paintState)) {
                dataPoint.setDrawImpl(null);
                dataPoint.setDataLabel(null);
                return;
            }

            IFShapeGlyph shapeGlyph = new IFShapeGlyph();
            // The glyph is attached before the outline is checked. A category with no outline
            // therefore keeps an empty glyph and gets no label placement.
            dataPoint.setDrawImpl(shapeGlyph);
            String categoryOriginalName = dataPoint.getCategoryOriginalName();
            // The region outline is keyed by the category's original name.
            IFChartGeneralPath shapePath = attr.getShapePath(categoryOriginalName);
            if (shapePath == null || shapePath.getXSize() < 1) {
                return;
            }
            // Maps the outline from map image coordinates into the plot area; see getTransorm.
            IFChartGeneralPath shape = shapePath.transform(affineTransform);
            shapeGlyph.setShape(shape);
            // A series condition carrying a background attribute takes priority over the hot area
            // value colors.
            IFDataSeriesCondition dsc = this.getConditionCollection().getAttr(dataPoint).isContains(new IFChartAttrBackground());

            if (dsc != null) {

                shapeGlyph.dealCondition(this.getConditionCollection(), dataPoint, this.createColors4Series());
            } else if (mapAreaColor != null) {
                int color = mapAreaColor.getColorWithValue(dataPoint.getValue());

                if (dataPoint.isValueIsNull()) {
                    shapeGlyph.setBackground(null);
                } else {
                    shapeGlyph.setBackground(IFColorBackground.getInstance(color));
                }
            }

            IFChartTextGlyph textGlyph = dataPoint.getDataLabel();
            dealDataPointType(dataPoint, textGlyph, shape, allBounds);

        } else {
            dataPoint.setDrawImpl(null);
            if (dataPoint.getDataLabel() != null) {
                dataPoint.getDataLabel().setBounds(null);
            }

        }
    }

    /**
     * Centers the label on the shape's bounding box, lets makeLableContained move it, and keeps it
     * only when it overlaps no accepted label. Example: box (100,50,80,40) and a 30x10 label give
     * x=100+40-15=125 and y=50+20-5=65.
     */
    private void dealDataPointType(IFDataPoint dataPoint, IFChartTextGlyph textGlyph, IFChartGeneralPath shape, List<IFChartRect> allBounds) {
        if (notDealDataPointLabel(dataPoint, textGlyph)) {
            if (textGlyph != null) {
                textGlyph.setBounds(null);
            }
        } else {
            IFChartDimension dim = textGlyph.preferredDimension();

            IFChartRect shapeBounds = shape.getBounds2D();
            double width = dim.getWidth();
            double height = dim.getHeight();
            double x = shapeBounds.getX() + shapeBounds.getWidth() / 2 - width / 2;
            double y = shapeBounds.getY() + shapeBounds.getHeight() / 2 - height / 2;
            IFChartRect testIntersets = new IFChartRect(x, y, width, height);
            makeLableContained(testIntersets, shape);
            // The overlap test also records the rectangle when it passes, so later labels are
            // checked against this one.
            if (!isOverlapped(testIntersets)) {
                textGlyph.setBounds(testIntersets);
            }
        }
    }

    /**
     * Adjusts labelBounds in place. The reference point is the midpoint of the X range and of the
     * Y range of the path's vertices, not the centroid.
     */
    private void makeLableContained(IFChartRect labelBounds, IFChartGeneralPath shape) {
        double pointX = this.getMiddle(shape.getXX());
        double pointY = this.getMiddle(shape.getYY());


        // No move is needed when that midpoint lies inside the shape, or when the label is larger
        // than the shape's bounds.
        if (shape.isContains(new IFPoint2D(pointX, pointY)) || labelBounds.largerThan(shape.getBounds2D())) {
            //随便判断下 只要有点在图形里面,就认为是可以放的下去的
            return;
        }

        // A label that partly intersects the shape is left alone. Only a label that misses the
        // shape completely is moved.
        if (!shape.intersect(labelBounds)) {
            //如果不是在中间找一个点离中心点最近的点
            double rightUpX = findMax(shape.getXX());
            double rightUpY = findMin(shape.getYY());

            double middleX = this.getMiddle(shape.getXX());
            double middleY = this.getMiddle(shape.getYY());
            // The quadrant runs from the midpoint to that corner. Example: X in 0..100 and Y in
            // 0..60 give middle (50,30) and quadrant (50,0,50,30).
            IFChartRect rightUpBounds = new IFChartRect(middleX, rightUpY, (rightUpX - middleX), middleY - rightUpY);
            // Centers the label in the quadrant. Continuing the example with a 20x10 label:
            // x=50+25-10=65 and y=0+15-5=10.
            double x = rightUpBounds.getX() + rightUpBounds.getWidth() / 2 - labelBounds.getWidth() / 2;
            double y = rightUpBounds.getY() + rightUpBounds.getHeight() / 2 - labelBounds.getHeight() / 2;

            // If the label's center is outside the shape, the label shifts left by half its width,
            // so 65 becomes 55 in the example.
            if (!shape.isContains(new IFPoint2D(x + labelBounds.getWidth() / 2, y + labelBounds.getHeight() / 2))) {
                x = x - labelBounds.getWidth() / 2;
            }

            labelBounds.setX(x);
            // Y is pushed down by the label height plus 4, so the example label ends at
            // y=10+10+4=24.
            labelBounds.setY(y + labelBounds.getHeight() + 4);

        }


    }

    /**
     * Reports overlap when any corner of an accepted rectangle lies inside the candidate, or any
     * corner of the candidate lies inside an accepted rectangle. It stops at the first hit. Only
     * when nothing hits is the candidate appended to addedBounds, so calling it changes state.
     */
    private boolean isOverlapped(IFChartRect testIntersets) {
        for (int i = 0; i < addedBounds.size(); i++) {
            IFChartRect tmpBounds = addedBounds.get(i);
            double x1 = tmpBounds.getX(), x2 = tmpBounds.getX() + tmpBounds.getWidth();
            double y1 = tmpBounds.getY(), y2 = tmpBounds.getY() + tmpBounds.getHeight();
            if (testIntersets.isContains(new IFPoint2D(x1, y1)) || testIntersets.isContains(new IFPoint2D(x1, y2))) {
                return true;
            }

            if (testIntersets.isContains(new IFPoint2D(x2, y1)) || testIntersets.isContains(new IFPoint2D(x2, y2))) {
                return true;
            }

            x1 = testIntersets.getX();
            x2 = testIntersets.getX() + testIntersets.getWidth();
            y1 = testIntersets.getY();
            y2 = testIntersets.getY() + testIntersets.getHeight();
            if (tmpBounds.isContains(new IFPoint2D(x1, y1)) || tmpBounds.isContains(new IFPoint2D(x1, y2))) {
                return true;
            }
            if (tmpBounds.isContains(new IFPoint2D(x2, y1)) || tmpBounds.isContains(new IFPoint2D(x2, y2))) {
                return true;
            }
        }
        addedBounds.add(testIntersets);
        return false;
    }


    /**
     * Label rectangles accepted in the current layout pass.
     */
    private List<IFChartRect> addedBounds = new ArrayList<IFChartRect>();

    /**
     * Returns the midpoint between the minimum and maximum values, not the mean. Example: {2,8,5}
     * gives (8+2)/2=5. The array needs at least one element.
     */
    public double getMiddle(Float[] array) {
        double max = array[0].floatValue();
        double min = array[0].floatValue();
        for (int i = 0; i < array.length; i++) {
            max = Math.max(max, array[i].floatValue());
            min = Math.min(min, array[i].floatValue());
        }
        return (max + min) / 2;
    }

    /**
     * Returns 0 for an empty array. findMin below follows the same rule.
     */
    public double findMax(Float[] pointArray) {
        if (pointArray.length > 0) {
            double max = pointArray[0].floatValue();

            for (int i = 0; i < pointArray.length; i++) {
                max = Math.max(max, pointArray[i].floatValue());
            }
            return max;
        }
        return 0;

    }

    public double findMin(Float[] pointArray) {
        if (pointArray.length > 0) {
            double min = pointArray[0].floatValue();

            for (int i = 0; i < pointArray.length; i++) {
                min = Math.min(min, pointArray[i].floatValue());
            }
            return min;
        }
        return 0;

    }

    /**
     * The depth drops first, then fromName is read at the new depth, which is where the parent
     * name was inserted before the drill incremented it. Example: drilling from depth 0 stores "A"
     * at index 0 and moves to depth 1; returning reads index 0 and gets "A".
     */
    @Override
    public void returnBackToLayer() {
        showLayerIndex--;
        mapName = getBackNameFrom();
		// Clamps the depth into 0..seriesSize-1.
		checkShowIndex();
        // Reselects the point that was chosen before drilling, if its indices are still recorded.
        initDataTipFrom();
    }

    public String getBackNameFrom() {
        return fromName.get(showLayerIndex);
    }

    /**
     * With zero series, the first check sets the depth to -1 and the second raises it back to 0.
     */
    public void checkShowIndex() {
        if (showLayerIndex >= this.getSeriesSize()) {
            showLayerIndex = this.getSeriesSize() - 1;
        }
        if (showLayerIndex < 0) {
            showLayerIndex = 0;
        }
    }

    /**
     * Looks for geometry in three places in order: the helper's memory, then the database cache
     * (copying any hit into the helper), then nothing. Every path ends in checkVersionID, which
     * decides whether a server request is needed.
     */
    public void doSomeMapJS(String useMapName, int versionID, final IFChartGlyph event) {
        final IFMapPlotGlyph plotGlyph = this;
        final Map maps = new HashMap();
        maps.put("mapName", useMapName);
        IFChartMapAttr mapAttr = IFChartMapHelper.getInstance().getMapAttr(useMapName,isSvgMap);
        if (mapAttr!=null) {
            checkVersionID(mapAttr,versionID,maps,useMapName,plotGlyph,event);
        } else{
            IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
            JSONObject values = manager.getSelectMap(useMapName);
            if (values!=null) {
                IFChartBitMapAttr attr = new IFChartBitMapAttr(values);
                IFChartMapHelper.getInstance().addBitMap(useMapName, attr);
                checkVersionID(attr,versionID,maps,useMapName,plotGlyph,event);
            } else {
                // Passing null forces checkVersionID to request the map.
                checkVersionID(null,versionID,maps,useMapName,plotGlyph,event);
            }
        }
    }

    /**
     * Requests the map when nothing is loaded or the loaded version differs from versionID. A
     * non-empty response is written to the "mapplot" table and registered in the helper. The
     * lookup then re-runs with the response's versionid, and the chart is relaid out. Empty
     * responses and failures change nothing.
     */
    private void checkVersionID(IFChartMapAttr mapAttr, int versionID,Map maps, final String useMapName, final IFMapPlotGlyph plotGlyph, final IFChartGlyph event) {
        String serviceName = isInitState?"bitmapinit":"chartrelate";

        if (mapAttr==null||mapAttr.getVersionID()!=versionID) {
            // Uses the base server URL, while the drill-down request in layerToDataPointNext uses
            // the current URL.
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getBaseServerURL(), serviceName, "map_layerto", maps, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    if (data == null || data.length() == 0) {
                    } else {
                        IFCacheManager tmp = new IFCacheManager(IFContextManager.getDeviceContext());
                        tmp.update4Table("mapplot",loadJsonValueToContentValues(data));
                        tmp.closeDB();
                        IFChartBitMapAttr bitMapAttr = new IFChartBitMapAttr(data);
                        IFChartMapHelper.getInstance().addBitMap(useMapName, bitMapAttr);
                        // Passes the response's own versionid, so the re-run requests nothing more
                        // when the stored attr reports that same version.
                        plotGlyph.doSomeMapJS(useMapName, data.optInt("versionid"), event);
                        event.refreshLayoutAndChangeAxis();
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }

    /**
     * Converts the response into database columns. The path and bounds arrays are stored as JSON
     * text, and versionid defaults to 1. Null data gives empty values.
     */
    private ContentValues loadJsonValueToContentValues(JSONObject data) {

        ContentValues cv = new ContentValues();
        if (data!=null) {
            cv.put("mapName", data.optString("mapName"));
            JSONArray pathMap = data.optJSONArray("pathMap");
            if (pathMap != null) {
                cv.put("pathMap", pathMap.toString());
            }
            JSONArray imageBounds = data.optJSONArray("imageBounds");
            if (imageBounds != null) {
                cv.put("imageBounds", imageBounds.toString());
            }
            cv.put("versionid", data.optInt("versionid", 1));
        }
        return cv;
    }

    /**
     * Needs a point that has a next layer and a non-empty target name. With geometry already in
     * the helper, the switch happens at once. Otherwise it waits for a request and does nothing if
     * the request fails or returns nothing.
     */
    @Override
    public void layerToDataPointNext(final IFDataPoint4Map dataPoint4Map, final IFChartGlyph event) {
        if (!(dataPoint4Map.isHasNextTo())) {
            return;
        }
        if (!IFStringUtils.isNotEmpty(dataPoint4Map.getNameLayerTo())) {
            return;
        }
        final String tmpMapName = dataPoint4Map.getNameLayerTo();

        if (IFChartMapHelper.getInstance().hasMap(tmpMapName,isSvgMap)) {
            // The parent name is inserted at the current depth before the depth is incremented, so
            // returnBackToLayer finds it there.
            fromName.add(showLayerIndex, mapName);
            dealLayerIndexAndMapName(dataPoint4Map);
            event.refreshLayoutAndChangeAxis();
        } else {
            final IFMapPlotGlyph plotGlyph = this;
            Map maps = new HashMap();
            maps.put("mapName", tmpMapName);
            maps.put("storedID","-1");
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "chartrelate", "map_layerto", maps, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    if (data == null || data.length() == 0) {
                    } else {
                        // Like the cached path, this inserts at showLayerIndex, so return-back
                        // reads it at the same index.
                        plotGlyph.fromName.add(plotGlyph.showLayerIndex, plotGlyph.mapName);
                        // The response contents are not stored here. Only its versionid goes to
                        // doSomeMapJS, which loads the geometry through the cache or another
                        // request.
                        plotGlyph.doSomeMapJS(tmpMapName, data.optInt("versionid"), event);
                        // mapName changes only after the lookup has started. Until then, layout
                        // still uses the parent map.
                        plotGlyph.dealLayerIndexAndMapName(dataPoint4Map);
                        event.refreshLayoutAndChangeAxis();
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }

    /**
     * Records the series and category indices of chooseDataPoint, the currently selected tip
     * point, at the current depth, so initDataTipFrom can reselect it on return. chooseDataPoint
     * must therefore be non-null here. needInitDataTip makes the next refresh pick the first
     * drawable point of the new layer.
     */
    public void dealLayerIndexAndMapName(IFDataPoint4Map dataPoint) {
        mapName = dataPoint.getNameLayerTo();
        fromCateIndex.add(showLayerIndex, chooseDataPoint.getCategoryIndex());
        fromSerIndex.add(showLayerIndex, chooseDataPoint.getSeriesIndex());
        showLayerIndex++;
        checkShowIndex();
        needInitDataTip = true;
    }

    /**
     * Nothing is drawn at the top layer. The button sits at x = bounds width - bitmap width;
     * example: width 400 and a 48-pixel bitmap give x=352, at the top edge of the bounds.
     */
    public void drawReturnButton(Canvas canvas, Paint paint) {
        if (showLayerIndex == 0) {
            return;
        }
        //如果返回按钮,还没计算布局,那么久开始计算布局吧
        if (returnButtonImage!=null) {
            int buttonWidth = returnButtonImage.getWidth();
            int buttonHeight = returnButtonImage.getHeight();
            // The hit rectangle is rebuilt from the current bounds on every call, where the
            // bitmap is drawn, so the two stay together after a resize.
            returnButton = new IFMapReturnButton(new IFChartRect(this.getBounds().getWidth() - buttonWidth, this.getBounds().getY(), buttonWidth, buttonHeight));
            // The save and restore pair keeps drawing the bitmap from leaving any canvas state
            // change behind.
            canvas.save();
            float imageX  = (float)(getBounds().getWidth()-buttonWidth);
            float imageY = (float)getBounds().getY();
            canvas.drawBitmap(returnButtonImage,imageX, imageY,paint);
            canvas.restore();
        }
    }

    /**
     * The map attr scales the background image of the current map into the plot bounds. Nothing is
     * drawn while the geometry is not loaded.
     */
    public void drawUseImage(Canvas canvas, Paint paint) {
        IFChartMapAttr attr = IFChartMapHelper.getInstance().getMapAttr(mapName, isSvgMap);
        if(attr!=null) {
            attr.drawUseImage(canvas,paint,this.getBounds());
        }
    }


    /**
     * The base draw runs last, so what it paints lies over the map image and the return button.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {

        // SVG maps reset the paint and, when a device context and the "svgmap" bitmap exist,
        // stretch that bitmap over the bounds. The notice text is then drawn with default text
        // attributes, horizontally centered at the vertical center.
        if(isSvgMap){
            paint.reset();
            canvas.save();
            if(null != IFContextManager.getDeviceContext()) {
                BitmapDrawable defaultImage = ((BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "svgmap"));
                if(defaultImage!=null&&defaultImage.getBitmap()!=null){
                    Rect rect = new Rect(bounds.getRect());
                    canvas.drawBitmap(defaultImage.getBitmap(), null, rect, paint);
                    // SVG地图在开发中
                    String note = "SVG地图正在开发中 敬请期待";
                    IFChartTextAttr textAttr = new IFChartTextAttr();
                    IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(note, textAttr);
                    paint.setTextSize(textAttr.getFont().getSize());
                    IFGraphHelper.drawString(canvas, paint, note, bounds.getCenterX() - dim.getWidth()/2, bounds.getCenterY());
                }
            }

            canvas.restore();
        } else {
            drawUseImage(canvas, paint);
            drawReturnButton(canvas, paint);
            super.draw(canvas, paint);
        }
    }

    /**
     * Hit-testing goes in priority order: return button, then the selected point's tip, then the
     * data points sorted by ascending vertex count, so regions with fewer vertices are tested
     * first. It stops as soon as the event reports a find.
     */
    @Override
    public void findOnMoveGlyph(IFPoint2D mousePosition, IFChartGlyph event) {

        // returnButton stays null until the button has been drawn at least once.
        if (showLayerIndex > 0&&returnButton!=null) {
            if (returnButton.containsPoint(mousePosition)) {
                event.findWithGlyph(returnButton);
                if (event.isHasFound()) {
                    return;
                }
            }
        }

        if (chooseDataPoint != null) {
            chooseDataPoint.findOnMoveDataTips(mousePosition, event, chooseTipRect, LINK_TIP_HANDLER);
            if (event.isHasFound()) {
                return;
            }
        }

        IFDataPoint[] dataPointList = redoListDrawDataPoint(false);
        if (dataPointList.length > 0) {
            for (int i = 0, pointLength = dataPointList.length; i < pointLength; i++) {
                dataPointList[i].findOnMoveGlyph(mousePosition, event);
                if (event.isHasFound()) {
                    return;
                }
            }
        }
    }


    /**
     *
     * @param useType 对大的进行排序
     */
    public IFDataPoint[] redoListDrawDataPoint(final boolean useType) {
        // Collects every point that has a shape. The cast requires each such point to be an
        // IFDataPoint4Map.
        List<IFDataPoint4Map> dataPointList = new ArrayList<IFDataPoint4Map>();
        int seriesSize = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            int cateCount = dataSeries.getDataPointCount();
            for (int cate = 0; cate < cateCount; cate++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(cate);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    dataPointList.add((IFDataPoint4Map) dataPoint);
                }
            }
        }

        IFDataPoint4Map[] values = dataPointList.toArray(new IFDataPoint4Map[dataPointList.size()]);
        // Sorts by vertex count: descending when useType is true, ascending when false. Shapes
        // that are not general paths count as 0. Example: counts 5 and 12 give 5 first when
        // useType is false.
        Arrays.sort(values, new Comparator<IFDataPoint4Map>() {
            @Override
            public int compare(IFDataPoint4Map x, IFDataPoint4Map y) {
                IFShape xPoint = x.getShape();
                IFShape yPoint = y.getShape();
                int xlength = 0;
                if (xPoint instanceof IFChartGeneralPath) {
                    xlength = ((IFChartGeneralPath) xPoint).getXSize();
                }
                int ylength = 0;
                if (yPoint instanceof IFChartGeneralPath) {
                    ylength = ((IFChartGeneralPath) yPoint).getXSize();
                }
                if (useType) {
                    return ylength - xlength;
                } else {
                    return xlength - ylength;
                }
            }
        });
        return values;
    }

    /**
     * Scales uniformly by the smaller of the width and height ratios, then centers along the other
     * axis. Example: image 200x100 and bounds (10,20,400,400) give d1=min(2,4)=2 and d3=10;
     * d4=20+(400-200)/2=120, so (x,y) maps to (2x+10, 2y+120). Without geometry it returns an
     * all-zero transform.
     */
    private AffineTransform getTransorm() {
        IFChartMapAttr attr = IFChartMapHelper.getInstance().getMapAttr(mapName, isSvgMap);
        if (attr == null || attr.getImageBounds() == null) {
            return new AffineTransform(0F, 0F, 0F, 0F, 0F, 0F);
        }

        IFChartRect tmp = attr.getImageBounds();
        // Only the size of the image bounds is used; its origin is taken as 0,0.
        IFChartRect mapBounds = new IFChartRect(0, 0, tmp.getWidth(), tmp.getHeight());
        IFChartRect realBounds = new IFChartRect(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());

        double d1 = realBounds.getWidth() / mapBounds.getWidth();
        double d2 = realBounds.getHeight() / mapBounds.getHeight();
        d1 = d2 = Math.min(d1, d2);
        double d3 = realBounds.getX() - d1 * mapBounds.getX();
        double d4 = realBounds.getY() - d2 * mapBounds.getY();

        if (d1 * mapBounds.getWidth() < realBounds.getWidth()) {
            d3 += (realBounds.getWidth() - d1 * mapBounds.getWidth()) / 2;
        }
        if (d2 * mapBounds.getHeight() < realBounds.getHeight()) {
            d4 += (realBounds.getHeight() - d2 * mapBounds.getHeight()) / 2;
        }
        return new AffineTransform(d1, 0, 0, d2, d3, d4);
    }


    //----------------------------tip


    @Override
    public boolean isSupportDataTip() {
        // Reflects the inherited showDataTip flag.
        return showDataTip;
    }

    /**
     * Selects the first drawable point when none is selected or after a drill. The tip rectangle
     * height is reapplied every time.
     */
    public void refreshDataTip() {
        if (chooseDataPoint == null||needInitDataTip) {
            initDataTip();
            needInitDataTip = false;
        }
        setChooseTipRect();
    }

    /**
     * Picks the first point with a draw implementation, in series order, skipping series whose
     * paint state excludes layout. It clears the selection when there is no such point.
     */
    public void initDataTip() {
        for (int i = 0; i < getSeriesSize(); i++) {
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                    if (getSeries(i).getDataPoint(j) != null && getSeries(i).getDataPoint(j).getDrawImpl() != null) {
                        chooseDataPoint = getSeries(i).getDataPoint(j);
                        return;
                    }
                }
            }
        }
        chooseDataPoint = null;
    }

    /**
     * Set by a drill and cleared by the next refreshDataTip.
     */
    private boolean needInitDataTip = false;

    /**
     * Parallel to fromName. At each depth these hold the series and category indices selected when
     * drilling from that depth; -1 marks an entry already used.
     */
    private Vector<Integer> fromSerIndex;
    private Vector<Integer> fromCateIndex;

    /**
     * Reselects the recorded point, then inserts -1 at the same index. A later read at this depth
     * then finds -1 and leaves the selection as it is.
     */
    private void initDataTipFrom() {
        if (showLayerIndex < fromSerIndex.size()) {

            int ser = fromSerIndex.get(showLayerIndex);
            int cat = fromCateIndex.get(showLayerIndex);
            if (ser >= 0 && cat >= 0) {
                // Assumes the recorded series and category still exist in the current data.
                chooseDataPoint = getSeries(ser).getDataPoint(cat);
                fromCateIndex.add(showLayerIndex, -1);
                fromSerIndex.add(showLayerIndex, -1);
            }
        }
    }


    /**
     * Changes the selected point and repaints without a relayout.
     */
    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        chooseDataPoint = getSeries(seriesNum).getDataPoint(categoryNum);
        event.refreshNoLayoutNoChangeAxis();
    }


    /**
     * Reserves a band at the top of chartBounds for tip info, sized from the first point that has
     * area values. Example: double size 30, single size 15 and titleValueSize 4 give 30+15*3=75,
     * so the chart moves down 75 and shrinks by 75. If no point has area values, nothing is
     * reserved and dataTipGap keeps its old value.
     */
    @Override
    public void dataTipInfoDoLayout(IFChartRect chartBounds) {
        if (!showDataTipInfo) {
            return;
        }
        double gap = getDataTipInfoDoubleSize();
        double singleGap = getDataTipInfoSingleSize();

        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null) {
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    IFDataPoint4Map dataPoint = (IFDataPoint4Map) dataSeries.getDataPoint(j);
                    if (dataPoint != null && dataPoint.getAreaValue() != null) {
                        int dataTipSize = dataPoint.getAreaValue().titleValueSize();
                        dataTipSize -= 1; //不画系列名
                        gap += singleGap * dataTipSize;
                        dataTipGap = gap;
                        chooseTipRect.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), gap);
                        chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + gap, chartBounds.getWidth(), chartBounds.getHeight() - gap);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Last reserved tip band height, reapplied by setChooseTipRect.
     */
    private double dataTipGap = 0;

    @Override
    protected void setChooseTipRect() {
        // Keeps the tip rectangle's position and width and resets only its height.
        chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), dataTipGap);
    }

    /**
     * Builds one legend item per hot area range, using a line marker and black text. The item's
     * series index is the range index. With no area colors, the legend items are left unchanged.
     */
    @Override
    public void initLegendItems(IFLegendGlyph legendGlyph) {
        if (mapAreaColor != null) {
            int count = mapAreaColor.getHotAreaSize();

            IFLegendItem[] items = new IFLegendItem[count];
            for (int i = 0; i < count; i++) {
                int color = mapAreaColor.getColorWithIndex(i);
                String label = mapAreaColor.getLegendLabelWithIndex(i);
                IFLegendItem item = new IFLegendItem(label, new IFLineMarkerIcon(), color, Color.BLACK);
                items[i] = item;
                item.setSeriesIndex(i);
            }
            legendGlyph.setItems(items);
        }
    }

    @Override
    public boolean isSupportZoom() {
        // Map plots cannot be zoomed.
        return false;
    }

    /**
     * Takes effect at the next layout and the next legend build.
     */
    public void setMapAreaColor(IFMapHotAreaColor color) {
        this.mapAreaColor = color;
    }

    /**
     * Only changes the lookup key. No geometry is loaded here, so layout skips every point until
     * the helper holds this map.
     */
    public void setMapName(String mapName) {
        this.mapName = mapName;
    }


}
