/*
 * Lays out three icon buttons (filter, collect and share) in one white horizontal row with 12dp
 * padding above and below. Each icon has weight 1, so the width left after their own sizes is
 * split evenly among the visible ones. Callers attach a click listener to each icon. The IFToolBar
 * methods hide the filter or collect icon or replace the collect image.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFToolbarCenter extends LinearLayout implements IFToolBar {
    private ImageView filter;
    private ImageView collect;
    private ImageView share;

    public IFToolbarCenter(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);
        this.setPadding(0, IFHelper.dip2px(getContext(), 12), 0, IFHelper.dip2px(getContext(), 12));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        initButton(context);
    }

    private void initButton(Context context) {
        filter = new ImageView(context);
        // Weight 1 with MATCH_PARENT height lets each icon take an equal share of spare row width
        // and span the padded height.
        filter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        int id_filter = IFResourceUtil.getDrawableId(context, "icon_screen_normal");
        filter.setImageResource(id_filter);
        this.addView(filter);

        collect = new ImageView(context);
        collect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        int id_collect = IFResourceUtil.getDrawableId(context, "icon_collect_normal");
        collect.setImageResource(id_collect);
        this.addView(collect);

        share = new ImageView(context);
        share.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        int id_share = IFResourceUtil.getDrawableId(context, "icon_at_normal");
        share.setImageResource(id_share);
        this.addView(share);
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
     * resid must be a drawable resource id; it replaces the icon loaded in initButton.
     */
    public void setCollectIcon(int resid) {
        collect.setImageResource(resid);
    }

    /**
     * GONE drops the icon from the layout, so the remaining icons spread over its share of the
     * row.
     */
    public void hideFilter(boolean hide) {
        if (hide) {
            filter.setVisibility(View.GONE);
        } else {
            filter.setVisibility(View.VISIBLE);
        }
    }

    public void hideSubmit() {
    }

    public void hideCollect() {
        // This only acts while the icon is visible, and no method of this class shows it again.
        if (collect != null && collect.getVisibility() == View.VISIBLE) {
            collect.setVisibility(View.GONE);
        }
    }
}
