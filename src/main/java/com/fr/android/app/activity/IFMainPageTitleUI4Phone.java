package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Phone title bar: a title text in place of the pad's menu/collections switch, and a back arrow
 * on the left; the edge buttons of the pad title bar stay.
 */
public class IFMainPageTitleUI4Phone extends IFMainPageTitleUI {
    private TextView titleText;
    private ImageView back;

    public IFMainPageTitleUI4Phone(Context context) {
        super(context);
        this.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
        this.setMinimumHeight(IFHelper.dip2px(context, 45));
        // The switch is the first child of the pad title bar; the phone switches tabs in its
        // bottom bar.
        getChildAt(0).setVisibility(View.GONE);

        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 220), LayoutParams.WRAP_CONTENT);
        titlePara.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        titleText.setLayoutParams(titlePara);

        back = new ImageView(context);
        back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        RelativeLayout.LayoutParams backPara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        backPara.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        backPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
        back.setLayoutParams(backPara);
        back.setVisibility(View.GONE);

        this.addView(titleText);
        this.addView(back);
    }

    /**
     * The title bar of a page opened from another one: its title, no options, and a back arrow
     * that leaves the page.
     */
    public static IFMainPageTitleUI4Phone createBackTitle(final Activity activity, String title) {
        IFMainPageTitleUI4Phone titleBar = new IFMainPageTitleUI4Phone(activity);
        titleBar.setViewTitle(title);
        titleBar.hideOptions();
        titleBar.showBack();
        titleBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        return titleBar;
    }

    public void setViewTitle(String title) {
        titleText.setText(title);
    }

    public void showBack() {
        back.setVisibility(View.VISIBLE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void hideOptions() {
        getOptions().setVisibility(View.GONE);
    }
}
