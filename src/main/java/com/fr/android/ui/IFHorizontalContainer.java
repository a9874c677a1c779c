/*
 * Builds a vertical column of three children in a fixed order: a title bar, a content frame and a
 * bottom tool bar. The content frame takes whatever height the bars leave. The constructor creates
 * every view, and callers then fill them through configureTitleBar, configureBottomToolBar and
 * setContent; setClickToolbar brings back bars hidden at construction. The title bar holds back,
 * title, close and home labels. Back and home take turns with each other, and close stays hidden
 * until a configure call or showClose shows it. Every method uses views made in the constructor.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.utils.IFContextManager;

/**
 * Frame of a form on a phone held sideways: a title bar above the form and a tool bar below it,
 * each 40dp high, so the form gets the screen height less 80dp.
 */
public class IFHorizontalContainer extends LinearLayout {
    /**
     * Size in dp of each bar, passed through IFHelper.dip2px before it is used as a pixel height.
     */
    private static final int BAR_HEIGHT = 40;

    private LinearLayout titleBar;
    private TextView back;
    private TextView title;
    private TextView close;
    private TextView toMain;
    private FrameLayout content;
    private IFToolbarCenter toolbar;

    /**
     * @param showBars false leaves out the title and tool bars
     */
    public IFHorizontalContainer(Context context, boolean showBars) {
        super(context);
        // Vertical, so the children stack top to bottom in the order they are added below.
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        initTitleBar(context);
        content = new FrameLayout(context);
        // Height 0 with weight 1: the frame gets all the height the two fixed bars leave, and all
        // of it when both bars are GONE.
        content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        toolbar = new IFToolbarCenter(context);
        toolbar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, BAR_HEIGHT)));
        // 8dp of padding at top and bottom leaves the icons about 24dp of the 40dp bar.
        toolbar.setPadding(0, IFHelper.dip2px(context, 8), 0, IFHelper.dip2px(context, 8));
        toolbar.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);

        // Both bars are built and added even when they start hidden, so setClickToolbar can show
        // them later without building anything.
        addView(titleBar);
        addView(content);
        addView(toolbar);
        // GONE rather than INVISIBLE, so hidden bars take no room and the content fills the whole
        // height.
        if (!showBars) {
            titleBar.setVisibility(GONE);
            toolbar.setVisibility(GONE);
        }
    }

    private void initTitleBar(Context context) {
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
        titleBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, BAR_HEIGHT)));

        back = createBarButton(context, "返回");
        title = new TextView(context);
        // Width 0 with weight 1: the buttons keep the width of their text and the title takes the
        // rest of the bar, centred within that space.
        title.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // One line only, so a long title cannot push past the fixed bar height.
        title.setSingleLine(true);
        close = createBarButton(context, "关闭");
        // Close and home start hidden; only back shows until a configure call changes it.
        close.setVisibility(GONE);
        toMain = createBarButton(context, "首页");
        toMain.setVisibility(GONE);

        titleBar.addView(back);
        titleBar.addView(title);
        titleBar.addView(close);
        titleBar.addView(toMain);
    }

    /**
     * Shared look of the bar's text buttons: as wide as their text plus 12dp on each side, as tall
     * as the bar, with the text centred vertically.
     */
    private TextView createBarButton(Context context, String text) {
        TextView button = new TextView(context);
        int padding = IFHelper.dip2px(context, 12);
        button.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setPadding(padding, 0, padding, 0);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTextSize(15);
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setText(text);
        return button;
    }

    /**
     * @param showClose      whether the close button shows at once
     * @param showToMain     whether the home button shows; it replaces the back button
     * @param closeListener  close; null closes every drilled page
     * @param titleListener  a tap on the title; may be null
     */
    public void configureTitleBar(String titleText, boolean showClose, boolean showToMain,
                                  OnClickListener backListener, OnClickListener toMainListener,
                                  OnClickListener closeListener, OnClickListener titleListener) {
        setTitle(titleText);
        // Back and home exclude each other: after this call exactly one of them is visible.
        back.setOnClickListener(backListener);
        back.setVisibility(showToMain ? GONE : VISIBLE);
        toMain.setOnClickListener(toMainListener);
        toMain.setVisibility(showToMain ? VISIBLE : GONE);
        // The default listener is made anew on each call, so passing null later replaces any
        // custom listener set earlier.
        if (closeListener == null) {
            closeListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFContextManager.cleanDrilledActivity();
                }
            };
        }
        // The listener is set even while close is hidden, so a later showClose gives a working
        // button without configuring again.
        close.setOnClickListener(closeListener);
        close.setVisibility(showClose ? VISIBLE : GONE);
        title.setOnClickListener(titleListener);
    }

    /**
     * @param showShare whether the share button shows; it does only with a listener
     */
    public void configureBottomToolBar(boolean showShare, boolean showFilter, boolean showCollect,
                                       OnClickListener shareListener, OnClickListener filterListener,
                                       OnClickListener collectListener) {
        // Filter gets a show-or-hide flag, but collect only has a hide call, so this method can
        // hide the collect icon and never shows it again.
        toolbar.hideFilter(!showFilter);
        if (!showCollect) {
            toolbar.hideCollect();
        }
        toolbar.setOnFilterListener(filterListener);
        toolbar.setOnCollectListener(collectListener);
        toolbar.setOnShareListener(shareListener);
        // The share icon is the tool bar's last one.
        toolbar.getChildAt(toolbar.getChildCount() - 1).setVisibility(showShare && shareListener != null ? VISIBLE : GONE);
    }

    public void configureCollectIcon(boolean isFavourite) {
        // Picks the pressed or normal collect drawable by its resource name.
        toolbar.setCollectIcon(IFResourceUtil.getDrawableId(getContext(), isFavourite ? "icon_collect_press" : "icon_collect_normal"));
    }

    public IFToolBar getToolBar() {
        return toolbar;
    }

    /**
     * A tool bar button was tapped: both bars stay in sight while its page opens.
     */
    public void setClickToolbar() {
        // Undoes the GONE set in the constructor when showBars was false.
        titleBar.setVisibility(VISIBLE);
        toolbar.setVisibility(VISIBLE);
    }

    /**
     * The form shown between the bars; null leaves the space empty.
     */
    public void setContent(IFLayout layout) {
        // Removes the earlier form first, so the frame never holds two layouts at once.
        content.removeAllViews();
        if (layout != null) {
            content.addView(layout);
        }
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    /**
     * Only changes visibility; before any configureTitleBar call the button shows with no click
     * listener.
     */
    public void showClose() {
        close.setVisibility(VISIBLE);
    }
}
