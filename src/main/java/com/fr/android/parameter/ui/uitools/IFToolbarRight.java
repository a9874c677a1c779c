/*
 * Builds a fixed 50 dp white toolbar as a FrameLayout whose children overlap one another. The
 * children are a hidden menu icon at the left, a full-width title with a 1 dp gray rule, a
 * left-side back/close group, and a right-aligned row of save, submit, page, filter, collect and
 * share controls. Everything is created in the constructor through initUI, which must call
 * initLayout before it touches title or backLayout, and initButton before it adds the tool views.
 * After construction, callers wire click listeners and toggle visibility, and the page group shows
 * the two numbers passed to setPageStatus.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFToolbarRight extends FrameLayout implements IFToolBar {
    /**
     * Holds the back arrow, the "返回" label, a 10 dp spacer and the close label; one click listener
     * on this group covers the arrow and the label together.
     */
    private LinearLayout backLayout;
    private ImageView toMain;// 菜单图标
    private ImageView save;
    private ImageView filter;
    private TextView title;
    private ImageView submit;
    /**
     * Fixed-width holder around the page indicator; it, not the inner number views, is the click
     * target for page choosing.
     */
    private LinearLayout pageLayout;
    private TextView curPage;
    private TextView totalPage;
    private ImageView collect;
    private ImageView share;
    /**
     * Starts GONE and appears only through showClose; it sits inside backLayout but has its own
     * listener, so its taps do not reach the back listener.
     */
    private TextView close;

    public IFToolbarRight(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        // LayoutParams here is FrameLayout's, inherited by this class; the bar asks its parent for
        // a fixed 50 dp height converted to pixels.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        setBackgroundColor(Color.WHITE);
        // 下边有条线
        LinearLayout titleLayout = new LinearLayout(context);
        // The title group fills the whole frame, so the title is centred across the full bar width
        // whatever the widths of the back group or the tool row.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.BOTTOM);

        // Must run here because it creates title and backLayout, which the next line and the lines
        // below use; it also adds the menu-icon holder as the frame's first, bottom-most child.
        initLayout(context);
        titleLayout.addView(title);
        ImageView line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(Color.GRAY);
        titleLayout.addView(line);

        // Frame children stack in add order, so backLayout, and later the tool row, are drawn over
        // the title group rather than beside it.
        addView(titleLayout);
        addView(backLayout);

        ImageView backIcon = new ImageView(context);
        // The arrow box is 30 x 40 dp; the 9 dp top and bottom padding leave a 22 dp tall image
        // area.
        LinearLayout.LayoutParams d = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 40));
        backIcon.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        backLayout.addView(backIcon, d);
        TextView back = new TextView(context);
        back.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        back.setTextSize(17);
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setText("返回");
        backLayout.addView(back);
        // Called after the arrow and label are added, so the spacer and close label land to their
        // right.
        initCloseButton();


        // The tool row spans the whole bar but pushes its children to the right edge; the add
        // order below is their left-to-right order on screen.
        LinearLayout toolsLayout = new LinearLayout(context);
        toolsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolsLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        addView(toolsLayout);

        // Creates the six tool views, including pageLayout through initPage, so it must come
        // before the addView calls that follow.
        initButton(context);
        toolsLayout.addView(save);
        toolsLayout.addView(submit);
        toolsLayout.addView(pageLayout);
        toolsLayout.addView(filter);
        toolsLayout.addView(collect);
        toolsLayout.addView(share);
    }

    /**
     * Appends a 10 dp spacer and a hidden close label to backLayout, so backLayout must already
     * exist and hold the arrow and label.
     */
    private void initCloseButton(){
        LinearLayout placeHolder = new LinearLayout(getContext());
        placeHolder.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(),10), LayoutParams.MATCH_PARENT));
        backLayout.addView(placeHolder);
        close = new TextView(getContext());
        close.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        close.setGravity(Gravity.CENTER_VERTICAL);
        close.setText("关闭");
        close.setVisibility(View.GONE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on close goes straight to IFContextManager.cleanDrilledActivity; no
                // caller-supplied listener is involved.
                IFContextManager.cleanDrilledActivity();
            }
        });
        backLayout.addView(close);
    }

    // 标题 和菜单 以及返回键和菜单同级 title居中
    private void initLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        toMain = new ImageView(context);
        toMain.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));
        // Hidden until activeToMain is called.
        toMain.setVisibility(View.GONE);
        layout.addView(toMain);
        addView(layout);

        title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);

        backLayout = new LinearLayout(context);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initButton(Context context) {
        save = new ImageView(context);
        // Each tool slot is twice the converted 30 dp value wide, about 60 dp, and takes its
        // height from the image.
        save.setLayoutParams(new LinearLayout.LayoutParams(2 * IFHelper.dip2px(context, 30),
                LayoutParams.WRAP_CONTENT));
        // Save and submit use 18 dp left and 15 dp right padding, filter and collect use 15 dp on
        // both sides, and share uses 18 dp on its right, at the bar's outer edge.
        save.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
        save.setImageResource(IFResourceUtil.getDrawableId(context, "fr_save"));

        submit = new ImageView(context);
        submit.setLayoutParams(new LinearLayout.LayoutParams(2 * IFHelper.dip2px(context, 30),
                LayoutParams.WRAP_CONTENT));
        submit.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
        submit.setImageResource(IFResourceUtil.getDrawableId(context, "icon_only_press"));

        // Built between submit and filter; the on-screen order is set by the addView calls in
        // initUI, not by this call order.
        initPage(context);

        filter = new ImageView(context);
        filter.setLayoutParams(new LinearLayout.LayoutParams(2 * IFHelper.dip2px(context, 30),
                LayoutParams.WRAP_CONTENT));
        filter.setImageResource(IFResourceUtil.getDrawableId(context, "icon_screen_normal"));
        filter.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));

        collect = new ImageView(context);
        collect.setLayoutParams(new LinearLayout.LayoutParams(2 * IFHelper.dip2px(context, 30),
                LayoutParams.WRAP_CONTENT));
        collect.setImageResource(IFResourceUtil.getDrawableId(context, "icon_collect_normal"));
        collect.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));

        share = new ImageView(context);
        share.setLayoutParams(new LinearLayout.LayoutParams(2 * IFHelper.dip2px(context, 30),
                LayoutParams.WRAP_CONTENT));
        share.setImageResource(IFResourceUtil.getDrawableId(context, "icon_at_normal"));
        share.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5));
    }

    private void initPage(Context context) {
        // The holder has the same width as the tool buttons and 5 dp side padding. It is made
        // non-clickable here, but attaching a listener through setOnPageChooserListener makes it
        // clickable again, because Android's setOnClickListener does that.
        pageLayout = new LinearLayout(context);
        pageLayout.setLayoutParams(new LinearLayout.LayoutParams(2 * IFHelper.dip2px(context, 30),
                LayoutParams.WRAP_CONTENT));
        pageLayout.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context, 5), 0);
        pageLayout.setGravity(Gravity.FILL_HORIZONTAL);
        pageLayout.setClickable(false);

        // The inner 35 x 30 dp box draws the page icon as its background, with the current and
        // total numbers laid side by side over it.
        LinearLayout page = new LinearLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 35),
                IFHelper.dip2px(context, 30)));
        page.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_icon_page"));
        page.setGravity(Gravity.CENTER);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.FILL_HORIZONTAL);
        // Both number views share this 20 dp width.
        int linearSize = IFHelper.dip2px(context, 20);
        curPage = new TextView(context);
        curPage.setLayoutParams(new ViewGroup.LayoutParams(linearSize, ViewGroup.LayoutParams.MATCH_PARENT));
        curPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        curPage.setTextSize(11);
        curPage.setBackgroundColor(Color.TRANSPARENT);
        curPage.setGravity(Gravity.CENTER);
        totalPage = new TextView(context);
        totalPage.setLayoutParams(new ViewGroup.LayoutParams(linearSize, ViewGroup.LayoutParams.MATCH_PARENT));
        totalPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        totalPage.setTextSize(11);
        totalPage.setPadding(0, 0, 0, IFHelper.dip2px(context, 3));
        totalPage.setBackgroundColor(Color.TRANSPARENT);
        // The total sits at the lower left with 3 dp bottom padding while the current page is
        // centred, so the two numbers are offset vertically over the icon.
        totalPage.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        page.addView(curPage);
        page.addView(totalPage);
        pageLayout.addView(page);
    }

    public void setOnBackListener(OnClickListener onBackListener) {
        // The listener goes on the whole back group, so taps on the arrow, the label or the spacer
        // all trigger it.
        backLayout.setOnClickListener(onBackListener);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setOnSaveListener(OnClickListener listener) {
        if (save != null) {
            save.setOnClickListener(listener);
        }
    }

    public void setOnSubmitListener(OnClickListener onSubmitListener) {
        submit.setOnClickListener(onSubmitListener);
    }

    /**
     * Numbers become text by concatenation, e.g. setPageStatus(3, 12) shows "3" in curPage and
     * "12" in totalPage; the values are shown as given, with no check that current is at most
     * total.
     */
    public void setPageStatus(int currentPage, int totalPage) {
        if (curPage != null) {
            curPage.setText(currentPage + "");
            this.totalPage.setText(totalPage + "");
        }
    }

    public void setOnPageChooserListener(OnClickListener onPageChooserListener) {
        pageLayout.setOnClickListener(onPageChooserListener);
    }

    public void setOnFilterListener(OnClickListener onFilterListener) {
        filter.setOnClickListener(onFilterListener);
    }

    public void setOnCollectListener(OnClickListener onCollectListener) {
        collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(OnClickListener onShareListener) {
        share.setOnClickListener(onShareListener);
    }

    /**
     * Returns the collect view itself, so callers can change it directly beyond setCollectIcon and
     * the show/hide methods.
     */
    public ImageView getCollect() {
        return collect;
    }

    @Override
    public void setCollectIcon(int resid) {
        collect.setImageResource(resid);
    }

    @Override
    public void hideFilter(boolean hide) {
        // GONE rather than INVISIBLE, so the remaining tool icons close up the gap in the
        // right-aligned row.
        if(hide){
            filter.setVisibility(GONE);
        } else {
            filter.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideCollect() {
        collect.setVisibility(GONE);
    }

    /**
     * Also hides the close label, because it is a child of this group, even after showClose.
     */
    public void hideBack() {
        backLayout.setVisibility(View.GONE);
    }

    public void hidePage() {
        pageLayout.setVisibility(View.GONE);
    }

    /**
     * Save and submit are shown together; to show submit alone, call hideSave afterwards.
     */
    public void showSubmit() {
        if (save != null && submit != null) {
            save.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
        }
    }

    public void showPage() {
        pageLayout.setVisibility(View.VISIBLE);
    }

    public void showShare() {
        share.setVisibility(VISIBLE);
    }

    public void showFilter() {
        filter.setVisibility(View.VISIBLE);
    }

    public void showClose() {
        if (close != null){
            close.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideSubmit() {
        if (save != null && submit != null) {
            save.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        }
    }

    public void hideSave() {
        if(save != null){
            save.setVisibility(GONE);
        }
    }

    /**
     * Its click handler comes from setOnToMainListener.
     */
    public void activeToMain(){
        this.toMain.setVisibility(VISIBLE);
    }

    /**
     * Hides all six tool-row children but leaves the title, back group, close label and menu icon
     * as they are; each hidden view has its own show method to bring it back.
     */
    public void hideToolIcons() {
        if(save != null){
            save.setVisibility(View.GONE);
        }
        if(submit != null){
            submit.setVisibility(View.GONE);
        }
        if(pageLayout != null){
            pageLayout.setVisibility(View.GONE);
        }
        if(collect != null){
            collect.setVisibility(View.GONE);
        }
        if(share != null){
            share.setVisibility(View.GONE);
        }
        if(filter != null){
            filter.setVisibility(View.GONE);
        }
    }

    public void showCollect() {
        if(collect != null){
            collect.setVisibility(VISIBLE);
        }
    }

    public void setOnToMainListener(OnClickListener onToMainListener) {
        this.toMain.setOnClickListener(onToMainListener);
    }

    /**
     * Disabling the holder stops its click listener from firing while it stays visible; nothing in
     * this class enables it again.
     */
    public void setPageViewDisabled() {
        this.pageLayout.setEnabled(false);
    }

}
