package com.fr.android.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.widgets.IFMainPageListAdapter4Phone;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.base.IFEntryNode;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.ui.pull2refresh.IFPull2RefreshLayout;
import com.fr.android.ui.pull2refresh.IFPull2RefreshListener;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：目录下的报表封面（每个目录一行），收藏夹（可编辑删除），下拉刷新，设置入口和首页。
 * Extras: "homePageUrl" (the login's home page, "" for none) and "doPreClick" (open the home page
 * at once).
 */
public abstract class IFMainPageAbstract extends IFDialogActivity {

    private static final String VERSION_PREFERENCES = "fr_app_version";

    private static final String VERSION_DATE = "versionDate";

    protected IFMainPageTitleUI titleUI;
    protected IFPull2RefreshLayout refreshLayout;
    protected ListView menuList;
    protected View favouriteView;
    protected GridView favouriteGrid;
    protected IFSimpleNameAdapter favouriteAdapter;
    protected List<IFEntryNode> favouriteNodes = new ArrayList<IFEntryNode>();
    protected boolean inFavourite = false;
    protected boolean inEdit = false;
    protected String homePageUrl;

    /**
     * refreshRootList answers 1 when the entries were loaded again, 0 when not.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showCurrentTab();
            }
            refreshLayout.exitRefresh(msg.what == 1);
        }
    };

    /**
     * The settings page logs in again after the offline mode changed, then sends
     * "off_line_change".
     */
    private BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCurrentTab();
        }
    };

    /**
     * Tells once, on the first start after the app was updated, which version it now is.
     */
    public static void dealNewVersion(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        String versionDate = IFVersionHelper.getOEMVersionDate();
        String lastVersionDate = preferences.getString(VERSION_DATE, "");
        if (!IFComparatorUtils.equals(versionDate, lastVersionDate)) {
            preferences.edit().putString(VERSION_DATE, versionDate).commit();
            if (IFStringUtils.isNotEmpty(lastVersionDate)) {
                IFUIMessager.toastNorth(activity, "已更新到" + IFVersionHelper.getOEMVersionInfo());
            }
        }
    }

    /**
     * The whole screen: subclasses put the title bar made by createTitleUI and the area made by
     * createRefreshArea together.
     */
    protected abstract View createContent();

    protected abstract BaseAdapter createMenuAdapter(List<Map<String, Object>> rows);

    protected abstract IFSimpleNameAdapter createFavouriteAdapter(List<Map<String, Object>> cells, GridView grid);

    /**
     * A row titled like a menu row whose grid (set into favouriteGrid) holds the favourites.
     */
    protected abstract View createFavouriteView(String title);

    /**
     * Called after the tab or the edit mode changed.
     */
    protected void onTabChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFContextManager.registerDeviceContext(this);
        IFContextManager.registerMain(this);
        homePageUrl = getIntent().getStringExtra("homePageUrl");
        IFLoginInfo info = IFLoginInfo.getInstance(this);
        if (homePageUrl == null && info != null) {
            homePageUrl = info.getHomePageUrl();
        }
        setContentView(createContent());
        showMenu();

        IntentFilter filter = new IntentFilter("off_line_change");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(offlineReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(offlineReceiver, filter);
        }
        dealNewVersion(this);
        if (getIntent().getBooleanExtra("doPreClick", false) && IFStringUtils.isNotEmpty(homePageUrl)) {
            openHomePage(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IFContextManager.registerDeviceContext(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(offlineReceiver);
        super.onDestroy();
    }

    /**
     * Sets the title bar's buttons: options open the settings, home the home page, and edit,
     * cancel and delete work on the favourites.
     */
    protected void initTitleUI(IFMainPageTitleUI title) {
        titleUI = title;
        if (IFStringUtils.isNotEmpty(homePageUrl)) {
            title.showHome();
        }
        title.setOnHomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomePage(false);
            }
        });
        title.setOnClickOptions(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IFMainPageAbstract.this, IFConfigActivity.class));
            }
        });
        title.setOnEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inEdit = true;
                titleUI.clickEdit();
                onTabChanged();
            }
        });
        title.setOnClickCencel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveEdit();
            }
        });
        title.setOnClickDelete(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavourites();
            }
        });
    }

    /**
     * The pull-to-refresh area that shows either tab.
     */
    protected View createRefreshArea() {
        refreshLayout = new IFPull2RefreshLayout(this);
        refreshLayout.setRefreshListener(new IFPull2RefreshListener() {
            @Override
            public void doRefresh() {
                IFLoginInfo.refreshRootList(IFMainPageAbstract.this, refreshHandler);
            }
        });
        menuList = new ListView(this);
        menuList.setDivider(null);
        menuList.setSelector(android.R.color.transparent);

        favouriteView = createFavouriteView("我的收藏");
        favouriteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (inEdit) {
                    favouriteAdapter.chiceState(position);
                } else {
                    IFMainPageListAdapter4Phone.startPageActivity(IFMainPageAbstract.this, favouriteNodes.get(position));
                }
            }
        });
        return refreshLayout;
    }

    private void setRefreshContent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        refreshLayout.addRefreshView(view);
    }

    protected void showCurrentTab() {
        if (inFavourite) {
            showFavourites();
        } else {
            showMenu();
        }
    }

    /**
     * One row per directory with the entries under it; entries outside any directory come first,
     * in a row of their own.
     */
    protected void showMenu() {
        inFavourite = false;
        inEdit = false;
        titleUI.clickIndex(this);
        menuList.setAdapter(createMenuAdapter(getMenuRows()));
        setRefreshContent(menuList);
        onTabChanged();
    }

    protected List<Map<String, Object>> getMenuRows() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<IFEntryNode> loose = new ArrayList<IFEntryNode>();
        for (IFEntryNode node : IFLocalHistory.getRootData()) {
            if (node.isDir()) {
                rows.add(createRow(node.getText(), node.getAllChildNodes(node)));
            } else {
                loose.add(node);
            }
        }
        if (!loose.isEmpty()) {
            rows.add(0, createRow("", loose));
        }
        return rows;
    }

    private Map<String, Object> createRow(String title, List<IFEntryNode> nodes) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("secondTitle", title);
        row.put("secondData", nodes);
        return row;
    }

    protected void showFavourites() {
        inFavourite = true;
        inEdit = false;
        titleUI.clickLike(this);
        favouriteNodes = new ArrayList<IFEntryNode>(IFLocalHistory.getFavourite());
        favouriteAdapter = createFavouriteAdapter(IFMainPageListAdapter4Phone.getArrayListForGridView(favouriteNodes), favouriteGrid);
        favouriteGrid.setAdapter(favouriteAdapter);
        ScrollView scroll = new ScrollView(this);
        if (favouriteView.getParent() != null) {
            ((ViewGroup) favouriteView.getParent()).removeView(favouriteView);
        }
        scroll.addView(favouriteView);
        setRefreshContent(scroll);
        onTabChanged();
    }

    protected void leaveEdit() {
        inEdit = false;
        titleUI.clickCancel();
        if (favouriteAdapter != null) {
            favouriteAdapter.cancelSelect();
        }
        onTabChanged();
    }

    /**
     * Asks the server to drop each chosen favourite; a dropped one leaves the tab.
     */
    protected void deleteFavourites() {
        boolean[] chosen = favouriteAdapter.isChoice();
        for (int i = 0; i < chosen.length && i < favouriteNodes.size(); i++) {
            if (chosen[i]) {
                removeFavourite(favouriteNodes.get(i));
            }
        }
        leaveEdit();
    }

    private void removeFavourite(final IFEntryNode node) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("ids", node.getFavoriteid() + "");
        IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(this).getServerUrl(), "fs_main", "module_removefavorite", param, new Callback<String>() {
            @Override
            public void load(String data) {
                IFLocalHistory.removeFavourite(node);
                node.setFavoriteid(-1);
                if (inFavourite) {
                    showFavourites();
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.errorNorth(IFMainPageAbstract.this, "操作失败");
            }
        });
    }

    /**
     * The home page the server names for the user; Back there returns to this page.
     */
    protected void openHomePage(boolean first) {
        IFMainPage.isShowMainPage = true;
        Intent intent = new Intent(this, IFFormActivity4Home.class);
        intent.putExtra("url", homePageUrl);
        intent.putExtra("title", "首页");
        intent.putExtra("replaceview", true);
        if (first) {
            intent.putExtra("front", "First");
        }
        startActivity(intent);
    }
}
