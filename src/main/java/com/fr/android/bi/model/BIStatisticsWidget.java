/*
 * Holds one BI statistics widget as an Android Fragment: it turns the server's JSON config into
 * dimension and target view arrays, binding info and drill info, and later rebuilds a request
 * config from them to fetch data into its BIStatisticsWidgetClient view. parseJSON must run on
 * every widget before initParentWidget, which adds each widget to the subWidgets of the parents it
 * is bound to, so that linkSubWidgetsByName can push a clicked value down into the children's
 * drillValueArray. refresh checks the config, shows a spinner and calls fetchWidgetData, whose
 * callback hands the response to the client; loadingEnd then shows the level-up button and the
 * filter summary. Self-drill goes through three calls: dealWithHyperlinkLayerTo stores the click
 * and opens the context menu, onContextItemSelected swaps the dimension and records the step in
 * selfDrillInfo, and selfDrillBack removes the last step.
 */
package com.fr.android.bi.model;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIStatisticsWidget extends Fragment {

    /**每个模块属性*/
    public String name;

    /**
     * Raw view type from the server. getMobileType maps it to mobileType, and isChart treats 0 and
     * 8 as the only non-chart types.
     */
    public int type;

    /**
     * Set by getMobileType from type. Other methods compare it with fixed codes: 8 adds the map
     * name to the request, 6 and 1 rewrite target chart styles, and 12 on a child makes every
     * target linkable.
     */
    public int mobileType;

    /**
     * complexTable is true when style.tableStyle is 3, and refresh then refuses to load. parseJSON
     * always sets groupExpandAll to true.
     */
    public boolean  complexTable, showDataPointLabel, groupExpandAll;
    /**
     * Sent back unchanged as "targetSort" when it is present.
     */
    public JSONObject targetSort;

    /**
     * Built from the config's x, y, w, h, which go into left, top, right and bottom. toJSONObject
     * writes those same fields back to x, y, w, h, so the four numbers survive a round trip.
     */
    public Rect widgetBounds;

    /**
     * Dimension config objects, each with a "name". It joins the config's xDimensions, yDimensions
     * and dimensions arrays, in that order.
     */
    public JSONArray dimensions;
    /**
     * Target wrappers built from lTargets, rTargets and targets, in that order. Duplicates are
     * kept.
     */
    public List<BIStatisticsTarget> targets;
    /**
     * Names of the dimensions shown on each axis. The drill methods swap names in place by index.
     */
    public JSONArray xDimensionsView, yDimensionsView;
    /**
     * Names of the targets in each group. zTargetsView can be null, so each reader checks it or
     * creates it.
     */
    public JSONArray xTargetsView, yTargetsView, zTargetsView;
    /**
     * parseJSON resets both to empty lists. The request always sends empty "x" and "y" expander
     * arrays.
     */
    public List expanderX, expanderY;

    /**
     * After parseConfig it has at most one key, the root dimension of the drill. That key maps to
     * an array of steps {target_name, widget_name, widget_value}, with the deepest step last. Only
     * the first key the iterator yields is ever read.
     */
    public JSONObject selfDrillInfo;

    /**和其他控件的联动(父控件...)*/
    public JSONArray bindInfoArray;
    /**
     * Entries of the form {name: targetName, value: [{widget_name, target_name, ...}]}. They link
     * this widget to a parent through a calculated target.
     */
    public JSONArray bindCalculateInfoArray;
    /**
     * Values pushed in by a parent's linkSubWidgetsByName, or read from "drill_target". They are
     * sent back as "drill_target" and also listed in the filter summary.
     */
    public JSONArray drillValueArray;
    /**
     * Widgets bound to this one. Each child fills it through its own initParentWidget.
     */
    public List<BIStatisticsWidget> subWidgets;

    /**
     * accelerate is set by type 3 or by axes charts whose style is all 1, and turns type 2 into 3
     * in the request. needsRefresh gates refresh: reset and loadFail set it, and a successful
     * callback clears it.
     */
    public boolean accelerate, needsRefresh;
    /**
     * Sent only for mobileType 8. Drilling replaces it, and mapsFrom restores it on the way back
     * up.
     */
    public String nameOfMap;
    /**
     * Created once and reused. It is re-added only while it has no parent.
     */
    public ProgressBar bar;
    /**
     * Created the first time self-drill steps exist and kept for later calls.
     */
    private Button levelUpButton;
    /**
     * The host activity, cast in onAttach.
     */
    public BIStatisticsWidgetDelegate widgetDelegate;
    /**
     * Last response from the server, kept after the callback.
     */
    private JSONObject data;
    /**
     * Created in onCreateView. Almost every UI method dereferences it, so they need the view to
     * exist first.
     */
    public BIStatisticsWidgetClient client;

    /**
     * Puts the spinner at the top right of the client. refresh can call this twice in a row; the
     * parent check turns the second call into a no-op instead of adding a view that already has a
     * parent.
     */
    public void loadingStart() {
        if (bar == null) {
            bar = new ProgressBar(getActivity());
        }
        if (bar.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins(0, 10, 10, 0);

            client.addView(bar, lp);
        }
    }

    /**
     * Takes the spinner off, then rebuilds the drill button and the filter summary from the
     * current drill state.
     */
    public void loadingEnd() {
        if (bar != null) {
            client.removeView(bar);
        }

        checkSelfDrillDrawer();
    }

    /**
     * Joins the widget_value arrays of every self-drill step and then every parent drill value
     * into one list for the filter summary. The level-up button is shown only while at least one
     * self-drill step exists.
     */
    private void checkSelfDrillDrawer() {
        JSONArray itemsArray = new JSONArray();
        int selfDrillCount = 0;
        if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
            // Only the first key is used, because parseConfig and bindSelfDrillValue keep one
            // root.
            String key = selfDrillInfo.keys().next().toString();
            JSONArray drillArray = selfDrillInfo.optJSONArray(key);

            // Expects the key to map to an array. An empty array gives a count of 0 and the button
            // is removed.
            selfDrillCount = drillArray.length();
            for (int i = 0; i < drillArray.length(); i++) {
                JSONObject drillinfo = drillArray.optJSONObject(i);

                JSONUtils.jsonArrayConcat(itemsArray,
                        drillinfo.optJSONArray("widget_value"));
            }
        }

        if (selfDrillCount > 0) {
            // 有自钻取层级时显示向上按钮
            if (levelUpButton == null) {
                initButton();
            } else {
                // The old button is detached before it is added again, so it keeps a single parent
                // and gets fresh layout params.
                client.removeView(levelUpButton);
            }

            // The button is a 50dp square, converted to pixels, at the bottom left of the client.
            int size = FineBIUtils.convertDip2Px(50f);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    size, size);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            client.addView(levelUpButton, rl);
        } else {
            if (levelUpButton != null) {
                client.removeView(levelUpButton);
            }
        }

        if (drillValueArray != null && drillValueArray.length() > 0) {
            for (int i = 0; i < drillValueArray.length(); i++) {
                JSONObject drillinfo = drillValueArray.optJSONObject(i);
                // widget_value is either an array, as written by linkSubWidgetsByName, or an
                // object whose "value" field holds the array.
                Object widgetValue = drillinfo.opt("widget_value");
                JSONArray array;
                if (widgetValue instanceof JSONArray) {
                    array = (JSONArray) widgetValue;
                } else {
                    array = ((JSONObject) widgetValue).optJSONArray("value");
                }
                JSONUtils.jsonArrayConcat(itemsArray,
                        array);
            }
        }

        // The summary is shown only when something was collected. Nothing here hides an old
        // summary when the list is empty.
        if (itemsArray.length() > 0) {
            client.showFilterInforView(itemsArray);
        }
    }

    /**
     * Builds the round "向上" button from the drawable resource named "circle". A click goes up one
     * self-drill level through selfDrillBack.
     */
    private void initButton() {
        levelUpButton = new Button(getActivity());
        levelUpButton.setTextSize(10);
        levelUpButton.setAlpha(0.9f);
        levelUpButton.setText("向上");
        levelUpButton.setBackgroundDrawable(IFResourceUtil
                .getDrawableById(getActivity(), "circle"));
        levelUpButton.setTextColor(Color.WHITE);
        levelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selfDrillBack();
            }
        });
    }

    /** 按指标名联动子控件 */
    public List<BIStatisticsWidget> linkSubWidgetsByName(String targetName,
                                                         JSONArray value) {
        // Keeps the subWidgets bound to this widget's name and the clicked target. It returns null
        // rather than an empty list when none match, and needs subWidgets to be non-null, which
        // parseJSON ensures.
        List<BIStatisticsWidget> result = new ArrayList<BIStatisticsWidget>();
        for (BIStatisticsWidget widget : subWidgets) {
            if (widget.matchedWidgetLink(name, targetName)) {
                result.add(widget);
            }
        }

        if (result.isEmpty()) {
            return null;
        }

        try {
            // Self-drill steps go in first and the clicked value last, so each child gets this
            // widget's drill path plus the click. For example, two drill steps and one click give
            // three items, and the click is at index 2.
            JSONArray mutableValue = new JSONArray();

            if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
                String key = selfDrillInfo.keys().next().toString();
                JSONArray selfDrillArray = selfDrillInfo.optJSONArray(key);
                for (int i = 0; i < selfDrillArray.length(); i++) {
                    JSONObject selfDrillItem = selfDrillArray.optJSONObject(i);
                    JSONArray selfDrillWidgetValueArray = selfDrillItem
                            .optJSONArray("widget_value");

                    JSONObject item = new JSONObject();
                    item.put("widget_name", this.name);
                    item.put("target_name", targetName);
                    item.put("widget_value", selfDrillWidgetValueArray);
                    mutableValue.put(item);
                }
            }

            JSONObject item = new JSONObject();
            item.put("widget_name", this.name);
            item.put("target_name", targetName);
            item.put("widget_value", value);
            mutableValue.put(item);

            for (BIStatisticsWidget widget : result) {
                // Clears the child's view and sets needsRefresh, so its next refresh fetches again
                // with the new drill values.
                widget.reset(true);
                JSONObject calculateLinkItem = widget.matchedCalculateLink(
                        this.name, targetName);
                if (calculateLinkItem != null) {
                    // The copy is made through a string round trip, so the flags written on the
                    // last item do not reach the mutableValue instance shared by the children
                    // without a calculate link.
                    JSONArray clonesArray = new JSONArray(
                            mutableValue.toString());
                    JSONObject lastDic = clonesArray.optJSONObject(mutableValue
                            .length() - 1);
                    // Marks the click as a calculated target. target_name becomes the bound target
                    // from the child's binding, and the clicked name moves to cur_target_name.
                    lastDic.put("is_cal_target", true);
                    lastDic.put("target_name", calculateLinkItem.optString("target_name"));

                    lastDic.put("cur_target_name", targetName);
                    widget.drillValueArray = clonesArray;
                } else {
                    widget.drillValueArray = mutableValue;
                }
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return result;
    }

    /**
     * Hold a pending drill between dealWithHyperlinkLayerTo, the context menu and
     * onContextItemSelected. Both are cleared once a choice is handled.
     */
    private transient JSONArray tmpDigObjectArray, tmpDigDimensionArray;

    /**
     * Positions 0 and 1 both read the full dimensions list, and any other position reads the
     * target configs. The result lists every name except currenKey; for example, dimensions A, B,
     * C with currenKey B give [A, C].
     */
    public JSONArray getAllElements(int position, String currenKey) {
        JSONArray all = new JSONArray();
        JSONArray array;
        if (position == 0 || position == 1) {
            array = dimensions;
        } else {
            JSONArray targetsConfigArray = new JSONArray();
            for (BIStatisticsTarget target : targets) {
                targetsConfigArray.put(target.config);
            }
            array = targetsConfigArray;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject tmpKey = array.optJSONObject(i);
            String tmpKeyName = tmpKey.optString("name");
            if (!IFComparatorUtils.equals(tmpKeyName, currenKey)) {
                all.put(tmpKeyName);
            }
        }

        return all;
    }

    /**
     * Maps positions 0 to 4 to the x and y dimension views and the x, y and z target views.
     * Position 4 creates z on demand, and any other position returns null.
     */
    public JSONArray getSelectedElements(int position) {
        JSONArray editArray = null;
        if (position == 0) {
            editArray = xDimensionsView;
        } else if (position == 1) {
            editArray = yDimensionsView;
        } else if (position == 2) {
            editArray = xTargetsView;
        } else if (position == 3) {
            editArray = yTargetsView;
        } else if (position == 4) {
            if (zTargetsView == null) {
                zTargetsView = new JSONArray();
            }
            editArray = zTargetsView;
        }

        return editArray;
    }

    public JSONArray getUnSelectedElements(int position, String currenKey) {
        // Returns the same names as getAllElements for the same arguments.
        JSONArray all = getAllElements(position, currenKey);

        // 还差一步,去掉已经选择的

        return all;
    }

    /**
     * Returns the names of this widget's targets that drive linkage. It is empty when subWidgets
     * is null.
     */
    public List<String> getLinkTargetNames() {
        if (subWidgets == null) {
            return new ArrayList<String>();
        }

        boolean isSubHasDetail = false;
        for (BIStatisticsWidget widget : subWidgets) {
            // 子模块有表格时候,需要高亮所有指标
            if (widget.mobileType == 12) {
                isSubHasDetail = true;
                break;
            }
        }

        // Target names are gathered in x, y, then z order, and z only when it exists.
        JSONArray targetsArray = JSONUtils.jsonArrayConcat(null,
                xTargetsView);
        targetsArray = JSONUtils.jsonArrayConcat(targetsArray, yTargetsView);
        if (zTargetsView != null) {
            targetsArray = JSONUtils.jsonArrayConcat(targetsArray, zTargetsView);
        }

        if (isSubHasDetail) {
            return (List<String>) JSONUtils.JSONArrayToList(targetsArray);
        }

        // Each target name is added once, as soon as any child binds it to this widget.
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < targetsArray.length(); i++) {
            String targetName = targetsArray.optString(i);
            for (BIStatisticsWidget widget : subWidgets) {
                if (widget.matchedWidgetLink(name, targetName)) {
                    result.add(targetName);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 判断点击指标后,bindCalculateInfoArray的value中是否有与父控件名匹配的项
     *
     * @param widgetName 父控件名
     * @param targetName 当前指标name
     * @return 匹配的value项,无则返回null
     */
    private JSONObject matchedCalculateLink(String widgetName, String targetName) {
        // Returns the first "value" entry, in array order, of a calculate binding for targetName
        // that names widgetName as its parent. Entries without a value array are skipped.
        // matchedWidgetLink runs the same search but only reports whether a match exists.
        if (bindCalculateInfoArray == null) {
            return null;
        }

        for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
            JSONObject info = bindCalculateInfoArray.optJSONObject(i);
            String tar = info.optString("name");
            if (IFComparatorUtils.equals(targetName, tar)) {
                JSONArray value = info.optJSONArray("value");

                if (value != null) {
                    for (int j = 0; j < value.length(); j++) {
                        JSONObject valueItem = value.optJSONObject(j);
                        String parentWidgetName = valueItem.optString("widget_name");
                        if (IFComparatorUtils.equals(widgetName, parentWidgetName)) {
                            return valueItem;
                        }
                    }

                }
            }
        }

        return null;
    }

    /**
     * Answers whether a clicked dimension may be drilled further. It is true when there is no
     * drill, when the dimension is the drill root, when it is a target_name on the path, or when
     * the path is missing or empty. For example, with root Region and path [City], City and Region
     * pass but Year does not.
     */
    private boolean matchedWidgetDig(String dimensionName) {
        if (selfDrillInfo == null) {
            return true;
        }

        if (!selfDrillInfo.keys().hasNext()) {
            return true;
        }

        String key = selfDrillInfo.keys().next().toString();
        if (IFComparatorUtils.equals(key, dimensionName)) {
            return true;
        }

        JSONArray drillArray = selfDrillInfo.optJSONArray(key);
        boolean hasFound = false;
        if (drillArray != null) {
            for (int i = 0; i < drillArray.length(); i++) {
                JSONObject item = drillArray.optJSONObject(i);
                if (IFComparatorUtils.equals(dimensionName, item.optString("target_name"))) {
                    hasFound = true;
                    break;
                }
            }
        }
        return hasFound || drillArray == null || drillArray.length() <= 0;
    }

    /**
     * True when a direct binding names both the widget and the target, or when a calculate binding
     * for the target lists the widget as a parent.
     */
    public boolean matchedWidgetLink(String widgetName, String targetName) {
        if (bindInfoArray == null) {
            return false;
        }

        for (int i = 0; i < bindInfoArray.length(); i++) {
            JSONObject info = bindInfoArray.optJSONObject(i);
            String bindWidgetName = info.optString("widget_name");
            String bindTargetName = info.optString("target_name");

            if (IFComparatorUtils.equals(widgetName, bindWidgetName) && IFComparatorUtils
                    .equals(targetName, bindTargetName)) {
                return true;
            }
        }

        if (bindCalculateInfoArray == null) {
            return false;
        }

        for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
            JSONObject info = bindCalculateInfoArray.optJSONObject(i);
            String tar = info.optString("name");
            if (IFComparatorUtils.equals(targetName, tar)) {
                JSONArray value = info.optJSONArray("value");

                if (value != null) {
                    for (int j = 0; j < value.length(); j++) {
                        JSONObject valueItem = value.optJSONObject(j);
                        String parentWidgetName = valueItem.optString("widget_name");
                        if (IFComparatorUtils.equals(widgetName, parentWidgetName)) {
                            return true;
                        }
                    }

                }
            }
        }

        return false;
    }

    /**
     * Stops with a toast, without a request, for a widget with no dimensions and no targets, and
     * for complex tables. Otherwise it shows the spinner and fetches only when needsRefresh is
     * set.
     */
    public void refresh() {
        IFLogger.info("正在加载:" + name);
        if (dimensions.length() == 0 && targets.isEmpty()) {
            JSONObject errorJo = new JSONObject();
            try {
                errorJo.put("error", "空组件");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            loadingEnd();
            IFUIMessager.info(BIStatisticsWidget.this.getActivity(), "组件为空");
            return;

        }

        if (complexTable) {
            JSONObject errorJo = new JSONObject();
            try {
                errorJo.put("error", "未支持复杂表");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            loadingEnd();
            IFUIMessager.info(BIStatisticsWidget.this.getActivity(), "不支持复杂表");
            return;
        }

        loadingStart();

        // Nothing has changed since the last successful load, so the spinner ends at once and the
        // drill UI is redrawn.
        if (!needsRefresh) {
            loadingEnd();
            return;
        }

        loadingStart();
        fetchWidgetData();
        // The posted message makes handler call loadingEnd on a later pass of the message loop. It
        // does not wait for the network callback, whose helper shows its own wait dialog.
        Message msg = Message.obtain();
        msg.what = 0;
        handler.sendMessage(msg);

    }

    /**
     * After a rotation or other configuration change, the client reloads its data, provided the
     * view has been created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 重新刷新
        if (client != null) {
            client.reloadData();
        }
    }

    /**
     * Every message ends loading, whatever its what value. It runs on the looper of the thread
     * that constructed the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loadingEnd();
        }
    };

    /**
     * Marks the widget for a new fetch. forceRemove also clears the client's current content.
     */
    public void reset(boolean forceRemove) {
        needsRefresh = true;
        if (forceRemove && client != null) {
            client.reset();
        }

    }

    /**
     * The host activity must implement BIStatisticsWidgetDelegate, or this cast throws
     * ClassCastException.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        widgetDelegate = (BIStatisticsWidgetDelegate) activity;
    }

    /**
     * reset(false) makes the first refresh fetch. The new client is registered for context menus,
     * so showContextMenu ends in onCreateContextMenu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        reset(false);

        client = BIStatisticsWidgetClient.initWithWidget(getActivity(), this);
        client.setOnCreateContextMenuListener(this);
        return client;
    }

    /**
     * Charts get maxPage 1 in the fetch callback, while other types use the server's page count.
     */
    public boolean isChart() {
        return type != 0
                && type != 8;
    }

    /**
     * Used only for type 6. Any y target gives 6. Otherwise all x targets' style_of_chart values
     * decide the result: mixed styles give 6, all 0 gives 1, all 1 gives 1 and sets accelerate,
     * all 2 gives 2, all 3 gives 4, and anything else gives -1. For example, [2, 2] gives 2 and
     * [0, 2] gives 6.
     */
    private int getMobileAxesChartType() {

        if (type != 6) {
            return -1;
        }

        // -1 means no style has been seen yet. With no x targets it stays -1 and the method
        // returns -1.
        int value = -1;
        if (yTargetsView.length() > 0) {
            return 6;
        }

        boolean isSameStyle = true;
        List<Integer> chartMapStyleArray = new ArrayList<Integer>();
        for (int i = 0; i < xTargetsView.length(); i++) {
            String targetName = xTargetsView.optString(i);

            JSONObject target = getTargetByName(targetName);
            chartMapStyleArray.add(target.optInt("style_of_chart"));
        }
        for (Integer styleOfChart : chartMapStyleArray) {
            if (value == -1) {
                value = styleOfChart;
            } else if (styleOfChart != value) {
                isSameStyle = false;
                break;
            }
        }

        if (!isSameStyle) {
            return 6;
        }

        if (value == 0 || value == 1) {
            if (value == 1) {
                accelerate = true;
            }
            return 1;
        }
        if (value == 2) {
            return 2;
        }

        if (value == 3) {
            return 4;
        }

        return -1;
    }

    /**
     * Returns the config of the first target whose name matches, or null if none does.
     */
    private JSONObject getTargetByName(String name) {
        JSONObject result = null;
        for (BIStatisticsTarget target : targets) {
            if (IFComparatorUtils.equals(target.name, name)) {
                result = target.config;
                break;
            }
        }
        return result;
    }

    // json config 操作
    public JSONObject toJSONObject() {
        // Builds the request config from the current fields: bounds, binding and drill info, the
        // view groups, a fixed style, sort, targets and dimensions. JSON errors are logged and
        // whatever has been built so far is returned.
        JSONObject config = new JSONObject();
        JSONObject bounds = new JSONObject();
        try {
            bounds.put("x", widgetBounds.left);
            bounds.put("y", widgetBounds.top);
            bounds.put("w", widgetBounds.right);
            bounds.put("h", widgetBounds.bottom);

            initConfigJSON(config, bounds);

            JSONObject expander = new JSONObject();
            expander.put("x", new JSONArray());
            expander.put("y", new JSONArray());
            config.put("expander", expander);

            JSONObject view = new JSONObject();

            // An accelerated type 2 is sent as 3. For example, type 2 with accelerate true sends
            // 3, and type 3 stays 3.
            int typeValue = (type == 2 && accelerate) ? 3 : type;
            view.put("type", typeValue);

            JSONArray dimensionGroups = new JSONArray();
            // Dimension groups are always two arrays, x then y. Target groups are two, or three
            // when z exists.
            dimensionGroups.put(xDimensionsView);
            dimensionGroups.put(yDimensionsView);
            view.put("groups_of_dimensions", dimensionGroups);

            JSONArray targetGroups = new JSONArray();
            targetGroups.put(xTargetsView);
            targetGroups.put(yTargetsView);
            if (zTargetsView != null) {
                targetGroups.put(zTargetsView);
            }

            view.put("groups_of_targets", targetGroups);
            view.put("style", getStyleAfterSet());
            if (mobileType == 8) {
                view.put("name_of_map", nameOfMap);
            }
            config.put("view", view);

            // 排序属性
            if (targetSort != null) {
                config.put("targetSort", targetSort);
            }

            // Target configs can be changed in place here before they are sent.
            config.put("targets", parseTargetsToServer());

            config.put("dimensions", dimensions);

        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return config;
    }

    /**
     * Binding, calculate binding, parent drill and self-drill fields are added only when they are
     * non-null. page is always -1.
     */
    private void initConfigJSON(JSONObject config, JSONObject bounds) {
        try {
            config.put("bounds", bounds);
            config.put("name", name);
            config.put("isMobile", true);

            if (bindInfoArray != null) {
                config.put("bind_target", bindInfoArray);
            }
            if (bindCalculateInfoArray != null) {
                config.put("bind_cal_target", bindCalculateInfoArray);
            }
            if (drillValueArray != null) {
                config.put("drill_target", drillValueArray);
            }
            if (selfDrillInfo != null) {
                config.put("self_drill", selfDrillInfo);
            }

            config.put("page", -1);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Order matters. The view arrays are reset before parseTarget and parseConfig fill them, and
     * getMobileType runs last because the axes case reads the target views and the targets. view
     * and bounds are required: optJSONObject returns null when they are absent, and the next call
     * would throw NullPointerException.
     */
    public void parseJSON(JSONObject config) {
        name = config.optString("name", "");

        JSONObject view = config.optJSONObject("view");
        type = view.optInt("type");
        nameOfMap = view.optString("name_of_map");
        JSONObject bounds = config.optJSONObject("bounds");
        widgetBounds = new Rect(bounds.optInt("x"), bounds.optInt("y"), bounds.optInt("w"),
                bounds.optInt("h"));

        JSONObject style = view.optJSONObject("style");

        if (style != null) {
            complexTable = style.optInt("tableStyle") == 3;
            showDataPointLabel = style.optBoolean("showDataPointLabel");
        }

        groupExpandAll = true;
        targetSort = config.optJSONObject("targetSort");

        // A new empty list. Every widget must be parsed before any widget's initParentWidget adds
        // children to it.
        subWidgets = new ArrayList<BIStatisticsWidget>();
        expanderX = new ArrayList();
        expanderY = new ArrayList();

        xDimensionsView = new JSONArray();
        yDimensionsView = new JSONArray();
        xTargetsView = new JSONArray();
        yTargetsView = new JSONArray();

        JSONArray viewOfDimensions = view.optJSONArray("groups_of_dimensions");
        if (viewOfDimensions != null) {
            // Group 0 fills x and group 1 fills y. Any further groups are ignored.
            if (viewOfDimensions.length() >= 1) {
                JSONArray items = viewOfDimensions.optJSONArray(0);
                JSONUtils.jsonArrayConcat(xDimensionsView, items);
            }
            if (viewOfDimensions.length() >= 2) {
                JSONArray items = viewOfDimensions.optJSONArray(1);
                JSONUtils.jsonArrayConcat(yDimensionsView, items);
            }
        }

        parseTarget(view, config);

        parseConfig(config);
        getMobileType();
    }

    private void parseTarget(JSONObject view, JSONObject config) {
        // Groups 0, 1 and 2 feed the x, y and z target views. zTargetsView is created whenever
        // groups_of_targets is present.
        JSONArray viewOfTargets = view.optJSONArray("groups_of_targets");
        if (viewOfTargets != null) {
            if (viewOfTargets.length() >= 1) {
                JSONArray items = viewOfTargets.optJSONArray(0);
                JSONUtils.jsonArrayConcat(xTargetsView, items);
            }
            if (viewOfTargets.length() >= 1) {
                JSONArray items = viewOfTargets.optJSONArray(1);
                JSONUtils.jsonArrayConcat(yTargetsView, items);
            }
            if (viewOfTargets.length() >= 1) {
                JSONArray items = viewOfTargets.optJSONArray(2);
                zTargetsView = new JSONArray();
                JSONUtils.jsonArrayConcat(zTargetsView, items);
            }
        }


        // Collects the target configs from lTargets, rTargets and targets, in that order, before
        // wrapping each one.
        List<JSONObject> tmpTargetsConfigArray = new ArrayList<JSONObject>();
        JSONArray lTargets = config.optJSONArray("lTargets");
        if (lTargets != null) {
            for (int i = 0; i < lTargets.length(); i++) {
                tmpTargetsConfigArray.add(lTargets.optJSONObject(i));
            }
        }
        JSONArray rTargets = config.optJSONArray("rTargets");
        if (rTargets != null) {
            for (int i = 0; i < rTargets.length(); i++) {
                tmpTargetsConfigArray.add(rTargets.optJSONObject(i));
            }
        }
        JSONArray allTargets = config.optJSONArray("targets");
        if (allTargets != null) {
            for (int i = 0; i < allTargets.length(); i++) {
                tmpTargetsConfigArray.add(allTargets.optJSONObject(i));
            }
        }
        targets = new ArrayList<BIStatisticsTarget>();
        for (JSONObject target : tmpTargetsConfigArray) {
            targets.add(BIStatisticsTarget.initWithDictionary(target));
        }
    }


    /**
     * Rebuilds dimensions by joining xDimensions, yDimensions and dimensions, skipping the ones
     * that are absent. It also reads the binding and drill fields.
     */
    private void parseConfig(JSONObject config) {
        dimensions = new JSONArray();

        JSONArray xDimensions = config.optJSONArray("xDimensions");
        if(xDimensions != null){
            JSONUtils.jsonArrayConcat(dimensions, xDimensions);
        }

        JSONArray yDimensions = config.optJSONArray("yDimensions");
        if(yDimensions != null){
            JSONUtils.jsonArrayConcat(dimensions, yDimensions);
        }
        JSONArray allDimensions = config.optJSONArray("dimensions");
        if(allDimensions != null){
            JSONUtils.jsonArrayConcat(dimensions, allDimensions);
        }

        // A single-object binding, with name_of_widget and name_of_target, becomes a one-element
        // array keyed widget_name and target_name. An array is used as it is. Any other value
        // leaves bindInfoArray unchanged.
        Object bindedInfor = config.opt("bind_target");
        if(bindedInfor != null && bindedInfor instanceof JSONObject){
            bindInfoArray = new JSONArray();
            JSONObject item = new JSONObject();
            try{
                item.putOpt("widget_name", ((JSONObject) bindedInfor).optString("name_of_widget"));
                item.putOpt("target_name", ((JSONObject) bindedInfor).optString("name_of_target"));
            }catch (JSONException e){
                IFLogger.error(e.getMessage());
            }
            bindInfoArray.put(item);
        }else if(bindedInfor != null && bindedInfor instanceof JSONArray){
            bindInfoArray = (JSONArray) bindedInfor;
        }

        bindCalculateInfoArray = config.optJSONArray("bind_cal_target");
        drillValueArray = config.optJSONArray("drill_target");

        // The copy below keeps only the first key the iterator yields, so later code can rely on a
        // single drill root.
        selfDrillInfo = config.optJSONObject("self_drill");

        // selfDrill只保留第一个键
        if(selfDrillInfo != null){
            Iterator it = selfDrillInfo.keys();
            JSONObject jo = new JSONObject();
            if(it.hasNext()){
                String key = (String)it.next();
                try{
                    jo.putOpt(key, selfDrillInfo.opt(key));
                }catch (JSONException e){
                    IFLogger.error(e.getMessage());
                }
            }
            selfDrillInfo = jo;
        }
    }

    /**
     * Maps the raw type to the mobile code. Both 2 and 3 give 3, and 3 also sets accelerate. Type
     * 6 is derived from the targets. 1, 8 and any unlisted type give -1.
     */
    private void getMobileType() {
        switch (type) {
            case 0:
                mobileType = 0;
                break;
            case 2:
                mobileType = 3;
                break;
            case 3:
                mobileType = 3;
                accelerate = true;
                break;
            case 4:
                mobileType = 5;
                break;
            case 5:
                mobileType = 7;
                break;
            case 6:
                mobileType = getMobileAxesChartType();
                break;
            case 7:
                mobileType = 8;
                break;
            case 9:
                mobileType = 9;
                break;
            case 10:
                mobileType = 10;
                break;
            case 11:
                mobileType = 11;
                break;
            case 12:
                mobileType = 13;
                break;
            default:
                mobileType = -1;
                break;
        }
    }

    /**
     * For every direct and every calculate binding, it adds this widget to the subWidgets of the
     * first widget in the list whose name matches the parent. A widget bound to the same parent
     * through several entries is added once per entry.
     */
    public void initParentWidget(List<BIStatisticsWidget> widgets) {
        if (bindInfoArray != null) {
            for (int i = 0; i < bindInfoArray.length(); i++) {
                JSONObject infor = bindInfoArray.optJSONObject(i);
                if (infor == null) {
                    continue;
                }

                String parentWidgetName = infor.optString("widget_name");
                if (parentWidgetName != null) {
                    for (BIStatisticsWidget widget : widgets) {
                        if (IFComparatorUtils.equals(widget.name, parentWidgetName)) {
                            widget.subWidgets.add(this);
                            break;
                        }
                    }
                }
            }
        }

        if (bindCalculateInfoArray == null) {
            return;
        }

        for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
            JSONObject infor = bindCalculateInfoArray.optJSONObject(i);
            if (infor == null) {
                continue;
            }

            // Calculate bindings list their parent widgets inside each entry's "value" array.
            JSONArray value = infor.optJSONArray("value");
            if (value != null) {
                for (int j = 0; j < value.length(); j++) {
                    JSONObject valueItem = value.optJSONObject(j);
                    String parentWidgetName = valueItem
                            .optString("widget_name");
                    if (parentWidgetName == null) {
                        continue;
                    }

                    for (BIStatisticsWidget widget : widgets) {
                        if (IFComparatorUtils.equals(widget.name, parentWidgetName)) {
                            widget.subWidgets.add(this);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the target configs, changing style_of_chart in place on the same objects the targets
     * hold. For mobileType 6, targets in xTargetsView get 0 and the rest get 2; for example,
     * x=[Sales] and y=[Profit] give Sales 0 and Profit 2. For mobileType 1, every target gets 1 if
     * accelerate is set and 0 otherwise.
     */
    private JSONArray parseTargetsToServer() {
        JSONArray targets2Parse = new JSONArray();
        for (BIStatisticsTarget target : targets) {
            targets2Parse.put(target.config);
        }
        JSONArray result;
        if (mobileType == 6) {
            result = new JSONArray();
            for (int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);

                try {
                    target.put(
                            "style_of_chart",
                            JSONUtils.jsonArrayIndexOf(xTargetsView,
                                    target.optString("name")) >= 0 ? 0 : 2);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                result.put(target);

            }
        } else if (mobileType == 1) {
            result = new JSONArray();
            for (int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);

                try {
                    target.put("style_of_chart", accelerate ? 1 : 0);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                result.put(target);

            }
        } else {
            result = targets2Parse;
        }

        return result;
    }

    /**
     * A fixed mobile style: expanded and not frozen.
     */
    private JSONObject getStyleAfterSet() {
        JSONObject styleJSON = new JSONObject();
        try {
            styleJSON.put("isMobile", true);
            styleJSON.put("expand", true);
            styleJSON.put("freeze", false);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return styleJSON;
    }

    // 向服务器请求组件数据
    private void fetchWidgetData() {
        // Posts the config string and session id to the fr_bi / mobile_widget_setting service on
        // the base server URL.
        JSONObject newConfig = toJSONObject();
        if (newConfig == null) {
            needsRefresh = true;
            return;
        }

        // 请求参数
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("config", newConfig.toString());
        parameters.put("sessionID", IFContextManager.bisessionID);

        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager.getBaseServerURL(),
                "fr_bi", "mobile_widget_setting", parameters,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject endData) {
                        // Any response clears needsRefresh. A response without "error" sets
                        // maxPage and loads its "html" object. An error response is passed to the
                        // client as it is. A null response loads nothing.
                        needsRefresh = false;
                        data = endData;
                        if (data != null && data.opt("error") == null) {
                            client.maxPage = isChart() ? 1 : data
                                    .optInt("page");
                            client.loadData(data.optJSONObject("html"));
                        } else if (data != null) {
                            client.loadData(data);
                        }
                    }

                    @Override
                    public void loadFail() {
                        // A failed request leaves needsRefresh set, so the next refresh tries
                        // again.
                        needsRefresh = true;
                    }
                }, getActivity());
    }

    // 向上 仅selfDrill有效
    private void selfDrillBack() {
        // Reached through the level-up button, which exists only when selfDrillInfo has steps. The
        // method removes the deepest step and puts the previous level's dimension back in its
        // place.
        Iterator keys = selfDrillInfo.keys();
        if (!keys.hasNext()) {
            return;
        }
        String key = keys.next().toString();
        JSONArray drillArray = selfDrillInfo.optJSONArray(key);
        JSONObject currentItem = drillArray.optJSONObject(drillArray.length() - 1);
        if (currentItem == null) {
            return;
        }
        String currentDimension = currentItem.optString("target_name");
        drillArray = JSONUtils.removeFromJSONArray(drillArray,
                drillArray.opt(drillArray.length() - 1));

        try {
            selfDrillInfo.put(key, drillArray);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        // The dimension one level up: the new last step's target, or the root key once the path is
        // empty. For example, root Region with path [City, District] swaps District back to City,
        // and path [City] swaps City back to Region.
        String replacedDimension = drillArray.length() == 0 ? key
                : drillArray.optJSONObject(drillArray.length() - 1).optString("target_name");

        // The x axis is checked first, and y is assumed when the dimension is not on x.
        if (JSONUtils.jsonArrayIndexOf(xDimensionsView,
                currentDimension) >= 0) {
            int index = JSONUtils.jsonArrayIndexOf(xDimensionsView,
                    currentDimension);
            xDimensionsView = JSONUtils.replaceFromJSONArray(xDimensionsView,
                    replacedDimension, index);
        } else {
            int index = JSONUtils.jsonArrayIndexOf(yDimensionsView,
                    currentDimension);
            yDimensionsView = JSONUtils.replaceFromJSONArray(yDimensionsView,
                    replacedDimension, index);
        }

        // 配置, 面板配置更新
        String mapFrom = mapsFrom.get(nameOfMap);
        // Restores the map name recorded when this level was entered, if one was stored.
        if (IFStringUtils.isNotEmpty(mapFrom)) {
            nameOfMap = mapFrom;
        }

        // Clears the view, marks it for a fetch, and reloads with the shorter drill path.
        reset(true);
        refresh();
    }

    /**
     * Collects every non-null "statistics_element", dimensions first and then targets.
     */
    public JSONArray getStatisticsElements() {
        JSONArray array = new JSONArray();
        //获取维度的统计
        for(int i = 0; i < dimensions.length(); i++) {
            JSONObject dimension = dimensions.optJSONObject(i);
            JSONObject element = dimension.optJSONObject("statistics_element");
            if (element != null) {
                array.put(element);
            }
        }

        //获取指标的统计
        for(BIStatisticsTarget target : targets){
            JSONObject element = target.config.optJSONObject("statistics_element");
            if (element != null) {
                array.put(element);
            }
        }

        return array;
    }

    // 钻取后的地图名 -> 钻取前的地图名,用于向上返回
    private Map<String, String> mapsFrom = new HashMap<String, String>();
    // 判断是否有可钻取的子维度,有则弹出选择菜单
    public boolean dealWithHyperlinkLayerTo(JSONArray objectArray) {
        // objectArray's last element is an object whose first key is the clicked dimension. The
        // candidates are the other dimensions, minus the drill root and every target already
        // drilled to. It returns false when no candidate is left or the dimension is off the drill
        // path; otherwise it opens the menu and returns true.
        tmpDigDimensionArray = null;
        tmpDigObjectArray = objectArray;
        if (mobileType == 8) {
            // 地图
        }

        JSONObject obj = objectArray.optJSONObject(objectArray.length() - 1);
        String key = obj.keys().next().toString();
        if (JSONUtils.jsonArrayIndexOf(xDimensionsView, key) >= 0) {
            tmpDigDimensionArray = getUnSelectedElements(0, key);
        } else if (JSONUtils.jsonArrayIndexOf(yDimensionsView, key) >= 0) {
            tmpDigDimensionArray = getUnSelectedElements(1, key);
        }

        if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
            String keyDimension = selfDrillInfo.keys().next()
                    .toString();
            tmpDigDimensionArray = JSONUtils.removeFromJSONArray(
                    tmpDigDimensionArray, keyDimension);
            JSONArray keyArray = selfDrillInfo.optJSONArray(keyDimension);
            if (keyArray != null) {
                // 有联动钻取过滤下去
                for (int i = 0; i < keyArray.length(); i++) {
                    JSONObject digInfo = keyArray.optJSONObject(i);
                    tmpDigDimensionArray = JSONUtils.removeFromJSONArray(
                            tmpDigDimensionArray,
                            digInfo.optString("target_name"));
                }
            }
        }

        if (tmpDigDimensionArray.length() <= 0 || !matchedWidgetDig(key)) {
            return false;
        }

        client.showContextMenu();

        return true;
    }

    /**
     * Positions 2, 3 and 4 select the x, y and z target views. It returns the target named at idx,
     * or null for another position, an idx out of range, or a name with no target.
     */
    public BIStatisticsTarget getTargetAtViewIndex(int idx, int position) {
        JSONArray array = null;
        if (position == 2) {
            array = xTargetsView;
        } else if (position == 3) {
            array = yTargetsView;
        } else if (position == 4) {
            array = zTargetsView;
        }

        if (array != null && array.length() > idx) {
            String targetName = array.optString(idx);
            for (BIStatisticsTarget target : targets) {
                if (IFComparatorUtils.equals(targetName, target.name)) {
                    return target;
                }
            }

            return null;
        }

        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Each candidate becomes an item whose id and order are its index, so
        // onContextItemSelected can read the choice back through getOrder.
        menu.setHeaderTitle("选择子维度");
        if (tmpDigDimensionArray != null) {
            for (int i = 0; i < tmpDigDimensionArray.length(); i++) {
                String elementName = tmpDigDimensionArray.optString(i);
                menu.add(Menu.NONE, i, i, elementName);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Without a pending drill, the state is cleared and the selection is not handled.
        if (tmpDigObjectArray == null || tmpDigDimensionArray == null) {
            tmpDigObjectArray = null;
            tmpDigDimensionArray = null;
            return false;
        }

        JSONObject tmpDigObject = tmpDigObjectArray.optJSONObject(tmpDigObjectArray.length() - 1);
        String dimension = tmpDigObject.keys().next().toString();
        // Applies the chosen drill. The clicked dimension is replaced on its axis, the step is
        // recorded, and the map name is moved. For example, x=[Region] with City chosen gives
        // x=[City] and selfDrillInfo {Region: [{target_name: City, ...}]}.
        String replacedDimensionName = tmpDigDimensionArray.optString(item
                .getOrder());

        if (JSONUtils.jsonArrayIndexOf(xDimensionsView,
                dimension) >= 0) {
            int idx = JSONUtils.jsonArrayIndexOf(xDimensionsView,
                    dimension);
            xDimensionsView = JSONUtils.replaceFromJSONArray(xDimensionsView,
                    replacedDimensionName, idx);
        } else {
            int idx = JSONUtils.jsonArrayIndexOf(yDimensionsView,
                    dimension);
            yDimensionsView = JSONUtils.replaceFromJSONArray(yDimensionsView,
                    replacedDimensionName, idx);
        }

        bindSelfDrillValue(tmpDigObjectArray, dimension,
                replacedDimensionName);
        tmpDigObjectArray = null;
        tmpDigDimensionArray = null;

        // The value under the clicked dimension in the clicked object becomes the new map name.
        String toName = tmpDigObject.optString(dimension);

        // 配置, 面板配置更新
        if (!IFComparatorUtils.equals(nameOfMap, toName)) {
            // Keyed by the new map name, so selfDrillBack can find the map to return to.
            mapsFrom.put(toName, nameOfMap);
            nameOfMap = toName;
        }

        reset(true);
        refresh();
        return true;
    }

    /**
     * There are three cases. With no root, or a root equal to dimension, a new one-step path
     * replaces the array under dimension. If dimension is already a step on another root's path, a
     * step is appended; for example, {Region: [City]} drilled from City to District becomes
     * {Region: [City, District]}. Otherwise the drill restarts with dimension as the new root.
     */
    private JSONArray bindSelfDrillValue(JSONArray value, String dimension,
                                         String targetDimension) {
        if (selfDrillInfo == null) {
            selfDrillInfo = new JSONObject();
        }

        JSONArray array = null;
        Iterator iterator = selfDrillInfo.keys();
        try {
            if (iterator.hasNext() && !IFComparatorUtils.equals(iterator.next(),
                    dimension)) {

                // A fresh iterator reads the root key again, because next() has already advanced
                // the first one.
                String key = selfDrillInfo.keys().next().toString();
                JSONArray drillArray = selfDrillInfo.optJSONArray(key);

                boolean hasFound = false;

                for (int i = 0; i < drillArray.length(); i++) {
                    JSONObject drillItem = drillArray.optJSONObject(i);
                    if (IFComparatorUtils.equals(drillItem.optString("target_name"),
                            dimension)) {
                        hasFound = true;
                        break;
                    }
                }

                if (hasFound) {
                    // 已经存在,找到数组,并在其中添加
                    array = selfDrillInfo.optJSONArray(key);
                    JSONObject ob = new JSONObject();
                    ob.put("target_name", targetDimension);
                    ob.put("widget_name", name);
                    ob.put("widget_value", value);
                    array.put(ob);
                } else {
                    // 不存在,重新创建
                    selfDrillInfo = new JSONObject();
                    array = new JSONArray();
                    JSONObject ob = new JSONObject();
                    ob.put("target_name", targetDimension);
                    ob.put("widget_name", name);
                    ob.put("widget_value", value);
                    array.put(ob);
                    selfDrillInfo.put(dimension, array);
                }
            } else {
                array = new JSONArray();
                JSONObject ob = new JSONObject();
                ob.put("target_name", targetDimension);
                ob.put("widget_name", name);
                ob.put("widget_value", value);
                array.put(ob);
                selfDrillInfo.put(dimension, array);
            }

        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return array;
    }
}
