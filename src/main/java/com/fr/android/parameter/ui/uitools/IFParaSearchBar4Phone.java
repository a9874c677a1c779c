/*
 * Phone search bar that builds the same views as the tablet bar but sizes them from the full
 * display width reported by the window service. It also trims one pixel from root's height and top
 * padding. initLayout stores wm and initWidget reads it, so the two must run in that order, after
 * initResource.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaSearchBar4Phone extends IFParaSearchBar {
    public IFParaSearchBar4Phone(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initResource(context);
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);

        // Applied after exitSearch because attaching the click listener made text clickable, and
        // the idle label must stay inert.
        text.setClickable(false);
        addView(root);

        // Must exist before setInputWatcher's listener first fires, since that listener cancels
        // and starts it.
        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    /**
     * 初始化搜索框的布局
     */
    private void initLayout(Context context) {
        root = new FrameLayout(context);
        root.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, EDITOR_HEIGHT + 2 * PADDING_VERTICAL) - 1));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL) - 1, IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL));

        search = new LinearLayout(context);
        search.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);

        // Kept in the inherited field because initWidget reads it for the editor width.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With S as the display width, searchText is S - 60dp, which fills S together with the
        // 60dp text, and searchButton is S - 20dp, which is S minus root's two 10dp paddings.
        int inputWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 60);
        int searchWidth = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 20);
        searchText = new LinearLayout(context);
        searchText.setLayoutParams(new LayoutParams(
                inputWidth, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchText.setOrientation(LinearLayout.HORIZONTAL);
        searchText.setGravity(Gravity.CENTER_VERTICAL);
        searchText.setBackgroundResource(bgSearch);


        searchButton = new LinearLayout(context);
        searchButton.setLayoutParams(new LayoutParams(
                searchWidth, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setBackgroundResource(bgSearch);
    }

    /**
     * 初始化搜索框的widget
     */
    private void initWidget(Context context) {
        searchIcon = new ImageView(context);
        searchIcon.setLayoutParams(new LayoutParams(
                IFHelper.dip2px(context, EDITOR_HEIGHT), IFHelper.dip2px(context, EDITOR_HEIGHT)));
        searchIcon.setImageResource(iconSearch);
        searchIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));

        // S - 120dp is 60dp less than searchText, leaving space for the two 30dp icons.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 120);
        editor = new EditText(context);
        editor.setLayoutParams(new LayoutParams(width, IFHelper.dip2px(context, EDITOR_HEIGHT)));
        editor.setBackgroundColor(Color.WHITE);
        editor.setHintTextColor(Color.LTGRAY);
        editor.setPadding(0, 0, 0, 0);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setHint("\u641c\u7d22");
        editor.setSingleLine(true); //单行显示

        cleanIcon = new ImageView(context);
        cleanIcon.setLayoutParams(new LayoutParams(
                IFHelper.dip2px(context, EDITOR_HEIGHT), IFHelper.dip2px(context, EDITOR_HEIGHT)));
        cleanIcon.setImageResource(iconClean);
        cleanIcon.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7),
                IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        cleanIcon.setVisibility(INVISIBLE);

        // After the editor is emptied, the text watcher hides cleanIcon and restarts the timer, so
        // an empty search is applied after the delay.
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setText(""); //清空输入区域内容
                coverView.setVisibility(VISIBLE);
            }
        });

        text = new TextView(context);
        text.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // allowCustom is still its default true during construction, so the first label is used.
        if (allowCustom) {
            text.setText("\u641c\u7d22\u6216\u6dfb\u52a0\u81ea\u5b9a\u4e49\u503c");
        } else {
            text.setText("\u641c\u7d22");
        }
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setClickable(false);
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }
}
