package com.fr.android.bi;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.model.BIDetailStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsWidgetDelegate;
import com.fr.android.bi.widget.FRPagerIndicator;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BI 仪表板: 打开入口节点的地址建立 BI 会话, 每个组件一页, 左侧抽屉是筛选面板; 关上抽屉时提交筛选并刷新组件
 */
public class BIReportActivity extends FragmentActivity implements BIStatisticsWidgetDelegate,
        BIControlViewController.BIControllerDrawerCallbacks {

    private static final long SUBMIT_CHECK_MILLIS = 50;
    private static final long SUBMIT_WAIT_MILLIS = 10000;

    private final List<BIStatisticsWidget> widgets = new ArrayList<BIStatisticsWidget>();
    private final Handler handler = new Handler();
    private DrawerLayout drawerLayout;
    private View controllerPane;
    private ViewPager pager;
    private FRPagerIndicator indicator;
    private BIControlViewController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 组件由仪表板的配置建立, 不从保存的状态恢复
        super.onCreate(null);
        IFContextManager.registerDeviceContext(this);
        setContentView(IFResourceUtil.getLayoutId(this, "bi_report"));
        drawerLayout = (DrawerLayout) findViewById(IFResourceUtil.getId(this, "bi_drawer"));
        controllerPane = findViewById(IFResourceUtil.getId(this, "bi_controller_pane"));
        pager = (ViewPager) findViewById(IFResourceUtil.getId(this, "bi_pager"));
        indicator = (FRPagerIndicator) findViewById(IFResourceUtil.getId(this, "bi_indicator"));

        IFEntryNode node = getIntent().getParcelableExtra("node");
        setTitle(node.getText());
        try {
            String buildUrl = new JSONObject(node.getNodeJSON()).optString("url");
            URL base = new URL(IFUrlHelper.getStandardUrl(IFContextManager.getBaseServerURL()));
            loadDashboard(new URL(base, buildUrl).toString());
        } catch (Exception e) {
            IFLogger.error("error in BI entry: " + e.getMessage());
            IFUIMessager.info(this, "无法打开仪表板");
        }
    }

    /**
     * 仪表板的回复: sessionID, 组件配置 widgets, 筛选控件 controls
     */
    private void loadDashboard(String url) {
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject dashboard) {
                if (dashboard == null || dashboard.has("error")) {
                    IFUIMessager.info(BIReportActivity.this, dashboard == null ? "仪表板加载失败" : dashboard.optString("error"));
                    return;
                }
                try {
                    showDashboard(dashboard);
                } catch (Exception e) {
                    IFLogger.error("error in BI dashboard: " + e.getMessage());
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.info(BIReportActivity.this, "仪表板加载失败");
            }
        }, this);
    }

    private void showDashboard(JSONObject dashboard) throws Exception {
        IFContextManager.bisessionID = dashboard.optString("sessionID");

        JSONArray widgetConfigs = dashboard.optJSONArray("widgets");
        for (int i = 0; widgetConfigs != null && i < widgetConfigs.length(); i++) {
            JSONObject config = widgetConfigs.getJSONObject(i);
            JSONObject view = config.optJSONObject("view");
            BIStatisticsWidget widget = view != null && view.optInt("type") == 8
                    ? new BIDetailStatisticsWidget() : new BIStatisticsWidget();
            widget.parseJSON(config);
            widgets.add(widget);
        }
        // 所有组件解析完之后才能互相登记父子关系
        for (BIStatisticsWidget widget : widgets) {
            widget.initParentWidget(widgets);
        }

        List<BIStatisticsControl> controls = new ArrayList<BIStatisticsControl>();
        JSONArray controlConfigs = dashboard.optJSONArray("controls");
        for (int i = 0; controlConfigs != null && i < controlConfigs.length(); i++) {
            controls.add(new BIStatisticsControl(controlConfigs.getJSONObject(i)));
        }

        // 组件的视图建好后才能取数
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof BIStatisticsWidget) {
                    ((BIStatisticsWidget) f).refresh();
                }
            }
        }, false);
        pager.setOffscreenPageLimit(Math.max(1, widgets.size() - 1));
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return widgets.get(position);
            }

            @Override
            public int getCount() {
                return widgets.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return widgets.get(position).name;
            }
        });
        indicator.setPageCount(widgets.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
            }
        });

        controller = new BIControlViewController();
        getFragmentManager().beginTransaction().add(controllerPane.getId(), controller).commit();
        getFragmentManager().executePendingTransactions();
        controller.setUp(drawerLayout);
        controller.setControls(widgets, controls);
    }

    /**
     * 上下文菜单的选择只交给打开菜单的一方: 筛选面板开着时给面板, 否则给当前页的组件
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId == Window.FEATURE_CONTEXT_MENU && controller != null) {
            if (drawerLayout.isDrawerOpen(controllerPane)) {
                controller.onContextItemSelected(item);
                return true;
            }
            return !widgets.isEmpty() && widgets.get(pager.getCurrentItem()).onContextItemSelected(item);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void submitControlAndRefreshCurrentWidgets(final List<BIStatisticsControl> controls) {
        for (BIStatisticsControl control : controls) {
            control.submit();
        }
        // 筛选全部提交到服务器之后再取组件的数据
        final long deadline = SystemClock.uptimeMillis() + SUBMIT_WAIT_MILLIS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean submitted = true;
                for (BIStatisticsControl control : controls) {
                    submitted = submitted && control.submitted;
                }
                if (submitted || SystemClock.uptimeMillis() > deadline) {
                    refreshWidgets(widgets);
                } else {
                    handler.postDelayed(this, SUBMIT_CHECK_MILLIS);
                }
            }
        });
    }

    private void refreshWidgets(List<BIStatisticsWidget> list) {
        for (BIStatisticsWidget widget : list) {
            widget.reset(true);
            if (widget.client != null) {
                widget.refresh();
            }
        }
    }

    /**
     * 联动的组件已设好过滤条件, 刷新它们并翻到第一个
     */
    @Override
    public void widgetLink(BIStatisticsWidget sender, List<BIStatisticsWidget> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return;
        }
        refreshWidgets(parameters);
        pager.setCurrentItem(widgets.indexOf(parameters.get(0)));
    }

    @Override
    public void widgetSet(int opType, BIStatisticsWidget sender) {
    }

    @Override
    public void widgetZoomin(BIStatisticsWidget sender) {
    }

    @Override
    public JSONObject widgetDataForKey(long key) {
        return null;
    }

    @Override
    public void widgetDataSave(JSONObject jsonObject, long key) {
    }
}
