package com.fr.android.app.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.widgets.IFSimpleEditAdapter4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pad server page: the server list in a column on the left, whose first row adds a server (a
 * swipe on a server shows its delete button, its icon opens it for a change), and the login form
 * on the right.
 */
public class IFServerPage4Pad extends IFServerPage {
    private static final int LIST_WIDTH = 320;
    private static final int FORM_WIDTH = 400;

    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    @Override
    protected View createContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));

        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
        left.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, LIST_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(this);
        title.setText("服务器");
        title.setTextSize(18);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        left.addView(title);
        ListView list = new ListView(this);
        list.setDividerHeight(IFHelper.dip2px(this, 1));
        adapter = createAdapter();
        list.setAdapter(adapter);
        left.addView(list);
        root.addView(left);

        LinearLayout right = new LinearLayout(this);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.CENTER);
        right.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        TextView appName = new TextView(this);
        appName.setText(IFVersionHelper.getOEMAppName());
        appName.setTextSize(24);
        appName.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        appName.setGravity(Gravity.CENTER);
        right.addView(appName);
        View form = createLoginForm();
        form.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, FORM_WIDTH), LinearLayout.LayoutParams.WRAP_CONTENT));
        right.addView(form);
        root.addView(right);
        return root;
    }

    @Override
    protected Class getAddServerClass() {
        return IFAddServer4Pad.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        buildRows();
        return new IFSimpleEditAdapter4Pad(this, rows) {
            @Override
            protected void onClickView(int position) {
                if (position == 0) {
                    startActivity(new Intent(IFServerPage4Pad.this, getAddServerClass()));
                } else {
                    selectServer(position - 1);
                }
            }

            @Override
            protected void onDelete(int position) {
                deleteServer(position - 1);
            }
        };
    }

    /**
     * The add row, then the servers; the selected one is highlighted.
     */
    private void buildRows() {
        rows.clear();
        Map<String, Object> addRow = new HashMap<String, Object>();
        addRow.put("name", "添加服务器");
        rows.add(addRow);
        rows.addAll(servers);
        IFSimpleEditAdapter4Pad.selectIndex = -1;
        for (int i = 0; i < servers.size(); i++) {
            if (isSelected(i)) {
                IFSimpleEditAdapter4Pad.selectIndex = i + 1;
            }
        }
    }

    @Override
    protected void refreshList() {
        buildRows();
        super.refreshList();
    }
}
