/*
 * Builds one pad grid cell: a picture, a hidden select marker and a one-line white caption,
 * stacked vertically on a shadow-colored background. The picture width is a quarter of the screen
 * width left after a fixed reserve, and its height keeps a 221:150 ratio, which suits the
 * four-column pad list grid. Callers reach the child views through the getters to set content and
 * to show the marker.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFMainPageGridItem4Pad extends LinearLayout{
    private Context context;
    private ImageView image;
    private ImageView select;
    private TextView text;
    private DisplayMetrics dim;
    /**
     * Converted to pixels and taken off the full screen width before the remainder is split four
     * ways.
     */
    private static final int RESERVED_SPACE = 179; //保留的宽度(dp)
    
    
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

    public IFMainPageGridItem4Pad(Context context)
    {
        super(context);
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(IFUIConstants.MAIN_PAGE_SHADOW);
        image = new ImageView(context);
        text = new TextView(context);
        select = new ImageView(context);  
        
        // Must be set before getImageWidth runs on the next line, since that method reads dim.
        dim = context.getResources().getDisplayMetrics();
        image.setLayoutParams(new LinearLayout.LayoutParams(getImageWidth(), getImageWidth() * 150 / 221));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 8));
        
        select.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        // GONE keeps the marker from taking any room in the stack until a caller shows it.
        select.setVisibility(View.GONE);
        
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,IFHelper.dip2px(context, 29)));
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setTextSize(17);
        text.setTextColor(Color.WHITE);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setSingleLine();

        this.addView(image);
        this.addView(select);
        this.addView(text);
    }
    
    /**
     * 获取Item中ImageView的宽度
     */
    
    public int getImageWidth() {
        // Shifting right by 2 divides by four, rounding down. For example, a 1280 px wide screen
        // at density 2 gives (1280 - 358) >> 2 = 230 px, and the constructor then makes the
        // picture 230 * 150 / 221 = 156 px high.
        return (dim.widthPixels - IFHelper.dip2px(context, RESERVED_SPACE)) >> 2 ;
    }
}
