/*
 * Base view for one page. initParas reads the page JSON, and initWidget then dispatches to the
 * view or write layout, which builds the grid through initAllTypeGrid. The grid, the session id
 * and the page numbers are then shared by paging, zoom and the fill-in actions. Fill-in values are
 * either verified and submitted to the server in two requests that reuse one parameter map, or
 * stored locally under a name. Both paths clear the edited flag on success, and needSubmit reads
 * that flag.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFWriteDataNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * One loaded page (or sheet, when filling in) of a report: it builds the grid from the page JSON,
 * puts it into the page body, zooms it, and verifies, submits or keeps the filled-in values.
 * Subclasses lay out the toolbars for pad and phone.
 */
public abstract class IFReportUI extends LinearLayout {

    /**
     * The request op and the two commands that doSubmit sends in order: verify first, then submit.
     */
    public static final String WRITE_OP = "fr_write";
    public static final String VERIFY_CMD = "verify";
    public static final String SUBMIT_CMD = "submit";

    /**
     * The pinch zoom bounds, relative to the grid's fitted scale of 1.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3f;
    /**
     * A double tap toggles between this scale and 1.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Stays VIEW unless set otherwise. It picks the write or view layout in initWidget and decides
     * whether needSubmit can ever be true.
     */
    protected IFReportShowType showType = IFReportShowType.VIEW;
    protected String sessionID;
    protected JSONObject pageContent;
    protected boolean showToolbar;
    protected IFNodeType nodeType = IFNodeType.CPT;
    /**
     * 1-based, as in the "currentPage" key.
     */
    protected int curPageIndex = 1;
    protected int totalPages = 1;
    /**
     * The size the grid is fitted into; the caller passes the container size or the screen size.
     */
    protected int pageWidth;
    protected int pageHeight;
    protected String nodeTitle;
    protected ActionBar actionBar4Report;
    protected Operator operator;
    /**
     * These containers are created only when still null in initAllTypeGrid, so a subclass may
     * create and place them beforehand.
     */
    protected LinearLayout sub;
    protected LinearLayout frozenColLayout;
    protected IFReportMainBasePage mainBasePage;
    protected IFHorizontalScrollView horizontalScrollView;
    protected IFGrid grid;

    private int entryInfoID;
    private String reportlet;
    private int entryId = -1;
    private String currentJSCell;
    /**
     * Set by cell edits, and cleared by a successful submit or a temp save.
     */
    private boolean edited = false;
    /**
     * The finger distance when a pinch began. A value of 0 means no pinch is in progress, which
     * stops ACTION_MOVE from zooming.
     */
    private float zoomStartDistance;
    private float zoomStartScale = 1;

    public IFReportUI(Context context, int entryInfoID, int pageWidth, int pageHeight) {
        super(context);
        this.entryInfoID = entryInfoID;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        setOrientation(VERTICAL);
    }

    /**
     * Reads the page JSON: the page itself (or its "pageContent"), "showToolbar", "nodeType",
     * "reportTotalPage", "currentPage" (1-based) and "title".
     */
    protected void initParas(JSONObject json) {
        // When the JSON nests the cells under "pageContent" that object is used; otherwise the
        // whole object is the content.
        pageContent = json.has("pageContent") ? json.optJSONObject("pageContent") : json;
        showToolbar = json.optBoolean("showToolbar");
        if (json.has("nodeType")) {
            nodeType = IFNodeType.parse(json.optInt("nodeType"));
        }
        // Clamped to at least 1, so a missing or zero total still gives one page.
        totalPages = Math.max(1, json.optInt("reportTotalPage", 1));
        // Unlike the total, the current page is not clamped.
        curPageIndex = json.optInt("currentPage", 1);
        nodeTitle = json.optString("title");
    }

    protected abstract void initActionBar(Context context);

