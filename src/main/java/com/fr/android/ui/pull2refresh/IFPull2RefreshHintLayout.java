/*
 * Shows the pull-to-refresh state as a centered horizontal row with a square icon and a small gray
 * caption. IFPull2RefreshInnerContainer switches it through setHintType. Every call makes the row
 * visible again, so the container hides it with setVisibility(GONE) when a pull ends without
 * refreshing.
 */
package com.fr.android.ui.pull2refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * 下拉刷新的提示
 */
@SuppressLint("ViewConstructor")
public class IFPull2RefreshHintLayout extends LinearLayout {

    private ImageView icon;
    private TextView hintText;

    /**
     * Each value is mapped in setHintType to one icon and caption pair.
     */
    public enum HintType {
        SUCCESS,
        WAITING,
        NORMAL,
        FAILED
    }

    public IFPull2RefreshHintLayout(Context context) {
        super(context);
        initHint(context);
    }

    /**
     * 初始化提示信息
     */
    private void initHint(Context context) {

        setGravity(Gravity.CENTER);

        // The icon is a square of this size with this padding on every side, so the image itself
        // is drawn smaller than the box.
        int size = IFHelper.dip2px(context, 25);
        int padding = IFHelper.dip2px(context, 4);

        icon = new ImageView(context);
        icon.setLayoutParams(new LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        addView(icon);

        hintText = new TextView(context);
        // The text gets the same height as the icon and centered gravity, so both line up on one
        // baseline row.
        hintText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        hintText.setTextColor(Color.GRAY);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(11);
        addView(hintText);
    }

    /**
     * 设置状态改变提示
     */
    public void setHintType(HintType type) {
        // Visibility is restored before the switch because a finished or cancelled pull leaves
        // this row GONE.
        setVisibility(View.VISIBLE);
        switch (type) {
            case SUCCESS:
                // SUCCESS blanks the row: a plain white drawable and an empty caption sit on the
                // white background that IFPull2RefreshLayout sets.
                icon.setImageDrawable(new ColorDrawable(Color.WHITE));
                hintText.setText("");
                break;
            case WAITING:
                icon.setImageResource(android.R.drawable.ic_popup_sync);
                hintText.setText("正在刷新");
                break;
            case NORMAL:
                // The drawable id is looked up by resource name through IFResourceUtil on every
                // call rather than cached.
                icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_refresh"));
                hintText.setText("下拉刷新");
                break;
            case FAILED:
                icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_refresh_failed"));
                hintText.setText("刷新失败");
                break;
            default:
                break;
        }

    }
}
