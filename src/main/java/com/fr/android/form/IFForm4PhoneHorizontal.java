/*
 * Shows a form as a horizontal phone page. Each item's "el" object is built with
 * createHorizontalLayout, and the resulting newLayout is placed in an IFHorizontalContainer, which
 * supplies the title bar and bottom toolbar and is wrapped in pull-to-refresh. A hidden counter
 * bubble works through the same widget queue as the portrait form, stored in the hosting
 * IFFormActivity. As a link handler, doChangeLinkedWidget calls relate on each widget it is given.
 * The title, close button and toolbar are reached through the container, and each such method
 * checks it for null first.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 横向布局的表单，基于phoneHorizontalLayout布局
 */
public class IFForm4PhoneHorizontal extends IFForm implements IFWidgetLinkHandler {

    /**
     * Height in dp of the filter bar; it is turned into pixels with dip2px and taken from the
     * screen height of a fit layout.
     */
    public static final int INITIAL_HEIGHT = 80;//筛选栏高度

    private IFHorizontalContainer container;
    private boolean showFilter;
    private boolean showToMain;

    /**
     * Both flags are assigned before the null-JSON return and before initLayout, because
     * initToolListener reads them while building the bars.
     */
    public IFForm4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject json, String sessionID,
                                  boolean isFavourite, boolean querySign, boolean showToMain, int entryinfoid) {
        super(context, jsCx, scope, sessionID, isFavourite, entryinfoid);
        this.showFilter = querySign;
        this.showToMain = showToMain;
        if (json == null) {
            return;
        }
        setBackgroundColor(Color.WHITE);
        initLayout(context, json);
        initBubble(context);
    }

    public void showClose() {
        if (container != null) {
            container.showClose();
        }
    }

    private void initLayout(final Context context, JSONObject json) {
        JSONArray items = json.optJSONArray("items");
        // When "items" is missing, container stays null and nothing is added, which is why
        // setTitle, showClose and getToolbar check for null.
        if (items == null) {
            showErrorMessage(ERROR_DATA_EMPTY);
            return;
        }

        JSONObject jsonWidget;
        // newLayout is overwritten on each pass, so only the layout from the last item is handed
        // to the container.
        for (int i = 0; i < items.length(); i++) {
            jsonWidget = items.optJSONObject(i).optJSONObject("el");
            if (jsonWidget == null) {
                showErrorMessage(ERROR_OLD_VERSION);
                return;
            }
            newLayout = IFWidgetFactory.createHorizontalLayout(context, jsCx, scope, jsonWidget, sessionID, entryinfoid);
            if (newLayout != null) {
                if (newLayout instanceof IFFitLayout4PhoneHorizontal) {
                    //屏幕高度 - 顶部筛选栏高度
                    int widgetHeight = IFContextManager.getScreenHeight(getContext()) - IFHelper.dip2px(getContext(), INITIAL_HEIGHT);
                    ((IFFitLayout4PhoneHorizontal) newLayout).setAbsHeight(widgetHeight);
                }
                newLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                newLayout.setHandler(this);
            }
        }
        container = new IFHorizontalContainer(context, true);
        container.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The container is built after the loop and gets whatever newLayout holds at the end,
        // including null if the factory returned null for the last item.
        container.setContent(newLayout);
        initToolListener(context);

        //添加刷新组件
        initRefreshLayout();
        pull2RefreshLayout.addRefreshView(container);
        this.addView(pull2RefreshLayout);
    }

    private void initToolListener(final Context context) {
        //标题初始为空
        container.configureTitleBar("", false, showToMain,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).onBackPressed();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).onBackPressed();
                    }
                },
                null,
                null);
        // showFilter and the inverse of showToMain are passed as flags. Both listeners call
        // setClickToolbar on the container before calling formHandler.
        container.configureBottomToolBar(false, showFilter, !showToMain, null,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.setClickToolbar();
                        formHandler.doShowParameter();
                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.setClickToolbar();
                        formHandler.doCollect();
                    }
                });
        container.configureCollectIcon(isFavourite);
    }

    @Override
    public void setTitle(String title) {
        if (container != null) {
            container.setTitle(title);
        }
    }

    private void initBubble(Context context) {
        LinearLayout bubbleLayout = new LinearLayout(context);
        bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bubbleLayout.setOrientation(LinearLayout.VERTICAL);
        // Unlike the portrait form there is no bottom padding, so the bubble sits at the very
        // bottom edge.
        bubbleLayout.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        bubbleLayout.setHorizontalGravity(Gravity.RIGHT);
        bubbleLayout.setVerticalGravity(Gravity.BOTTOM);
        bubble = new TextView(context);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 38)));
        bubble.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 1), 0, 0);
        bubble.setTextSize(17);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_linkage_normal"));
        bubble.setVisibility(View.GONE);
        bubbleLayout.addView(bubble);
        addView(bubbleLayout);
    }

    public void doMakeNotificationBubble(ArrayList<IFWidget> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        ((IFFormActivity) getContext()).setLastWidgets(widgets);
        this.widgets = ((IFFormActivity) getContext()).getLastWidgets();
        bubble.setVisibility(View.VISIBLE);
        addBubbleClickListener();
    }

    @Override
    public void doClickBubble() {
        if (bubble != null) {
            bubble.performClick();
        }
    }

    @Override
    public void doChangeLinkedWidget(ArrayList<IFWidget> widgets) {
        // A null list is ignored; otherwise relate is called on each widget in list order.
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                widgets.get(i).relate();
            }
        }
    }

    /**
     * Same countdown as the portrait form: a click jumps to the captured head widget, removes it
     * and registers again. Here the shortened list is stored in the activity only after the new
     * listener is set, and the multi-widget click does not check the size. The head widget's name
     * is logged each time.
     */
    private void addBubbleClickListener() {
        if (!widgets.isEmpty()) {
            final IFWidget widget = widgets.get(0);
            IFLogger.info(widget.getWidgetName());
            if (widgets.size() > 1) {
                bubble.setText(String.valueOf(widgets.size()));
                bubble.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        newLayout.jump2Widget(widget);
                        widgets.remove(0);
                        addBubbleClickListener();
                        ((IFFormActivity) getContext()).setLastWidgets(widgets);
                    }
                });
            } else {
                bubble.setText("1");
                bubble.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        newLayout.jump2Widget(widget);
                        bubble.setVisibility(View.GONE);
                        widgets.clear();
                    }
                });
            }
        }
    }

    @Override
    public IFToolBar getToolbar() {
        // Returns null until initLayout has built the container.
        return container == null ? null : container.getToolBar();
    }

    /**
     * Returns false for this horizontal form; the portrait form returns true.
     */
    protected boolean isOrientationPortrait() {
        return false;
    }

}
