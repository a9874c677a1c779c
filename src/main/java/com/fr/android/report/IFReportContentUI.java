/*
 * Loads one report entry and switches between its parameter panel and its pages inside a single
 * frame. startLoad fetches the entry JSON, or reads the cached copy when offline. loadEntrySuccess
 * then records the session id, the sheet count and whether a panel is needed. It either builds the
 * panel, whose onOK hands back page 1, or calls loadPage(1) itself. loadPage fetches a page or
 * sheet, and showPage replaces the current IFReportUI with a new one built from it. The toolbar
 * calls back in through the operator field, and the activity forwards editor and activity results
 * into the methods near the end.
 */
package com.fr.android.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFGeneralUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.Operator;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFWriteDataNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Loads a report and holds what shows it: the entry (session, parameter panel), then each page
 * (view) or sheet (fill-in) as an IFReportUI. It is the report activity's content view, with the
 * id 999 that the cell editors are put into, and it carries out the toolbar's actions.
 */
public class IFReportContentUI extends FrameLayout implements SelectListener {

    public static final int CONTAINER_ID = 999;

    private IFReportActivity activity;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable scope;
    /**
     * The entry request's parameters, sent unchanged by startLoad. Whether they hold "id" or
     * "reportlet" decides the request's op and cmd and the first value of reportlet.
     */
    private Map<String, String> parameters;
    private IFReportShowType showType;
    private String title;
    private String reportlet;
    /**
     * Taken from the entry response and passed with every page, hyperlink and submit request. It
     * stays null until loadEntrySuccess has run.
     */
    private String sessionID;
    /**
     * The number of entries in "sheets", or 0 when that key is absent. A positive count switches
     * loadPage to sheet indexing in write mode, and lets showPage fill in a missing total.
     */
    private int sheetCount;
    /**
     * True only when the entry has "parameter" and "isShowWindow" is true. It also decides whether
     * the toolbar's filter button is hidden.
     */
    private boolean hasParameter;
    private IFParameterUI parameterUI;
    private IFReportUI reportUI;
    /**
     * The last page JSON shown, kept so that reshowPage can rebuild the same page at a new size.
     */
    private JSONObject currentPage;
    /**
     * Used once: showPage applies it to the first page that has a grid, then clears it so later
     * pages keep their own values.
     */
    private List<IFWriteDataNode> writeData;

    /**
     * Routes the toolbar's actions back into this view; each new IFReportUI receives it through
     * setOperator in showPage.
     */
    private Operator operator = new Operator() {
        @Override
        public void doFilter() {
            showParameterUI();
        }

        @Override
        public void doCollection() {
            collect();
        }

        @Override
        public void showPages() {
            choosePage();
        }

        @Override
        public void doLastPage() {
            // Page 1 has no previous page; on page 3, for example, this loads page 2.
            if (reportUI != null && reportUI.getCurPageIndex() > 1) {
                loadPage(reportUI.getCurPageIndex() - 1);
            }
        }

        @Override
        public void doNextPage(int pageCount) {
            // pageCount comes from the toolbar, so on the last page nothing is loaded.
            if (reportUI != null && reportUI.getCurPageIndex() < pageCount) {
                loadPage(reportUI.getCurPageIndex() + 1);
            }
        }
    };

