/*
 * Builds a fixed-size loading dialog in code. It stacks a background image, a centered spinner and
 * a top-right close button in one FrameLayout, and the close button runs the caller's listener.
 * The dialog built most recently, its spinner and its close button are held in static fields,
 * which each createDialog call overwrites and reset partly clears. The spinner's frame animation
 * is started from onWindowFocusChanged, not when the dialog is built.
 */
package com.fr.android.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * 自定义的loading对话框。
 */
public class IFIOSWaitingDialog extends Dialog {
    /**
     * The caller's theme styles the dialog, and the window animation style is looked up by
     * resource name.
     */
    public IFIOSWaitingDialog(Context context, int theme) {
        super(context, theme);
        int style_windowAnimation = IFResourceUtil.getStyleId(context, "windowAnimation");
        getWindow().setWindowAnimations(style_windowAnimation);
    }

    /**
     * Static, so they refer to the views of the latest dialog and keep its Context alive until
     * replaced.
     */
    private static ImageView loadingImg;
    private static ImageView closeBtn;
    private static IFIOSWaitingDialog myProgressDialog = null;

    /**
     * Sizes in dp, converted to pixels with dip2px when the views are built.
     */
    public static final float SIZE = 180f;
    public static final float INNER_SIZE = 160f;
    public static final float ANI_SIZE = 40f;
    public static final float BTN_SIZE = 20f;

    /**
     * 创建loading对话框
     */
    public static IFIOSWaitingDialog createDialog(Context context, View.OnClickListener onClickListener) {
        // 将style.xml中创建的自定义style填充到dialog
        int style_iosWaitingDialog = IFResourceUtil.getStyleId(context, "iosWaitingDialog");
        // A new dialog is built on each call; one built earlier is not dismissed here.
        myProgressDialog = new IFIOSWaitingDialog(context, style_iosWaitingDialog);
        // 根布局
        FrameLayout mainLayout = new FrameLayout(context);
        // The FrameLayout draws its three full-size layers on top of each other, in the order they
        // are added.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));

        // 主背景
        LinearLayout mainBgLayout = new LinearLayout(context);
        mainBgLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        mainBgLayout.setGravity(Gravity.CENTER);
        ImageView mainBg = new ImageView(context);
        mainBg.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, INNER_SIZE), IFHelper.dip2px(context, INNER_SIZE)));
        mainBg.setImageResource(IFResourceUtil.getDrawableId(context, "fr_loading_bg"));
        mainBgLayout.addView(mainBg);
        mainLayout.addView(mainBgLayout);

        //loading按钮
        LinearLayout loadingLayout = new LinearLayout(context);
        loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        loadingLayout.setGravity(Gravity.CENTER);

        loadingImg = new ImageView(context);
        loadingImg.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, ANI_SIZE), IFHelper.dip2px(context, ANI_SIZE)));
        loadingImg.setBackgroundResource(IFResourceUtil.getAnimId(context, "progress_round"));
        if (loadingImg.getParent() != null) {
            ((LinearLayout) loadingImg.getParent()).removeAllViews();
        }
        loadingLayout.addView(loadingImg);

        mainLayout.addView(loadingLayout);

        //关闭按钮
        LinearLayout closeLayout = new LinearLayout(context);
        closeLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, SIZE), IFHelper.dip2px(context, SIZE)));
        // The close button sits in the top-right corner of its full-size layer.
        closeLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        closeBtn = new ImageView(context);
        closeBtn.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, BTN_SIZE), IFHelper.dip2px(context, BTN_SIZE)));
        closeBtn.setImageResource(IFResourceUtil.getDrawableId(context, "fr_loading_close"));
        closeBtn.setOnClickListener(onClickListener);
        if (closeBtn.getParent() != null) {
            ((LinearLayout) closeBtn.getParent()).removeAllViews();
        }
        closeLayout.addView(closeBtn);
        mainLayout.addView(closeLayout);


        myProgressDialog.setContentView(mainLayout);
        myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return myProgressDialog;

    }

    /**
     * Clears only the dialog reference. The next focus change then returns early, so the spinner
     * is not started.
     */
    public static void reset() {
        IFIOSWaitingDialog.myProgressDialog = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (myProgressDialog == null || loadingImg == null) {
            return;
        }
        // The background must be an AnimationDrawable, or the cast throws; this runs on focus loss
        // as well as gain.
        AnimationDrawable animationDrawable = (AnimationDrawable) (loadingImg.getBackground());
        animationDrawable.start();
    }
}
