/*
 * Builds a horizontal bottom toolbar whose width is split into two equal halves. Each half is a
 * centered wrapper holding one ImageView. The constructor creates and places every view but sets
 * no images or listeners, so callers fill in the icons through getMenu and getFavourite. The
 * setters only replace the field: the ImageView already added to its wrapper stays on screen.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFUIConstants;

public class IFMainPageBottomToorBar extends LinearLayout{
    private ImageView menu;
    private ImageView favourite;
    private LinearLayout menuLayout;
    private LinearLayout faLayout;
    
    
    public ImageView getMenu() {
        return menu;
    }
    public void setMenu(ImageView menu) {
        this.menu = menu;
    }
    public ImageView getFavourite() {
        return favourite;
    }
    public void setFavourite(ImageView favourite) {
        this.favourite = favourite;
    }
    public IFMainPageBottomToorBar(Context context)
    {
        super(context);
        this.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
        this.setOrientation(HORIZONTAL);
        menuLayout = new LinearLayout(context);
        faLayout = new LinearLayout(context);        
        // Width 0 with weight 1.0 on both wrappers makes them share the bar's width evenly,
        // whatever size the icons are.
        LinearLayout.LayoutParams menuPara = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
        LinearLayout.LayoutParams favouritePara = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
        menu = new ImageView(context);
        favourite = new ImageView(context);
        menuLayout.setLayoutParams(menuPara);
        menuLayout.setGravity(Gravity.CENTER);
        faLayout.setLayoutParams(favouritePara);
        faLayout.setGravity(Gravity.CENTER);
        // A wrap-content icon inside a wrapper with centered gravity sits in the middle of its
        // half at its natural size.
        menu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        favourite.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        menuLayout.addView(menu);
        faLayout.addView(favourite);
        this.addView(menuLayout);
        this.addView(faLayout);
    }
    
}