    /**
     * @param parameters what the entry request sends: "id" for an entry of the main page, or
     *                   "reportlet" and the link's parameters for a hyperlink
     */
    public IFReportContentUI(IFReportActivity activity, org.mozilla.javascript.Context jsCx, Scriptable scope,
                             Map<String, String> parameters, IFReportShowType showType, String title) {
        super(activity);
        this.activity = activity;
        this.jsCx = jsCx;
        this.scope = scope;
        this.parameters = parameters;
        this.showType = showType;
        this.title = title;
        // A hyperlink names its own reportlet. An entry from the main page falls back to the title
        // until the entry response supplies one.
        this.reportlet = parameters.containsKey("reportlet") ? parameters.get("reportlet") : title;
        setId(CONTAINER_ID);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Values kept in temp storage, put back into the cells once the page is shown.
     */
    public void setWriteData(List<IFWriteDataNode> writeData) {
        this.writeData = writeData;
    }

    /**
     * Asks for the entry (offline or from temp storage: the copy kept when it was last opened).
     */
    public void startLoad() {
        // Offline, or when reopened from temp storage, the entry comes from the activity's cache
        // instead of the network. With nothing cached, only the no-offline notice is shown.
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            JSONObject cached = activity.getBaseViewCacheValue().getContentJSON();
            if (cached == null) {
                IFUIHelper.showNoOffLine(activity);
                return;
            }
            loadEntrySuccess(cached);
            return;
        }
        // Only an entry from the main page, which carries "id", uses the fs_main/entry_report
        // request. A hyperlink sends empty op and cmd together with its parameters.
        String op = parameters.containsKey("id") ? "fs_main" : "";
        String cmd = parameters.containsKey("id") ? "entry_report" : "";
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getCurrentUrl(), op, cmd, parameters,
                new CallbackWithCancel<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (data == null) {
                            return;
                        }
                        // The entry is cached before it is used, so a later offline or temp-page
                        // open can replay it through loadEntrySuccess.
                        activity.getBaseViewCacheValue().setContentJSON(data);
                        loadEntrySuccess(data);
                    }

