/*
 * Shows a form as a vertical phone page. When the constructor gets JSON, it builds a title bar.
 * For each "items" entry it then creates a widget layout from the "el" object and stacks these
 * layouts with a bottom toolbar inside a pull-to-refresh area. Last it overlays a hidden counter
 * bubble. doMakeNotificationBubble stores a widget list in the hosting IFFormActivity, and each
 * bubble click jumps to the first stored widget and drops it. Toolbar clicks call into
 * formHandler, which setHandler assigns, and the title's back button calls the Activity. The
 * context is cast to Activity, and to IFFormActivity by the bubble code.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * IFForm实现类 -- 作为电子表单的View
 * 基于phoneLayout布局
 */
public class IFForm4Phone extends IFForm {
    /**
     * Created by addTitleUI during initLayout, so it stays null when the constructor gets null
     * JSON.
     */
    protected IFReportTitleUI4Phone title;
    /**
     * Created by initToolBars before the widget loop, because initLayout adds it to main after all
     * widget layouts.
     */
    protected IFToolbarCenter toolbar;
    
    /**
     * Returns true for this portrait form; the horizontal form returns false.
     */
    protected boolean isOrientationPortrait() {
        return true;
    }

    public IFForm4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject json, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context, jsCx, scope, sessionID, isFavourite, entryinfoid);

        // With null JSON no background, layout or bubble is added and the view stays empty.
        if (json == null) {
            return;
        }
        setBackgroundColor(Color.WHITE);
        // initBubble runs after initLayout, so the bubble layer is added after the content layer.
        initLayout(context, json);
        initBubble(context);
    }
    
    public void setTitle(String title) {
        this.title.setTitleText(title);
    }
    
    public void showClose() {
        this.title.showClose();
    }
    
    protected void initLayout(final Context context, JSONObject json) {
        LinearLayout drawAreaLayout = new LinearLayout(context);
        drawAreaLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawAreaLayout.setOrientation(LinearLayout.VERTICAL);
       
        // addTitleUI must run first because it creates the title that the next line adds.
        addTitleUI(context);
        drawAreaLayout.addView(this.title);
        this.addView(drawAreaLayout);
        
        drawArea = new LinearLayout(context);
        drawArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        initToolBars(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);
        // A missing "items" array shows an error and leaves only the title in place; drawArea is
        // never attached.
        JSONArray items = json.optJSONArray("items");
        if (items == null) {
            showErrorMessage(ERROR_DATA_EMPTY);
        } else {
            for (int i = 0; i < items.length(); i++) {
                // An item without an "el" object stops the build at once, so widgets from earlier
                // items are never added to the page.
                JSONObject jsonWidget = items.optJSONObject(i).optJSONObject("el");
                if (jsonWidget == null) {
                    showErrorMessage(ERROR_OLD_VERSION);
                    return;
                }
                // newLayout is overwritten on each pass, so after the loop it holds the result for
                // the last item, which checkOrientation and the bubble jumps use.
                newLayout = IFWidgetFactory.createLayout(context, jsCx, scope, jsonWidget, sessionID, entryinfoid);
                if (newLayout != null) {
                    //控件高度 = 屏幕高度 - 130dp
                    int widgetHeight = dm.heightPixels - IFHelper.dip2px(context, 130);
                    if (IFComparatorUtils.equals(Build.MANUFACTURER, "Meizu")) {
                        // 魅族机型上再减去50dp
                        widgetHeight = widgetHeight - IFHelper.dip2px(context, 50);
                    }
                    newLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, widgetHeight));
                    newLayout.setHandler(this);

                    main.addView(newLayout);
                }
            }

            // The toolbar is added after every widget layout, so it sits at the bottom of main.
            main.addView(toolbar);
            drawArea.addView(main);
            // initRefreshLayout must create pull2RefreshLayout before drawArea can be added to it.
            initRefreshLayout();
            pull2RefreshLayout.addRefreshView(drawArea);
            drawAreaLayout.addView(pull2RefreshLayout);
            checkOrientation(context);
        }
    }

    protected void initToolBars(final Context context) {
        toolbar = new IFToolbarCenter(context);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        toolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                formHandler.doShowParameter();
            }
        });
        // A form that is already a favourite starts with the pressed collect icon.
        if (isFavourite) {
            toolbar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
        }
        toolbar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                formHandler.doCollect();
            }
        });
        toolbar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goToShare4Phone();
            }
        });
        // Collecting is hidden when the app is used from outside or runs offline.
        if(IFWelcome.isOutAppUsing || IFAppConfig.isOffLine){
            toolbar.hideCollect();
        }
    }

    /**
     * Hides the toolbar while drawArea is captured so it stays out of the shared image, then shows
     * it again; the share height is worked out from the title's current height.
     */
    protected void goToShare4Phone() {
        if (drawArea != null) {
            toolbar.setVisibility(View.GONE);
            drawArea.postInvalidate();
            Context context = getContext();
            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, title.getHeight());
            IFUIHelper.doShareScreen(width, height, context, drawArea);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    protected void initBubble(Context context) {
        LinearLayout bubbleLayout = new LinearLayout(context);
        bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bubbleLayout.setOrientation(LinearLayout.VERTICAL);
        // The 50dp bottom padding equals the toolbar height, so the bubble sits just above the
        // toolbar.
        bubbleLayout.setPadding(0, 0, IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 50));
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

    protected void checkOrientation(Context context) {
        //横屏时，直接隐藏标头、参数栏和收藏栏
        Configuration config = context.getResources().getConfiguration();
        // In landscape the title and toolbar are hidden and the last widget layout gets a fixed
        // height of 700 px.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            title.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            newLayout.getLayoutParams().height = 700;
        }
    }

    /**
     * A null or empty list leaves the bubble as it is; otherwise the list is stored in the
     * activity and read back, so this.widgets is whatever the activity returns.
     */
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

    /**
     * With 3 widgets the bubble shows "3"; a click jumps to the first, removes it, stores the rest
     * and registers again, so it shows "2". At one widget the else branch shows "1", and that
     * click hides the bubble and clears the list. Each listener captures the head widget at
     * registration time.
     */
    protected void addBubbleClickListener() {
        if (!widgets.isEmpty()) {
            final IFWidget widget = widgets.get(0);
            if (widgets.size() > 1) {
                bubble.setText(String.valueOf(widgets.size()));
                bubble.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (widgets.size() > 0) {
                            newLayout.jump2Widget(widget);
                            widgets.remove(0);
                            ((IFFormActivity)getContext()).setLastWidgets(widgets);
                            addBubbleClickListener();
                        }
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

    public void setHandler(IFFormHandler handler) {
        this.formHandler = handler;
    }

    public IFToolbarCenter getToolbar() {
        return toolbar;
    }
    
    
    /**
     * Builds a 50dp title whose back button forwards to the Activity's onBackPressed.
     */
    protected void addTitleUI(Context context) {
        this.title = new IFReportTitleUI4Phone(context);
        this.title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        title.setOnBackListener(new OnClickListener() {
            //点击返回按钮时
            @Override
            public void onClick(View arg0) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }
    
}
