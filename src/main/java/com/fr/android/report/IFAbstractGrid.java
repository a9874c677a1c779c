/*
 * Lays out a report grid from JSON. The constructor reads the frozen row and column counts and the
 * row heights and column widths, taking them from options itself in write mode and from its
 * pageLayoutInfo otherwise. It converts the sizes from PC to mobile pixels, scales them to the
 * display and passes them to the subclass through saveRowColumnSizeInfo.
 * createPageShowViewWithJSON then cuts the cell rows into page chunks, turns each chunk into an
 * IFPageItemCaches whose cell rectangles come from offsets in rowHeightList and columnWidthList,
 * and shows the chunks in one IFPageShowView. Every IFCell built along the way goes into
 * allCellsTmp, which the later setters for report UI, widget name, sheet name and report id walk.
 */
package com.fr.android.report;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFAbstractGrid extends LinearLayout {
    protected static final int ZERO = 0;
    protected static final int DEFAULT_VALUE = 0;
    private static final int INT_100 = 100;
    private static final float F_100 = 100;
    /**
     * A page may end only at a row whose row number is a multiple of this value, or at the last
     * row, and cells that span rows can push the break further down.
     */
    private static final int ROW_IN_PAGE = 100;
    /**
     * Upper bound for the height-driven scale that scaleGrid picks on portrait phones, so a short
     * grid is enlarged by at most one and a half times.
     */
    public static final float MAX_Y_RATIO = 1.5f;
    /**
     * Threshold used by scaleGrid on portrait phones: if the width-fitted grid would take more
     * than this share of the display height, width fitting is kept, and otherwise the grid is
     * scaled to the height.
     */
    public static final float Y_SHOW_RATIO = 0.6f;

    /**
     * createPageItemCaches calls getRangeValueFromZero on these lists to get the pixel offset of a
     * row or column index, which is how each cell is placed.
     */
    protected DynamicNumberList columnWidthList = new DynamicNumberList(70);
    protected DynamicNumberList rowHeightList = new DynamicNumberList(70);
    /**
     * Holds every IFCell created by the last cutPageToItems call; chart cells are never in it,
     * because they become JSON options instead of IFCell objects.
     */
    protected List<IFCell> allCellsTmp = new ArrayList<IFCell>();

    protected IFPageShowView pageView;


    protected int frozenRow;
    protected int frozenCol;
    protected int frozenWidth;
    protected int frozenHeight;

    protected float scale = 1.0f;
    protected int gridHeight = 0;
    protected int gridWidth = 0;
    protected IFReportUI reportUI;


    protected IFDoubleTapListener pageViewDoubleTapListener;


    public IFAbstractGrid(Context context, IFReportShowType showType, JSONObject options, IFReportUI reportUI, int showWidth, int showHeight) {
        super(context);
        setBackgroundColor(0);
        setWillNotDraw(false);
        this.reportUI = reportUI;
        // saveRowColumnSizeInfo is called from inside this constructor, so an overriding subclass
        // runs it before its own field initializers and constructor body.
        initFrozenRowCol(showType, options);
        initRowColListSize(showType, options, showWidth, showHeight);
    }

    private void initFrozenRowCol(IFReportShowType showType, JSONObject options) {
        // Without options the frozen counts stay 0.
        if (options == null) {
            return;
        }
        if (showType == IFReportShowType.WRITE) {
            frozenRow = options.optInt("frozenRow", DEFAULT_VALUE);
            frozenCol = options.optInt("frozenColumn", DEFAULT_VALUE);
        } else {
            JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
            if (pageLayoutInfo != null) {
                frozenRow = pageLayoutInfo.optInt("frozenRow", DEFAULT_VALUE);
                frozenCol = pageLayoutInfo.optInt("frozenColumn", DEFAULT_VALUE);
            }
        }
    }

    //Initialize the row height and column width by the json data.
    private void initRowColListSize(IFReportShowType showType, JSONObject options, int showWidth, int showHeight) {
        // Write mode reads sizes straight from options; the other modes read them from the nested
        // pageLayoutInfo and skip sizing entirely when it is absent, which leaves scale at 1.0.
        if (showType == IFReportShowType.WRITE) {
            initEveryRowColWithHeight(options, showWidth, showHeight);
        } else {
            JSONObject pageLayoutInfo = options.optJSONObject("pageLayoutInfo");
            if (pageLayoutInfo != null) {
                initEveryRowColWithHeight(pageLayoutInfo, showWidth, showHeight);
            }
        }
    }

    /**
     * 根据json数据初始化每一列的宽度，每一行的高度
     *
     * @param pageLayoutInfo 报表格式化基本信息JSON
     */
    private void initEveryRowColWithHeight(JSONObject pageLayoutInfo, int showWidth, int showHeight) {

        JSONArray colWidthArr = pageLayoutInfo.optJSONArray("colWidth");
        JSONArray rowHeightArr = pageLayoutInfo.optJSONArray("rowHeight");
        int colCount = pageLayoutInfo.optInt("colCount");
        int rowCount = pageLayoutInfo.optInt("rowCount");

        final int colLen = colWidthArr.length();
        final int rowLen = rowHeightArr.length();

        List<Integer> colWidthList = new ArrayList<Integer>();
        // When colCount exceeds the length of the colWidth array, the missing columns repeat the
        // last listed width: widths [50, 60] with colCount 4 become 50, 60, 60, 60 before
        // conversion, and with an empty array optInt(-1) yields 0.
        for (int i = 0; i < colCount; i++) {
            if (i < colLen) {
                colWidthList.add(IFHelper.pcPix2MobilePix(getContext(), colWidthArr.optInt(i)));
            } else {
                colWidthList.add(IFHelper.pcPix2MobilePix(getContext(), colWidthArr.optInt(colLen - 1)));
            }

        }
        List<Integer> rHeightList = new ArrayList<Integer>();
        // Rows are padded the same way, each missing row taking the last listed height.
        for (int i = 0; i < rowCount; i++) {
            if (i < rowLen) {
                rHeightList.add(IFHelper.pcPix2MobilePix(getContext(), rowHeightArr.optInt(i)));
            } else {
                rHeightList.add(IFHelper.pcPix2MobilePix(getContext(), rowHeightArr.optInt(rowLen - 1)));
            }
        }

        // scaleGrid rewrites both lists in place, so the subclass receives sizes that are already
        // scaled.
        scaleGrid(colWidthList, rHeightList, showWidth, showHeight);
        saveRowColumnSizeInfo(colWidthList, rHeightList);
    }

    protected abstract void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rowHeightList);

    private void scaleGrid(List<Integer> colWidthList, List<Integer> rowHeightList, int showWidth, int showHeight) {
        if (colWidthList == null || rowHeightList == null) {
            return;
        }
        int sumWidth4Scale = 0;
        int sumHeight4Scale = 0;
        int size = colWidthList.size();
        int hSize = rowHeightList.size();
        for (int i = 0; i < size; i++) {
            sumWidth4Scale += colWidthList.get(i);
        }
        for (int i = 0; i < hSize; i++) {
            sumHeight4Scale += rowHeightList.get(i);
        }

        // Scaling happens only when the grid overflows horizontally; if the total width already
        // fits, scale stays at 1.0 and sizes are left as converted.
        if (sumWidth4Scale <= showWidth) {
            return;
        }

        // Worked case: showWidth 720 over a grid 1440 pixels wide gives scaleX 0.5.
        float scaleX = ((float) showWidth) / sumWidth4Scale;
        float scaleY = ((float) showHeight) / sumHeight4Scale;

        // A negative showHeight means no height is given, so only width fitting applies.
        if (showHeight < 0) {
            scale = scaleX;
        } else {
            // Only phones in portrait take height into account. Continuing the example with
            // showHeight 1200: a grid 1000 pixels tall scales to 500, a ratio of about 0.42, which
            // is under 0.6, so scale becomes scaleY, 1.2, and the grid grows wider than the
            // screen. A grid 2000 pixels tall gives a ratio of 0.83, so scale stays 0.5.
            if (!IFContextManager.isPad() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                float yScreenRatio = sumHeight4Scale * scaleX / showHeight;
                if (yScreenRatio > Y_SHOW_RATIO) {
                    scale = scaleX;
                } else {
                    scale = scaleY > MAX_Y_RATIO ? MAX_Y_RATIO : scaleY;
                }
            } else {
                scale = scaleX;
            }
        }

        //比例截断到两位小数
        int intScale = (int) (scale * F_100);
        setScale(intScale / F_100);

        for (int i = 0; i < size; i++) {
            // Each product is cast to int, which drops the fraction, so 101 pixels at 0.45 becomes
            // 45.
            colWidthList.set(i, (int) (colWidthList.get(i) * scale));
        }
        for (int i = 0; i < hSize; i++) {
            rowHeightList.set(i, (int) (rowHeightList.get(i) * scale));
        }

    }

    protected void createPageShowViewWithJSON(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                              JSONObject cellData, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Double taps and scale gestures on the page view are forwarded to reportUI; with no
        // reportUI, scale reports the event as not handled.
        pageViewDoubleTapListener = new IFDoubleTapListener() {
            @Override
            public void doDoubleTap(MotionEvent e) {
                if (reportUI != null) {
                    reportUI.doubleTap(e);
                }
            }

            @Override
            public boolean scale(MotionEvent event) {
                if (reportUI != null) {
                    return reportUI.scaleAction(event);
                }
                return false;
            }
        };
        // Cutting has to come before initCellsReportUI, because cutPageToItems is what clears and
        // refills allCellsTmp.
        final List<IFPageItemCaches> items = cutPageToItems(context, jsCx, parentScope, cellData, sessionID, hyperLinkDynamicHandler);
        pageView = new IFPageShowView(context, jsCx, items, pageViewDoubleTapListener);
        addView(pageView);
        initCellsReportUI();
    }

    //Set the ReportUI for cell to interact with grid.
    private void initCellsReportUI() {
        // The IFCell constructor call takes no report UI, so this pass attaches it afterwards.
        for (IFCell cell : allCellsTmp) {
            cell.setReportUI(reportUI);
        }
    }

    //分页的起始行，子类可覆盖
    protected int getStartRow() {
        // Together with getEndRow this gives the half-open range of entries in the rows array that
        // cutPageToItems walks, and by default that range is the whole array.
        return 0;
    }

    protected int getEndRow(JSONArray rows) {
        return rows.length();
    }

    protected List<IFPageItemCaches> cutPageToItems(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                                    JSONObject cellData, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Each row JSON is added to the current chunk, and currentRowToExpand keeps, over all rows
        // walked so far, the largest row + rowSpan of any accepted cell. A chunk may close only at
        // a row whose number is a multiple of ROW_IN_PAGE, or at the last entry, and only if no
        // cell spans past that row; otherwise shouldBreak defers the close to the first later row
        // where all spans have ended.
        List<List<JSONObject>> everyPages = new ArrayList<List<JSONObject>>();
        allCellsTmp.clear();
        if (cellData != null) {
            JSONArray rows = cellData.optJSONArray("rows");
            int currentRowToExpand = ZERO;

            //标识当前的这个分页块需要向下扩展
            boolean shouldBreak = false;

            List<JSONObject> tmpList = new ArrayList<JSONObject>();
            int rowIndex = getStartRow();
            final int len = getEndRow(rows);
            for (; rowIndex < len; rowIndex++) {
                JSONObject rowJSON = rows.optJSONObject(rowIndex);
                tmpList.add(rowJSON);

                JSONArray columns = rowJSON.optJSONArray("cells");
                int currentRow = rowJSON.optInt("row");

                int count = columns.length();
                for (int k = 0; k < count; k++) {
                    JSONObject singleCellData = columns.optJSONObject(k);
                    // Cells rejected by isCellNotInGrid are left out of span tracking only, and
                    // their row still goes into the chunk.
                    if (singleCellData == null || isCellNotInGrid(singleCellData)) {
                        continue;
                    }
                    int row = singleCellData.optInt("row");
                    int rowSpan = singleCellData.optInt("rowSpan");
                    currentRowToExpand = Math.max(currentRowToExpand, row + rowSpan);

                }
                // Row number 0 is a multiple of ROW_IN_PAGE, but it never closes a chunk unless it
                // is the last entry.
                if (currentRow == ZERO && rowIndex != len - 1) {
                    //第0行且不是最后一行时不分页
                    continue;
                }
                // Example with no spans over rows 0 to 250: chunks end at row 100 (rows 0-100), at
                // row 200 (rows 101-200) and at the last row, 250. If a cell at row 95 has rowSpan
                // 10, currentRowToExpand is 105, so shouldBreak is set at row 100 and the chunk
                // closes at row 104 instead, where 105 <= 104 + 1.
                if (currentRow % ROW_IN_PAGE == 0 || rowIndex == len - 1) {
                    if (currentRowToExpand <= currentRow + 1) {
                        everyPages.add(tmpList);
                        tmpList = new ArrayList<JSONObject>();
                        shouldBreak = false;
                    } else {
                        shouldBreak = true;
                    }
                } else {
                    if (shouldBreak && currentRowToExpand <= currentRow + 1) {
                        everyPages.add(tmpList);
                        tmpList = new ArrayList<JSONObject>();
                        shouldBreak = false;
                    }
                }

            }
        }
        // One cache is made per chunk, in chunk order, and with no cellData the result is an empty
        // list.
        List<IFPageItemCaches> itemCaches = new ArrayList<IFPageItemCaches>();
        final int size = everyPages.size();
        for (int i = 0; i < size; i++) {
            itemCaches.add(createPageItemCaches(context, jsCx, parentScope, everyPages.get(i), sessionID, hyperLinkDynamicHandler));
        }
        return itemCaches;
    }

    protected JSONObject removeFrozenText(JSONObject cellJSON) {
        return cellJSON;
    }

    protected IFPageItemCaches createPageItemCaches(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                                    List<JSONObject> pageJSON, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        IFPageItemCaches itemCaches = new IFPageItemCaches();
        if (reportUI != null) {
            itemCaches.setEntryinfoid(reportUI.getEntryinfoid());
        }

        if (pageJSON != null) {

            // Vertical offsets are relative to the page: the offset of the chunk's first row is
            // subtracted from every cell's top and bottom, so each page starts at y 0, while
            // horizontal offsets stay grid-wide.
            int fromHeight = rowHeightList.getRangeValueFromZero(pageJSON.get(0).optInt("row"));
            final int len = pageJSON.size();
            for (int i = 0; i < len; i++) {
                JSONArray columns = pageJSON.get(i).optJSONArray("cells");
                int count = columns.length();
                for (int k = 0; k < count; k++) {
                    JSONObject singleCellData = columns.optJSONObject(k);
                    if (singleCellData == null) {
                        continue;
                    }
                    //每页第一格进行特殊处理
                    if ((k == 0) && i == 0) {
                        singleCellData = removeFrozenText(singleCellData);
                    }

                    int col = singleCellData.optInt("col");
                    int row = singleCellData.optInt("row");

                    int top = rowHeightList.getRangeValueFromZero(row) - fromHeight;
                    // Bottom and right are the offsets of row + rowSpan and col + colSpan, so a
                    // cell at col 2 with colSpan 3 runs from the offset of column 2 to that of
                    // column 5.
                    int bottom = rowHeightList.getRangeValueFromZero(row + singleCellData.optInt("rowSpan")) - fromHeight;
                    Rect rect = new Rect(columnWidthList.getRangeValueFromZero(col), top,
                            columnWidthList.getRangeValueFromZero(col + singleCellData.optInt("colSpan")), bottom);

                    // A chart cell becomes only a JSON option in the cache, an HTML cell gets both
                    // a web view cache entry and an IFCell, and any other cell gets just an
                    // IFCell; only the two IFCell paths add to allCellsTmp.
                    if ((IFCellContentFactory.isChartCell(singleCellData))) {
                        itemCaches.addChartOption(createIFChart(singleCellData, sessionID, rect));
                    } else if (IFCellContentFactory.isShowAsHTML(singleCellData)) {
                        itemCaches.addCellWebView4Html(new IFCell4WebViewCache(rect, singleCellData));
                        IFCell cell = new IFCell(context, jsCx, parentScope, singleCellData, rect, sessionID, getScale(), hyperLinkDynamicHandler);
                        itemCaches.addCell(cell);
                        allCellsTmp.add(cell);
                    } else {
                        IFCell cell = new IFCell(context, jsCx, parentScope, singleCellData, rect, sessionID, getScale(), hyperLinkDynamicHandler);
                        itemCaches.addCell(cell);
                        allCellsTmp.add(cell);
                    }

                }

            }
            initItemCacheWidthHeight(pageJSON, itemCaches);
        }
        return itemCaches;
    }

    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches) {
        if (!pageJSON.isEmpty()) {
            int firstRow = pageJSON.get(0).optInt("row");
            // endRow is one past the last row number, so the page height is getRangeValue from the
            // first row number to one past the last, and every page gets the same gridWidth.
            int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;
            itemCaches.setItemHeight(rowHeightList.getRangeValue(firstRow, endRow));
            itemCaches.setItemWidth(gridWidth);
        }
    }

    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        return false;
    }


    /**
     * 返回图表对应的JSONObject
     */
    protected JSONObject createIFChart(JSONObject jsonObject, String sessionid, Rect rect) {
        // The chart options are the cell's nested value object, which is updated in place with the
        // cell rectangle and session id and returned as that same object; a JSONException is only
        // logged, leaving any keys already written.
        JSONObject options = jsonObject.optJSONObject("value");
        try {
            options.put("startX", rect.left);
            options.put("startY", rect.top);
            options.put("chartWidth", rect.width());
            options.put("chartHeight", rect.height());
            options.put("sessionid", sessionid);
        } catch (JSONException e) {
            IFLogger.error("Error in createIFChart");
        }

        return options;
    }


    public void initReportWidgetName(String reportWidgetName) {
        // This setter and the next two only reach cells already in allCellsTmp, so they take
        // effect only after createPageShowViewWithJSON has built the cells, and chart cells are
        // never touched.
        for (IFCell cell : allCellsTmp) {
            cell.setCurrentReportWidgetName(reportWidgetName);
        }
    }

    public void setSheetName(String sheetName) {
        for (IFCell cell : allCellsTmp) {
            cell.setSheetName(sheetName);
        }
    }

    public void setReportId(String reportName, int entryInfoId) {
        for (IFCell cell : allCellsTmp) {
            cell.setReportId(reportName, entryInfoId);
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public IFDoubleTapListener getPageViewDoubleTapListener() {
        return pageViewDoubleTapListener;
    }

    public void resetCurrentScale(float endScale) {
        // Until createPageShowViewWithJSON has created pageView, this method and the next two do
        // nothing.
        if (pageView != null) {
            pageView.resetCurrentScale(endScale);
        }
    }

    public void setScrollListener(AbsListView.OnScrollListener onScrollListener) {
        if (pageView != null) {
            pageView.setOnScrollListener(onScrollListener);
        }
    }

    //刷新界面
    public void refreshUI() {
        // The adapter must be an IFPageShowAdapter, or the cast throws ClassCastException.
        if (pageView != null) {
            ((IFPageShowAdapter) pageView.getAdapter()).notifyDataSetChanged();
        }
    }

}
