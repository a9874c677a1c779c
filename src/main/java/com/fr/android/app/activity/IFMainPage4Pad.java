package com.fr.android.app.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.widgets.IFMainPageListAdapter4Pad;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.app.widgets.IFSimpleNameAdapter4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.List;
import java.util.Map;

/**
 * Pad主界面：标题栏中间切换目录和收藏。
 */
public class IFMainPage4Pad extends IFMainPageAbstract {

    @Override
    protected View createContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        IFMainPageTitleUI title = new IFMainPageTitleUI(this);
        title.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
        title.setOnClickIndex(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        title.setOnClickLike(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFavourites();
            }
        });
        initTitleUI(title);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        root.addView(createRefreshArea(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return root;
    }

    @Override
    protected BaseAdapter createMenuAdapter(List<Map<String, Object>> rows) {
        return new IFMainPageListAdapter4Pad(rows, this);
    }

    @Override
    protected IFSimpleNameAdapter createFavouriteAdapter(List<Map<String, Object>> cells, GridView grid) {
        return new IFSimpleNameAdapter4Pad(this, cells, grid);
    }

    @Override
    protected View createFavouriteView(String title) {
        IFMainPageListItem4Pad item = new IFMainPageListItem4Pad(this);
        item.getMain2Text().setText(title);
        favouriteGrid = item.getMain2Grid();
        return item;
    }
}
