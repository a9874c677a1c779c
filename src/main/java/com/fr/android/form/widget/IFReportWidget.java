/*
 * Embeds a paged report in a form and keeps it filled with page JSON. Pages come from the server
 * through load_content_mobile or, offline, from the local cache. Every fetched page is cached
 * under entryInfoID, widget name and page number, then passed through loadReportUI, which stamps
 * the toolbar flag and names the report's widgets. Paging comes back through the Operator
 * installed in createRenderer. Parameters from sibling widgets and setValue accumulate in paras,
 * while hyperlink parameters are sent directly. A three-second touch window decides whether
 * gestures reach the report or are returned unconsumed.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportUI4Phone;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportWidget extends IFWidget implements Callback<JSONObject> {
    /**
     * Both are created lazily by startCountTime and then reused. The runnable ends the touch
     * window when it fires.
     */
    private Handler timeHandler = null;
    private Runnable timeRunnable = null;
    private IFReportUI4Phone reportUI;
    /**
     * 1-based page the widget is on. It is set by reloadJSONWithoutPara and reused by parameter
     * reloads and hyperlinks.
     */
    private int currentPageIndex = 1;
    /**
     * Accumulated report parameters keyed by name. Entries are added or overwritten but never
     * removed, so later reloads resend earlier values.
     */
    private JSONObject paras;
    /**
     * Kept here because the constructor passes null to super.
     */
    private JSONObject options;
    private boolean showToolBar;
    private ArrayList<IFWidget> widgets;
    /**
     * True while the touch window is open, and then every touch reaches the report.
     */
    private boolean useReportUI;

    /**
     * Length in milliseconds of the touch window opened by a release or by makeChosenState.
     */
    private static final long DO_TIME = 3000;
    private static final int PRE_GAP = 2;
    /**
     * Aspect-ratio thresholds and the matching fractions of screen height used by
     * getReportShowHeight.
     */
    private static final double LOW_PRO = 1.55d;
    private static final double MID_PRO = 1.65d;
    private static final double LOW_HEIGHT_PRO = 0.41d;
    private static final double MID_HEIGHT_PRO = 0.39d;
    private static final double HIGH_HEIGHT_PRO = 0.37d;

    public IFReportWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject options, String sessionID, int entryInfoID) {
        // Options go to super as null. With null options the constructor stops here, leaving
        // widgetName, options and paras unset and nothing loaded.
        super(context, cx, scope, null, sessionID, entryInfoID);
        if (options == null) {
            return;
        }

        this.widgetName = options.optString("widgetName");
        showToolBar = options.optBoolean("showToolbar");
        this.options = options;


        paras = new JSONObject();


        // The minimum height is fixed from screen metrics before any page arrives, and the first
        // page load starts straight after.
        setMinimumHeight(getReportShowHeight());

        loadJSONWithoutPara();
    }

    private int getReportShowHeight() {
        int height;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int hp = dm.heightPixels;
        int wp = dm.widthPixels;
        //按屏幕高宽比分档计算高度
        double prop = ((double) hp - 80) / (double) wp;
        // 80 px is taken off the height before dividing. For a 1080 x 1920 screen, (1920 - 80) /
        // 1080 ≈ 1.70, which is past MID_PRO, so height = (int)(0.37 × 1920) = 710. For 800 x
        // 1280, 1200 / 800 = 1.5 gives (int)(0.41 × 1280) = 524.
        if (prop < LOW_PRO) {
            height = (int) (LOW_HEIGHT_PRO * hp);
        } else if (prop < MID_PRO) {
            height = (int) (MID_HEIGHT_PRO * hp);
        } else {
            height = (int) (HIGH_HEIGHT_PRO * hp);
        }

        return height;
    }

    private int getReportShowWidth() {
        //屏幕宽度减去控件两侧留白和布局两侧间距
        int width = 0;
        // Both branches compute the same value: screen width minus four 5 dp gaps. If dip2px(5)
        // were 10 px, a 1080 px screen would give 1080 - 20 - 20 = 1040.
        if (IFContextManager.isPortrait(getContext())) {
            int preWidth = PRE_GAP * IFHelper.dip2px(getContext(), 5);
            int flowLayoutPreWidth = PRE_GAP * IFHelper.dip2px(getContext(), 5);
            width = IFContextManager.getScreenWidth(getContext()) - preWidth - flowLayoutPreWidth;
        } else {
            width = IFContextManager.getScreenWidth(getContext()) - PRE_GAP * IFHelper.dip2px(getContext(), 5) - PRE_GAP * IFHelper.dip2px(getContext(), 5);
        }
        return width;
    }

    private void loadJSONWithoutPara() {
        // Always asks for page 1. Offline it comes from the cache; online the request runs
        // asynchronously, and the constructor returns before the page arrives.
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(1);
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("pageIndex", 1 + "");
            others.put("widgetName", this.widgetName);
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject object) {
                    // A null response is dropped and loadFail does nothing, so the widget stays
                    // empty until another load succeeds. A good page is cached as page 1 so
                    // offline mode can read it back.
                    if (object == null) {
                        return;
                    }
                    loadReportUI(object);
                    cacheReportPageNumberJSON(1, object);
                }

                @Override
                public void loadFail() {
                }
            });
        }
    }

    //设置报表对应的控件名称
    private void initReportWidgetName() {
        if (reportUI != null && IFStringUtils.isNotEmpty(this.widgetName)) {
            // The name is passed in lower case. Nothing happens before a reportUI exists or when
            // the widget has no name.
            reportUI.initWidgetNames(this.widgetName.toLowerCase());
        }
    }

    protected void loadReportPageOffLine(int pageNumber) {
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        JSONObject json = cacheManager.getFormWidgetReportPage(entryInfoID, widgetName, pageNumber);
        // The cache database is closed before the page is rendered. The result goes to
        // loadReportUI without a null check, and loadReportUI skips its toolbar step for null.
        cacheManager.closeDB();
        loadReportUI(json);
    }

    public void cacheReportPageNumberJSON(int pageNumber, JSONObject json) {
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        // Keyed by entryInfoID, widget name and page number, the same key loadReportPageOffLine
        // reads.
        cacheManager.cacheFormReportWidget(entryInfoID, this.widgetName, pageNumber, json);
        cacheManager.closeDB();
    }

    @Override
    public void setWidgets(ArrayList<IFWidget> widgets) {
        // Sibling widgets searched by loadWithDefaultParaInWidget and doRelatedHyperlink.
        this.widgets = widgets;
    }

    @Override
    public void loadWithDefaultParaInWidget() {
        if (options == null) {
            return;
        }
        // Each name listed in valueDependence is looked up among the sibling widgets with
        // equalsNoCap. Its current value is stored in paras under the upper-cased name, and if two
        // widgets match, the later one's value wins.
        JSONArray valueDep = options.optJSONArray("valueDependence");
        if (valueDep != null) {
            String tmpStr = null;
            IFWidget tmpWidget = null;
            if (widgets != null) {
                int size = valueDep.length();
                for (int i = 0; i < size; i++) {
                    tmpStr = valueDep.optString(i);
                    for (int index = 0; index < widgets.size(); index++) {
                        tmpWidget = widgets.get(index);
                        if (tmpWidget != null && IFComparatorUtils.equalsNoCap(tmpStr, tmpWidget.getWidgetName())) {
                            try {
                                paras.put(tmpStr.toUpperCase(), tmpWidget.getValue());
                            } catch (JSONException e) {
                                IFLogger.error("Error in IFReportWidget loadWithDefaultParaInReport" + e.getMessage());
                            }
                        }
                    }
                }
            }

            // paras keeps earlier entries, so a reload can happen here even when no sibling
            // matched or widgets is null, as long as something was added before.
            if (paras.length() > 0) {
                //需要重新加载数据
                reloadJSONWithPara();
            }
        }
    }

    @Override
    public void setValue(String value) {
        JSONObject para = null;
        try {
            // value must be JSON object text such as {"area":"north"}. If parsing fails, the error
            // is only logged and the reload below still runs with the current paras.
            para = new JSONObject(value);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        if (para != null) {
            Iterator<String> keys = para.keys();
            String key = null;
            Object val = null;
            while (keys.hasNext()) {
                key = keys.next();
                val = para.opt(key);
                // Keys are merged as given, not upper-cased, and overwrite any earlier entry.
                // Empty keys are skipped.
                if (IFStringUtils.isNotEmpty(key)) {
                    try {
                        paras.put(key, val);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }

        reloadJSONWithPara();
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {

        // Drops the previous report view, so a reload replaces it instead of stacking a second
        // one.
        removeView(reportUI);

        try {
            // The Android context must implement IFHyperLinkDynamicHandler. If the cast or the
            // constructor fails, the error is only logged.
            IFHyperLinkDynamicHandler dynamichandler = (IFHyperLinkDynamicHandler) context;
            // Fills in nodeType on the passed page JSON before the report reads it.
            checkPageDataNodeType(options);
            reportUI = new IFReportUI4Phone(context, cx, parentScope, options, getSessionID(), dynamichandler, entryInfoID, getReportShowWidth(), LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            IFLogger.error("error in IFReportWidget When Cast");
        }
        setOperator();
        return reportUI;
    }

    private void checkPageDataNodeType(JSONObject json) {
        if (json == null) {
            return;
        }

        // An existing nodeType is left as sent, and only a missing one defaults to FRM.
        if (!json.has("nodeType")) {
            try {
                json.put("nodeType", IFNodeType.FRM.toInt());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }


    private void loadReportUI(final JSONObject json) {
        if (json != null) {
            try {
                // Each page carries the showToolbar flag read from the constructor options, so the
                // toolbar setting survives page changes.
                json.put("showToolbar", showToolBar);
            } catch (Exception e) {
                IFLogger.error("error in showToolbar");
            }
        }
        initView4WidgetWhenLoadEnd(getContext(), json);

        // Runs after initView4WidgetWhenLoadEnd, so the names go to whichever report view is
        // present at that point.
        initReportWidgetName();
    }

    @Override
    public void setDimension(int width, int height, boolean isInChosenState) {
        super.setDimension(width, height, isInChosenState);
        // enable follows the chosen state on every resize.
        enable = isInChosenState;
        if (reportUI != null) {
            // On a pad the report takes the given size. On a phone the height argument is ignored
            // and replaced by twice getReportShowHeight minus 30 dp; on a 1920 px tall screen that
            // is 2 × 710 = 1420 px before the margin.
            if (IFContextManager.isPad()) {
                reportUI.setDimension(width, height);
            } else {
                reportUI.setDimension(width, getReportShowHeight() * 2 - IFHelper.dip2px(getContext(), 30));
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (reportUI != null) {
            // INVISIBLE keeps the layout space. Before any page renders this does nothing, and
            // isVisible reports false.
            reportUI.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean isVisible() {
        return reportUI != null && reportUI.getVisibility() == View.VISIBLE;
    }

    /**
     * Text does not apply to a report: setText ignores its input and getText returns null.
     * Parameters go through setValue instead.
     */
    @Override
    public void setText(String text) {

    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean isSupportChosenState() {
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The release is handled first: startCountTime opens the window before the check below, so
        // the ACTION_UP itself goes through.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startCountTime();
        }
        // Outside the window only ACTION_DOWN reaches the report, and other events return false
        // unconsumed. From idle, DOWN passes, MOVE is dropped, UP opens the window and passes, and
        // for the next 3 s everything passes.
        if (!useReportUI) {
            if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
        }

        // Inside the window each event restarts the timer. Removing first leaves one pending
        // expiry, even after the extra post made for ACTION_UP.
        if (useReportUI) {
            stopCountTime();
            startCountTime();
        }

        return super.dispatchTouchEvent(ev);
    }

    private void startCountTime() {
        this.useReportUI = true;
        if (timeHandler == null) {
            // Handler() binds to the looper of the thread that first calls this.
            timeHandler = new Handler();
        }
        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    stopCountTime();
                }
            };
        }

        // Every call posts another expiry, so callers that stop first keep just one pending.
        timeHandler.postDelayed(timeRunnable, DO_TIME);
    }

    private void stopCountTime() {
        // timeHandler is always set when timeRunnable is, since both are created in
        // startCountTime. removeCallbacks drops every pending post of the runnable.
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        this.useReportUI = false;
    }

    @Override
    public void makeChosenState() {
        // Choosing the widget opens a fresh 3-second window, and cancelling closes it at once.
        stopCountTime();
        startCountTime();
    }

    @Override
    public void cancelChosenState() {
        stopCountTime();
    }

    private void setOperator() {
        // Only the previous and next page actions do anything; filter, collection and page list
        // are no-ops. reportUI must be set when this runs.
        Operator o = new Operator() {
            @Override
            public void doFilter() {
            }

            @Override
            public void doCollection() {
            }

            @Override
            public void showPages() {
            }

            @Override
            public void doLastPage() {
                toLastPage();
            }

            @Override
            public void doNextPage(int pageCount) {
                toNextPage(pageCount);
            }
        };
        reportUI.setOperator(o);
    }

    private void toLastPage() {
        // Pages are 1-based, so on page 1 the target is 0 and nothing loads.
        int pageIndex = reportUI.getCurPageIndex() - 1;
        if (pageIndex > 0) {
            reloadJSONWithoutPara(pageIndex);
        }
    }

    private void toNextPage(int pageCount) {
        // With pageCount 3 on page 3, the target 4 is out of range and nothing loads.
        int pageIndex = reportUI.getCurPageIndex() + 1;
        if (pageIndex <= pageCount) {
            reloadJSONWithoutPara(pageIndex);
        }
    }

    private void reloadJSONWithoutPara(final int pageIndex) {
        // Recorded before loading, so later parameter reloads and hyperlinks request this page.
        currentPageIndex = pageIndex;
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(pageIndex);
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("pageIndex", pageIndex + "");
            others.put("widgetName", this.widgetName);
            // No parameters are sent here, and the page is cached under the captured pageIndex.
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject object) {
                    if (object == null) {
                        return;
                    }
                    loadReportUI(object);
                    cacheReportPageNumberJSON(pageIndex, object);
                }

                @Override
                public void loadFail() {
                }
            });
        }
    }

    private void reloadJSONWithPara() {
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(currentPageIndex);
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            // Requests the current page with all of paras and noCache "T". The cache key is read
            // from currentPageIndex when the response arrives.
            others.put("pageIndex", currentPageIndex + "");
            others.put("widgetName", this.widgetName);
            others.put("__parameters__", paras.toString());
            others.put("noCache", "T");
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject object) {
                    if (object == null) {
                        return;
                    }
                    loadReportUI(object);
                    cacheReportPageNumberJSON(currentPageIndex, object);
                }

                @Override
                public void loadFail() {
                }
            });
        }
    }


    @Override
    public void doHyperLinkDynamic(String para) {
        // Offline the parameter string is ignored and the current page is reloaded from the cache.
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(currentPageIndex);
        } else {
            // Only one online hyperlink request runs at a time, and calls made meanwhile are
            // dropped. The flag is cleared on a null response, on success or on failure.
            if (super.isDoingHyperlink) {
                return;
            }
            super.isDoingHyperlink = true;
            Map<String, String> others = new HashMap<String, String>();

            others.put("sessionID", sessionID);
            others.put("pageIndex", currentPageIndex + "");
            others.put("widgetName", this.widgetName);
            // para is sent as-is and not merged into paras, so a later reloadJSONWithPara does not
            // repeat it.
            others.put("__parameters__", para);
            others.put("noCache", "T");
            IFNetworkHelper.loadJSONDataAsync(IFContextManager.getCurrentUrl(), "fr_form", "load_content_mobile", others, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject object) {
                    if (object == null) {
                        isDoingHyperlink = false;
                        return;
                    }
                    loadReportUI(object);
                    cacheReportPageNumberJSON(currentPageIndex, object);
                    isDoingHyperlink = false;
                }

                @Override
                public void loadFail() {
                    isDoingHyperlink = false;
                }
            });
        }
    }

    @Override
    public void doRelatedHyperlink(String para, String relateReportTargetWidgetName) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        String widgetName = "";
        // Only the first widget whose name matches gets the hyperlink. With no match nothing
        // happens.
        for (IFWidget tmpWidget : widgets) {
            widgetName = tmpWidget.getWidgetName();
            if (IFUIHelper.equalsNoCap(relateReportTargetWidgetName, widgetName)) {
                tmpWidget.doHyperLinkDynamic(para);
                return;
            }
        }
    }

    @Override
    public void dealRelateReport(String para) {
        // para must be JSON object text, since setValue parses it and merges its keys into paras.
        setValue(para);
    }

    /**
     * A page of the report has come: it is shown.
     */
    @Override
    public void load(JSONObject page) {
        // Pages arriving through this callback are shown like fetched ones but are not cached.
        loadReportUI(page);
    }

    @Override
    public void loadFail() {
    }
}