                    @Override
                    public void loadFail() {
                        // A failed entry load leaves nothing to show, so dismissing the message
                        // also closes the activity.
                        IFUIMessager.operation(activity, "网络异常", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFUIMessager.dismiss();
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void loadCancel() {
                        // Cancelling the wait dialog closes the activity as well.
                        activity.finish();
                    }
                }, activity);
    }

    private void loadEntrySuccess(JSONObject data) {
        // A non-empty "message" is shown as an error, and no session, panel or page is set up.
        String message = data.optString("message");
        if (IFStringUtils.isNotEmpty(message)) {
            IFUIMessager.error(activity, message);
            return;
        }
        sessionID = data.optString("sessionid");
        // The session is also published through IFContextManager, so requests built elsewhere use
        // the same one.
        IFContextManager.setCurrentSessionid(sessionID);
        if (IFStringUtils.isNotEmpty(data.optString("reportlet"))) {
            reportlet = data.optString("reportlet");
        }
        JSONArray sheets = data.optJSONArray("sheets");
        sheetCount = sheets == null ? 0 : sheets.length();
        // A "parameter" entry alone is not enough: unless "isShowWindow" is true, the report goes
        // straight to page 1 and the filter stays hidden.
        hasParameter = data.has("parameter") && data.optBoolean("isShowWindow");
        activity.getBaseViewCacheValue().setHasParameterUI(hasParameter);
        if (hasParameter) {
            // The panel's JSON is cached for later offline use.
            activity.getBaseViewCacheValue().setParaJSON(data);
            initParameterUI(data);
        } else {
            // Without a panel, the script scope's global object is still set up before page 1 is
            // built.
            IFGeneralUtils.initJSGlobalObjectWithoutParameterUI(scope, activity.getGlobalObject());
            loadPage(1);
        }
    }

    /**
     * Builds the parameter panel. Without "delay", valid defaults load the report at once and
     * the panel shows only when they are not valid.
     */
    private void initParameterUI(JSONObject data) {
        String url = IFContextManager.getCurrentUrl();
        // The pad and phone panels take the same arguments; only the pad one is also registered on
        // the form object below.
        if (IFContextManager.isPad()) {
            parameterUI = new IFParameterUI4Pad(activity, jsCx, scope, data, url, showType, activity.getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(activity, jsCx, scope, data, url, showType, activity.getEntryID());
        }
        // The panel calls back onOK and onCancel on this view.
        parameterUI.setSelectListener(this);
        parameterUI.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // doClick runs in both branches of this path. The panel is added as a child only when
        // checkValid fails.
        if (!data.optBoolean("delay")) {
            if (!parameterUI.checkValid()) {
                addView(parameterUI);
            }
            parameterUI.doClick();
        } else {
            addView(parameterUI);
        }
        // This runs after the panel is built, because the global object is given the panel.
        IFGeneralUtils.initJSGlobalObject(scope, parameterUI, activity.getGlobalObject());
        if (IFContextManager.isPad()) {
            activity.getFormObject().setParameterUI((IFParameterUI4Pad) parameterUI);
        }
        // Runs last, after the panel has been wired into the scope and the form object.
        parameterUI.doAfterInitial();
    }

    private void showParameterUI() {
        if (parameterUI == null) {
            IFUIMessager.toast(activity, "没有参数界面", 1000);
            return;
        }
        // Removing first stops addView from throwing when the panel is already a child, and the
        // re-add puts it above the page.
        removeView(parameterUI);
        addView(parameterUI);
    }

    /**
     * The parameter panel has loaded the first page with its values.
     */
    @Override
    public void onOK(JSONObject pageJSON) {
        // showPage is called directly with index 1, so no request is made here.
        removeView(parameterUI);
        showPage(pageJSON, 1);
    }

    @Override
    public void onCancel() {
        removeView(parameterUI);
        // Cancelling before any page was shown leaves nothing to display, so the activity closes;
        // otherwise the current page stays.
        if (reportUI == null) {
            activity.finish();
        }
    }

    /**
     * Loads page (view) or sheet (fill-in) k, 1-based.
     */
    public void loadPage(final int pageIndex) {
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            // Offline there is only the cached first page, so every index shows that same JSON,
            // labelled with the requested index.
            showPage(activity.getBaseViewCacheValue().getShowValueJSON2OffLine(), pageIndex);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", sessionID);
        // Fill-in reports with sheets are addressed by a 0-based "reportIndex", all others by a
        // 1-based "pn". For page 2, a three-sheet fill-in sends reportIndex "1", while a view
        // sends pn "2".
        if (showType == IFReportShowType.WRITE && sheetCount > 0) {
            params.put("reportIndex", (pageIndex - 1) + "");
        } else {
            params.put("pn", pageIndex + "");
        }
        String op = showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
        String cmd = showType == IFReportShowType.WRITE ? "read_by_json" : "json";
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getCurrentUrl(), op, cmd, params,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject page) {
                        if (page == null) {
                            return;
                        }
                        // Only page 1 is cached, which matches what the offline branch above
                        // replays.
                        if (pageIndex == 1) {
                            activity.getBaseViewCacheValue().setShowValueJSON2OffLine(page);
                        }
                        showPage(page, pageIndex);
                    }

                    @Override
                    public void loadFail() {
                        // Unlike a failed entry load, a failed page load keeps the current page
                        // and the activity open.
                        IFUIMessager.error(activity, "网络异常");
                    }
                }, activity);
    }

    /**
     * Shows a loaded page: a new IFReportUI for pad or phone in place of the last one.
     */
    private void showPage(JSONObject page, int pageIndex) {
        // A null page here can only come from an empty offline cache.
        if (page == null) {
            IFUIHelper.showNoOffLine(activity);
            return;
        }
        try {
            // The sheet count fills a missing total so paging covers every sheet. A failed put is
            // only logged, and the page is shown with what it has.
            if (!page.has("reportTotalPage") && sheetCount > 0) {
                page.put("reportTotalPage", sheetCount);
            }
            // IFReportUI.initParas reads these keys back, which is how the new view learns its own
            // index, title and mode.
            page.put("currentPage", pageIndex);
            page.put("title", title);
            page.put("showType", showType.toInt());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        currentPage = page;
        // Only one IFReportUI is a child at a time.
        if (reportUI != null) {
            removeView(reportUI);
        }
        // Before the first layout pass the view has no size, so the screen size is used instead.
        int width = getWidth() > 0 ? getWidth() : IFContextManager.getScreenWidth(activity);
        int height = getHeight() > 0 ? getHeight() : IFContextManager.getScreenHeight(activity);
        // The page's offline data (its charts, its widgets' items) is kept under the entry's row.
        int entryInfoID = IFLoginInfo.getEntryInfoIdInTable(activity.getEntryID());
        if (IFContextManager.isPad()) {
            IFEntryNode node = activity.getNode();
            // A missing node counts as not a favourite.
            boolean favourite = node != null && IFLocalHistory.getFavourite().contains(node);
            reportUI = new IFReportUI4Pad(activity, jsCx, scope, page, sessionID, showType, favourite, activity,
                    entryInfoID, width, height);
        } else {
            reportUI = new IFReportUI4Phone(activity, jsCx, scope, page, sessionID, activity, entryInfoID,
                    width, height);
        }
        reportUI.setOperator(operator);
        reportUI.setReportlet(reportlet, activity.getEntryID());
        IFToolBar bar = reportUI.getBottomPhoneBar();
        if (bar != null) {
            // The filter is hidden when there is no panel for it to open.
            bar.hideFilter(!hasParameter);
        }
        // Index 0 keeps the page underneath a parameter panel that showParameterUI adds later.
        addView(reportUI, 0);
        // Kept values need a grid; when this page has none, writeData stays pending for the next
        // page shown.
        if (writeData != null && reportUI.getGrid() != null) {
            reportUI.getGrid().setWidgetData(writeData);
            writeData = null;
        }
    }

    /**
     * Shows the current page again, e.g. at the new size after the screen turned.
     */
    public void reshowPage() {
        if (currentPage != null && reportUI != null) {
            // The index is taken from the current view, so the rebuilt page keeps its place in
            // paging.
            showPage(currentPage, reportUI.getCurPageIndex());
        }
    }

    private void choosePage() {
        if (reportUI == null) {
            return;
        }
        // totalPages is at least 1 (see initParas), so the list is never empty; item i loads page
        // i + 1.
        int total = reportUI.getTotalPages();
        String[] items = new String[total];
        for (int i = 0; i < total; i++) {
            items[i] = "第" + (i + 1) + "页";
        }
        new AlertDialog.Builder(activity).setTitle("页码").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is 0-based, so the first item loads page 1.
                loadPage(which + 1);
            }
        }).show();
    }

    private void collect() {
        IFEntryNode node = activity.getNode();
        if (node == null || reportUI == null) {
            return;
        }
        try {
            // This toggles the state: a node already among the favourites is removed, any other
            // node is added. The bar is passed along with the new state.
            node.setFavorite(!IFLocalHistory.getFavourite().contains(node), activity, reportUI.getBottomPhoneBar());
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Reloads the report with the parameters a hyperlink carries.
     */
    public void doHyperLinkDynamic(String paras) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        // The hyperlink's parameters are sent as one string under "__parameters__" for the current
        // session. Once the request succeeds the report restarts at page 1, and the response text
        // is not used.
        map.put("__parameters__", paras);
        IFNetworkHelper.loadTextString(IFContextManager.getCurrentUrl(), "fr_dialog", "parameters_d", map, new Callback<String>() {
            @Override
            public void load(String data) {
                loadPage(1);
            }

            @Override
            public void loadFail() {
                IFUIMessager.error(activity, "网络异常");
            }
        });
    }

    /**
     * A cell editor was left with its value.
     */
    public void onFragReturn(int reportIndex, int col, int row, IFParaBaseEditor editor) {
        if (reportUI != null) {
            // The arguments are passed in (row, col) order to match IFReportUI.getSubmitResult.
            // The editor supplies the shown value, the real value and the type.
            reportUI.getSubmitResult(reportIndex, row, col, editor.getValue(), editor.getRealValue(), editor.getType());
        }
    }

    /**
     * A parameter editor of the panel was left with its value; reqCode is its index plus 10.
     */
    public void getResult(int reqCode, String value, String realValue) {
        if (parameterUI != null) {
            parameterUI.getResult(reqCode, value, realValue);
        }
    }

    /**
     * An activity started by a cell (the picture chooser, request 200) came back with a value:
     * extras row, col, value and realValue (the uploaded pictures' ids).
     */
    public void doSubmitWhenCellEditEnd(int reqCode, int resCode, Intent data) {
        // Nothing happens unless a page with a grid is shown.
        if (data == null || reportUI == null || reportUI.getGrid() == null) {
            return;
        }
        // A result without "col" came from a parameter editor rather than a cell, so it goes to
        // the panel with its request code.
        if (!data.hasExtra("col")) {
            if (parameterUI != null) {
                parameterUI.getResult(reqCode, data.getStringExtra("value"), data.getStringExtra("realValue"));
            }
            return;
        }
        IFGrid grid = reportUI.getGrid();
        // Missing col or row extras become -1.
        IFCell cell = grid.getCell(data.getIntExtra("col", -1), data.getIntExtra("row", -1));
        if (cell != null) {
            String realValue = data.getStringExtra("realValue");
            // A missing realValue is passed as an empty string. The page is then marked edited, so
            // needSubmit reports it.
            cell.getSubmitResult(reqCode, data.getStringExtra("value"), realValue == null ? "" : realValue, grid);
            reportUI.setEdited(true);
        }
    }

    /**
     * An editor activity was cancelled: the cell at the returned col and row goes back to its
     * normal look and the grid is redrawn. Missing data, page or grid is ignored.
     */
    public void doEditCancelWhenCellEditCancelBack(int reqCode, int resCode, Intent data) {
        if (data == null || reportUI == null || reportUI.getGrid() == null) {
            return;
        }
        IFCell cell = reportUI.getGrid().getCell(data.getIntExtra("col", -1), data.getIntExtra("row", -1));
        if (cell != null) {
            cell.restoreNormalEdit();
            reportUI.getGrid().refreshUI();
        }
    }

    /**
     * A screen that chose new parameters came back (request 21, result 1) with "result".
     */
    public void reloadJSONWithResult(int reqCode, int resCode, Intent data) {
        // A non-empty result reloads through the hyperlink route with the new parameters; anything
        // else just reloads the current page.
        String result = data == null ? null : data.getStringExtra("result");
        if (IFStringUtils.isNotEmpty(result)) {
            doHyperLinkDynamic(result);
        } else if (reportUI != null) {
            loadPage(reportUI.getCurPageIndex());
        }
    }

    public void doWhenResume() {
        if (reportUI != null && reportUI.getGrid() != null) {
            // Only redraws the grid; nothing is reloaded.
            reportUI.getGrid().refreshUI();
        }
    }

    /**
     * The pad keeps its toolbar in the action bar; the phone hides the action bar.
     */
    public boolean canShowActionBar() {
        return IFContextManager.isPad();
    }

    public int getEntryID() {
        return activity.getEntryID();
    }

    public IFReportUI getReportUI() {
        return reportUI;
    }

    /**
     * The values a kept fill-in holds, read from temp storage by entry and title.
     */
    public static List<IFWriteDataNode> readTempData(android.content.Context context, int entryId, String title) {
        // Always returns a list, which is empty when nothing is stored or the stored text fails to
        // parse.
        List<IFWriteDataNode> nodes = new ArrayList<IFWriteDataNode>();
        IFCacheManager cacheManager = new IFCacheManager(context);
        // The stored text is looked up by server URL, user, entry id and title.
        String data = cacheManager.getTempStorageData(context, IFContextManager.getCurrentUrl(),
                IFContextManager.getCurrentUser(), String.valueOf(entryId), title);
        // The database is closed before parsing, since only the string is needed from it.
        cacheManager.closeDB();
        try {
            JSONArray array = IFStringUtils.isEmpty(data) ? null : new JSONObject(data).optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject node = array.optJSONObject(i);
                if (node != null) {
                    // Missing fields read as 0 or as an empty string through optInt and optString.
                    nodes.add(new IFWriteDataNode(node.optInt("reportIndex"), node.optInt("col"), node.optInt("row"),
                            node.optString("type"), node.optString("value")));
                }
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return nodes;
    }
}
