/*
 * Builds one phone grid cell: a fixed 132 by 92 dp picture, a hidden select marker and a one-line
 * white caption, stacked vertically on a shadow-colored background. Unlike the pad cell, its size
 * does not depend on the screen width. Callers reach the child views through the getters to set
 * the picture and caption and to show the marker.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFMainPageGridItem4Phone extends LinearLayout{
    private Context context;
    private ImageView image;
    private ImageView select;
    private TextView text;
    
    
    public TextView getText() {
        return text;
    }
    public void setText(TextView text) {
        this.text = text;
    }
    public ImageView getImage() {
        return image;
    }
    public void setImage(ImageView image) {
        this.image = image;
    }

    public ImageView getSelect() {
        return select;
    }
    public void setSelect(ImageView select) {
        this.select = select;
    }

    @SuppressWarnings("deprecation")
    public IFMainPageGridItem4Phone(Context context)
    {
        super(context);
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(IFUIConstants.MAIN_PAGE_SHADOW);
        image = new ImageView(context);
        text = new TextView(context);
        select = new ImageView(context);        
        
        // FIT_XY stretches any bitmap to fill the box minus the 6 dp padding on each side, so the
        // picture area is 120 by 80 dp whatever the source aspect ratio.
        image.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 132), IFHelper.dip2px(context, 92)));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setPadding(IFHelper.dip2px(context, 6), IFHelper.dip2px(context, 6), IFHelper.dip2px(context, 6), IFHelper.dip2px(context, 6));
        
        select.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        // Hidden with GONE so the caption follows the picture directly until a caller shows the
        // marker.
        select.setVisibility(View.GONE);
        
        // A fixed 15 dp row with single-line end ellipsis keeps every cell the same height: long
        // names are cut with an ellipsis instead of wrapping.
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, 15)));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(11);
        text.setTextColor(Color.WHITE);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setSingleLine();

        this.addView(image);
        this.addView(select);
        this.addView(text);
    }
}
