package com.fr.android.app.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.widgets.IFMainPageListAdapter4Phone;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 手机主界面：标题栏显示服务器名，底部栏切换目录和收藏。
 */
public class IFMainPage extends IFMainPageAbstract {

    /**
     * Set while the home page opened from the main page is shown; Back there then returns here.
     */
    public static boolean isShowMainPage = false;

    private static final int UNSELECTED_ALPHA = 100;

    private IFMainPageBottomToorBar bottomBar;

    @Override
    protected View createContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        IFMainPageTitleUI4Phone title = new IFMainPageTitleUI4Phone(this);
        IFLoginInfo info = IFLoginInfo.getInstance(this);
        title.setViewTitle(info == null ? "" : info.getServerUITitle());
        initTitleUI(title);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 45)));

        root.addView(createRefreshArea(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        bottomBar = new IFMainPageBottomToorBar(this);
        bottomBar.getMenu().setImageResource(IFResourceUtil.getDrawableId(this, "iocn_contents_blue"));
        bottomBar.getFavourite().setImageResource(IFResourceUtil.getDrawableId(this, "iocn_like_blue"));
        bottomBar.getMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        bottomBar.getFavourite().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavourites();
            }
        });
        root.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 49)));
        return root;
    }

    /**
     * The icon of the tab shown is full, the other one faint.
     */
    @Override
    protected void onTabChanged() {
        if (bottomBar != null) {
            bottomBar.getMenu().setImageAlpha(inFavourite ? UNSELECTED_ALPHA : 255);
            bottomBar.getFavourite().setImageAlpha(inFavourite ? 255 : UNSELECTED_ALPHA);
        }
    }

    @Override
    protected BaseAdapter createMenuAdapter(List<Map<String, Object>> rows) {
        return new IFMainPageListAdapter4Phone(rows, this);
    }

    @Override
    protected IFSimpleNameAdapter createFavouriteAdapter(List<Map<String, Object>> cells, GridView grid) {
        return new IFSimpleNameAdapter(this, cells, grid);
    }

    @Override
    protected View createFavouriteView(String title) {
        IFMainPageListItem4Phone item = new IFMainPageListItem4Phone(this);
        item.getMain2Text().setText(title);
        favouriteGrid = item.getMain2Grid();
        return item;
    }
}