    protected abstract void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                           String sessionID, IFHyperLinkDynamicHandler handler);

    protected abstract void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                            String sessionID, IFHyperLinkDynamicHandler handler);

    public abstract IFToolBar getBottomPhoneBar();

    public abstract View getTitleUI();

    protected void initWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                              String sessionID, IFHyperLinkDynamicHandler handler) {
        if (showType == IFReportShowType.WRITE) {
            initUiWhenWrite(context, cx, scope, sessionID, handler);
        } else {
            initUiWhenView(context, cx, scope, sessionID, handler);
        }
    }

    /**
     * Builds the grid of the page and puts it into the page body: grid in sub, sub in the
     * horizontal scroller, the scroller (after the frozen columns) in mainBasePage, mainBasePage
     * in this view.
     *
     * @param layout  the layout info (the grid reads it from content)
     * @param content the cells: in view mode the page's "detail" entry, which holds
     *                "pageLayoutInfo"; in write mode the page itself
     */
    protected void initAllTypeGrid(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                   JSONObject layout, JSONObject content, String sessionID,
                                   IFHyperLinkDynamicHandler handler) {
        // The grid gets this view as its owner, and the page size to fit into.
        grid = new IFGrid(context, showType, content, this, pageWidth, pageHeight);
        grid.createPageShowViewWithJSON(context, cx, scope, content, sessionID, handler);
        grid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (sub == null) {
            sub = new LinearLayout(context);
            sub.setOrientation(VERTICAL);
        }
        if (frozenColLayout == null) {
            frozenColLayout = new LinearLayout(context);
        }
        if (mainBasePage == null) {
            mainBasePage = new IFReportMainBasePage(context);
            mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (horizontalScrollView == null) {
            horizontalScrollView = new IFHorizontalScrollView(context);
            horizontalScrollView.setFillViewport(true);
        }
        // The nesting is built from the inside out. The frozen columns are added before the
        // scroller so they stay on the left, and the scroller takes the remaining width through
        // weight 1.
        sub.addView(grid);
        horizontalScrollView.addView(sub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainBasePage.addView(frozenColLayout);
        mainBasePage.addView(horizontalScrollView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(mainBasePage);
    }

    /**
     * Tells the cells which sheet they belong to: page k of a fill-in report is sheet k - 1.
     */
    protected void setReportIndex4Grid() {
        if (grid != null) {
            grid.setReportIndex(curPageIndex);
        }
    }

    protected void refreshLayoutParams() {
    }

    protected boolean isOrientationPortrait() {
        return true;
    }

    public IFGrid getGrid() {
        return grid;
    }

    /**
     * The 0-based sheet of this page, as the submit XML and the cells name it.
     */
    public int getReportIndex() {
        // Page 1 gives 0 and page 3 gives 2; an index of 0 or below still gives 0.
        return Math.max(0, curPageIndex - 1);
    }

    public int getEntryinfoid() {
        return entryInfoID;
    }

    /**
     * The report's path and entry id, for the cells' editors and for keeping filled-in values.
     */
    public void setReportlet(String reportlet, int entryId) {
        this.reportlet = reportlet;
        this.entryId = entryId;
        if (grid != null) {
            // The grid is given the entry info id, not the entry id kept here. Before the grid
            // exists, only the fields are set.
            grid.setReportId(reportlet, entryInfoID);
        }
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void initWidgetNames(String widgetName) {
        if (grid != null) {
            grid.initReportWidgetName(widgetName);
        }
    }

    public void setCurrentJSCell(String cell) {
        this.currentJSCell = cell;
    }

    /**
     * Hands an edited value to the cell at col,row (which checks it and updates the cells that
     * depend on it); the page then counts as changed.
     */
    public void getSubmitResult(int reportIndex, int row, int col, String value, String realValue, String type) {
        if (grid == null) {
            return;
        }
        IFCell cell = grid.getCell(col, row);
        if (cell == null) {
            // A missing cell is logged by its column-row name and sheet, and the edited flag is
            // left as it was.
            IFLogger.error("No cell at " + IFColumnRow.getStringWithColRow(col, row) + " in sheet " + reportIndex);
            return;
        }
        cell.getSubmitResult(value, realValue, grid);
        edited = true;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * True while a fill-in page has values changed since it was loaded or submitted.
     */
    public boolean needSubmit() {
        return showType == IFReportShowType.WRITE && edited;
    }

    public void doBack() {
        ((Activity) getContext()).onBackPressed();
    }

    public void doubleTap(MotionEvent e) {
        if (grid != null) {
            // Above scale 1 it returns to 1, otherwise it zooms to 2; after a pinch to 1.5, for
            // example, a double tap gives 1.
            grid.resetCurrentScale(grid.getCurrentScale() > 1 ? 1 : DOUBLE_TAP_SCALE);
        }
    }

    /**
     * A two-finger pinch: the page zooms by the change of the fingers' distance since they came
     * down, between half and three times the fitted size.
     */
    public boolean scaleAction(MotionEvent event) {
        if (grid == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger coming down records the start distance and the current scale, so
                // the zoom is relative to where the pinch began.
                zoomStartDistance = IFMotionEventHelper.get2PointerDistance(event);
                zoomStartScale = grid.getCurrentScale();
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = IFMotionEventHelper.get2PointerDistance(event);
                if (zoomStartDistance > 0 && distance > 0) {
                    // Starting at scale 1 with fingers 200px apart, moving to 300px gives 1.5, and
                    // moving to 700px gives 3.5, which is clamped to 3.
                    float scale = zoomStartScale * distance / zoomStartDistance;
                    grid.resetCurrentScale(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)));
                }
                return true;
            default:
                // Any other action ends the pinch. Every event counts as handled while a grid
                // exists.
                zoomStartDistance = 0;
                return true;
        }
    }

    /**
     * Checks every cell's value against its rule; when all pass, the page's values go to the
     * server to be verified, and when that succeeds, to be submitted.
     */
    public void doSubmit() {
        if (grid == null) {
            return;
        }
        // The local rule check comes first: on an error the grid is redrawn, the message is shown,
        // and nothing is sent.
        String error = grid.getErrorMsg();
        if (IFStringUtils.isNotEmpty(error)) {
            grid.refreshUI();
            IFUIMessager.error(getContext(), error);
            return;
        }
        List<IFWriteDataNode> sList = new ArrayList<IFWriteDataNode>();
        // Collects the page's values into sList.
        grid.checkSubmitData(sList);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", sessionID);
        // The XML covers only this page's 0-based sheet.
        params.put("reportXML", IFUtils.getReportXML(sList, getReportIndex()));
        params.put("cutPage", "false");
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), WRITE_OP, VERIFY_CMD, params, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                // The verify result is read from the last element of the response array, under
                // "fr_verifyinfo". A missing object counts as a failure.
                JSONObject info = lastObject(data, "fr_verifyinfo");
                if (info != null && info.optBoolean("success")) {
                    // The same params map goes to submit, so verify and submit send identical
                    // data.
                    submit(params);
                } else {
                    IFUIMessager.error(getContext(), info == null ? "校验失败" : info.optString("message", "校验失败"));
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.error(getContext(), "网络异常");
            }
        });
    }

    private void submit(Map<String, String> params) {
        IFNetworkHelper.loadJSONArrayAsync(IFContextManager.getCurrentUrl(), WRITE_OP, SUBMIT_CMD, params, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                JSONObject info = lastObject(data, "fr_submitinfo");
                if (info != null && info.optBoolean("success")) {
                    // Only a successful submit clears edited, so after a failed one needSubmit
                    // stays true.
                    edited = false;
                    IFUIMessager.toast(getContext(), info.optString("message", "提交成功"), 1000);
                } else {
                    IFUIMessager.error(getContext(), info == null ? "提交失败" : info.optString("message", "提交失败"));
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.error(getContext(), "网络异常");
            }
        });
    }

    /**
     * Returns null for a null or empty array, a last element that is not an object, or a missing
     * key; callers treat null as failure.
     */
    private static JSONObject lastObject(JSONArray array, String key) {
        if (array == null || array.length() == 0) {
            return null;
        }
        JSONObject last = array.optJSONObject(array.length() - 1);
        return last == null ? null : last.optJSONObject(key);
    }

    /**
     * Asks for a name, then keeps the page's values (the submit XML and the values by cell) in
     * temp storage, to be submitted later from the temp storage page.
     */
    public void doSaveTempData(final Context context) {
        if (grid == null) {
            return;
        }
        // The default name is the title and a space followed by the current time to the minute; an
        // empty title gives the time alone. The one-element final array can be read inside the
        // click handler.
        final String[] input = {(IFStringUtils.isEmpty(nodeTitle) ? "" : nodeTitle + " ")
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())};
        IFUIMessager.inputOperation(context, "暂存", "请输入名称", input, "保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                // Saves whatever input[0] holds when the save button is pressed.
                saveTempData(context, input[0]);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        });
    }

    /**
     * grid must not be null; this is called only from doSaveTempData after its null check.
     */
    private void saveTempData(Context context, String title) {
        List<IFWriteDataNode> sList = new ArrayList<IFWriteDataNode>();
        grid.checkSubmitData(sList);
        JSONObject tempData = new JSONObject();
        JSONArray errors = new JSONArray();
        try {
            tempData.put("reportXML", IFUtils.getReportXML(sList, getReportIndex()));
            tempData.put("data", IFUtils.list2JSONArray(sList));
            // Unlike doSubmit, rule errors do not stop the save; they are stored with the data as
            // a JSON array of messages.
            String error = grid.getErrorMsg();
            if (IFStringUtils.isNotEmpty(error)) {
                errors.put(error);
            }
        } catch (Exception e) {
            // A failure while building leaves tempData partly filled, and it is saved anyway.
            IFLogger.error(e.getMessage());
        }
        IFCacheManager cacheManager = new IFCacheManager(context);
        // Stored under server URL, user, reportlet, entry id and title.
        // IFReportContentUI.readTempData reads it back by URL, user, entry id and title, and takes
        // its "data" array.
        cacheManager.insertTempStorageData(context, IFContextManager.getCurrentUrl(), IFContextManager.getCurrentUser(),
                reportlet, String.valueOf(entryId), title, errors.toString(), tempData.toString());
        cacheManager.closeDB();
        // A temp save counts as saved, so needSubmit becomes false even though nothing was
        // submitted.
        edited = false;
        IFUIMessager.toast(context, "暂存成功", 1000);
    }
}
