/*
 * Tablet search bar that builds root, the two containers and the widgets that the base class swaps
 * between. When IFContextManager.isInParaUI() is true, sizes come from half the screen width,
 * capped at half of 640dp; otherwise they are fixed dp widths. The constructor order is required:
 * resources first, then the width that the layout reads, then the containers that the widgets go
 * into, and finally the listeners that refer to those views.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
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
import com.fr.android.utils.IFContextManager;

public class IFParaSearchBar4Pad extends IFParaSearchBar {
    public IFParaSearchBar4Pad(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initResource(context);
        initWidth();
        initLayout(context);
        initWidget(context);
        initSearch(context);
        exitSearch(context);

        // Set after exitSearch because setOnClickListener makes text clickable, and the idle label
        // must not trigger exit().
        text.setClickable(false);
        addView(root);

        // Created last; the text watcher added later by setInputWatcher cancels and restarts this
        // timer.
        countTimer = new CountTimer(SEARCH_DELAY, SEARCH_DELAY);
    }

    /**
     * 初始化搜索框的宽度
     */
    private void initWidth() {
        // getContext() must be an Activity, or this cast throws ClassCastException.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        widgetWidth = wm.getDefaultDisplay().getWidth() >> 1; //取屏幕宽度的一半
        // The cap is half of 640dp in pixels. For example, if 640dp is 1280px, a 2048px screen
        // first gives 1024, which is then cut to 640.
        if (widgetWidth > IFHelper.dip2px(getContext(), 640) >> 1) { //宽度不超过640dp的一半
            widgetWidth = IFHelper.dip2px(getContext(), 640) >> 1;
        }
    }

    /**
     * 初始化搜索框的布局
     */
    private void initLayout(Context context) {
        root = new FrameLayout(context);
        root.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, EDITOR_HEIGHT + 2 * PADDING_VERTICAL)));
        root.setBackgroundColor(Color.LTGRAY);
        root.setPadding(IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL), IFHelper.dip2px(context, PADDING_HORIZONTAL), IFHelper.dip2px(context, PADDING_VERTICAL));

        search = new LinearLayout(context);
        search.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        search.setOrientation(LinearLayout.HORIZONTAL);
        search.setGravity(Gravity.CENTER_VERTICAL);

        int inputWidth;
        int searchWidth;
        // With W = widgetWidth, searchText is W - 60dp, so it fills W together with the 60dp text,
        // and searchButton is W - 20dp. The fixed branch keeps the same 40dp gap between the two
        // widths (480 and 520).
        if (IFContextManager.isInParaUI()) {
            inputWidth = widgetWidth - IFHelper.dip2px(context, 60);
            searchWidth = widgetWidth - IFHelper.dip2px(context, 20);
        } else {
            inputWidth = IFHelper.dip2px(context, 480);
            searchWidth = IFHelper.dip2px(context, 520);
        }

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

        // In both branches the editor is 60dp narrower than searchText (W - 120 against W - 60,
        // 420 against 480), leaving room for the two 30dp icons beside it.
        int width;
        if (IFContextManager.isInParaUI()) {
            width = widgetWidth - IFHelper.dip2px(context, 120);
        } else {
            width = IFHelper.dip2px(context, 420);
        }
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
        // INVISIBLE, unlike GONE, keeps the icon's 30dp slot, so the editor does not shift when
        // the icon appears.
        cleanIcon.setVisibility(INVISIBLE);

        // Emptying the editor also fires the text watcher, which hides cleanIcon again and
        // restarts the search timer.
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
        // allowCustom still holds its default true here, because it can only be changed after
        // construction, so the first branch is taken.
        if (allowCustom) {
            text.setText("\u641c\u7d22\u6216\u6dfb\u52a0\u81ea\u5b9a\u4e49\u503c");
        } else {
            text.setText("\u641c\u7d22");
        }
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setClickable(false);
        // Starts in the idle state: only searchButton is in root, holding searchIcon and then
        // text.
        searchButton.addView(searchIcon);
        searchButton.addView(text);
        root.addView(searchButton);
    }
}
