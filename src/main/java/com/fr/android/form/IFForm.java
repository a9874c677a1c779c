/*
 * Base view for a form page: it keeps the JavaScript context, scope and session data passed in,
 * and subclasses build the root layout newLayout. Result delivery, fragment returns and widget
 * lookups all go to newLayout, so they need a subclass to have built it first. As the link
 * handler, it resets and relates dependent widgets when parameter values change. initRefreshLayout
 * ties pull-to-refresh to the hosting activity's startLoad, and that activity calls
 * notifyRefreshEnd to close it.
 */
package com.fr.android.form;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFFeature;
import com.fr.android.utils.IFMonitor;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public abstract class IFForm extends FrameLayout implements IFWidgetLinkHandler {
    /**
     * Codes passed to showErrorMessage; 1 shows a short toast, 2 an info message.
     */
    protected static final int ERROR_DATA_EMPTY = 1;
    protected static final int ERROR_OLD_VERSION = 2;

    protected Context jsCx;
    protected Scriptable scope;
    protected String sessionID;
    protected int entryinfoid;
    protected IFLayout newLayout;
    protected IFFormHandler formHandler;
    protected boolean isFavourite;
    protected TextView bubble;
    protected LinearLayout main;
    protected LinearLayout drawArea;
    protected ArrayList<IFWidget> widgets;
    protected IFPull2RefreshLayout pull2RefreshLayout;


    /**
     * Only stores the inputs and records a "Form" monitor node for each form built; subclasses
     * create the views.
     */
    public IFForm(android.content.Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, boolean isFavourite, int entryinfoid) {
        super(context);
        this.jsCx = cx;
        this.scope = scope;
        this.sessionID = sessionID;
        this.entryinfoid = entryinfoid;
        this.isFavourite = isFavourite;
        IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Form", "Form"));
    }

    public IFToolBar getToolbar() {
        // The base form has no toolbar, and setTitle does nothing; the pad subclass returns and
        // titles its own toolbar.
        return null;
    }

    public void setTitle(String title) {

    }

    /**
     * 展示关闭按钮
     */
    public abstract void showClose();

    /**
     * 处理第三方结果返回
     *
     * @param requestCode
     * @param value
     * @param realValue
     */
    public void getResult(int requestCode, String value, String realValue) {
        newLayout.getResult(requestCode, value, realValue);
    }


    /**
     * 屏幕翻转时根据参数状态 是否翻转相应布局
     */
    protected abstract boolean isOrientationPortrait();


    public void onFragReturn(String fragTag) {
        newLayout.onFragReturn(fragTag);
    }

    protected void oldFromCompat(JSONObject options) {
        // Fallback for JSON whose items lack an "el" entry: the whole options object becomes one
        // layout. main must already exist, and a null layout is simply not added.
        newLayout = IFWidgetFactory.createLayout(getContext(), jsCx, scope, options,
                sessionID, entryinfoid);
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (null != newLayout) {
            newLayout.setLayoutParams(params);
            main.addView(newLayout);
        }
    }

    /**
     * 刷新关联
     *
     * @param paraPair
     * @param widgets
     */
    @Override
    public void doRefreshLinkedWidget(Map<String, String> paraPair,
                                         ArrayList<IFWidget> widgets) {
        // Null list entries are skipped, and each widget is reset before it receives the new
        // dependency map.
        if (widgets != null) {
            for (IFWidget linkedWidget : widgets) {
                if (linkedWidget != null) {
                    linkedWidget.reset();
                    linkedWidget.setDepParaMap(paraPair);
                }
            }
        }
    }

    @Override
    public void doChangeLinkedWidget(ArrayList<IFWidget> widgets) {
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                // Each widget in the list is asked to relate.
                widgets.get(i).relate();
            }
        }
    }

    public List<IFWidget> getWidgets() {
        return newLayout.getWidgets();
    }

    public void setHandler(IFFormHandler formHandler) {
        this.formHandler = formHandler;
    }

    protected void initRefreshLayout() {
        pull2RefreshLayout = new IFPull2RefreshLayout(getContext());
        pull2RefreshLayout.setHasBg(false);
        pull2RefreshLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pull2RefreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                ((IFBaseFormViewActivity) getContext()).startLoad();
            }
        });
    }

    public void notifyRefreshEnd(boolean isSuc) {
        // The refresh layout exists only after initRefreshLayout has run, so earlier calls do
        // nothing.
        if (pull2RefreshLayout != null) {
            pull2RefreshLayout.exitRefresh(isSuc);
        }
    }

    protected void showErrorMessage(int type) {
        // Codes other than the two constants show nothing.
        switch (type) {
            case ERROR_DATA_EMPTY:
                IFUIMessager.toast(getContext(), "没有任何数据", 1000);
                break;
            case ERROR_OLD_VERSION:
                IFUIMessager.info(getContext(), "不支持7.1 及之前版本设计的表单");
                break;
        }
    }

    public IFWidget getWidgetByName(String name) {
        return newLayout.getWidget(name);
    }

    public String getValueByName(String name) {
        IFWidget widget = getWidgetByName(name);
        // A missing widget yields an empty string rather than null.
        return widget == null ? "" : widget.getValue();
    }
}
