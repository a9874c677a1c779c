/*
 * Builds one pad list row: a section title above a four-column grid, both inset 16 dp from each
 * side. The constructor only lays the views out; callers set the title text and fill the grid
 * through the getters.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.widgets.IFNoScrollGridView;
import com.fr.android.stable.IFHelper;

public class IFMainPageListItem4Pad extends LinearLayout{
    private TextView main2Text;
    private IFNoScrollGridView main2Grid;
    
    public IFNoScrollGridView getMain2Grid() {
        return main2Grid;
    }

    public void setMain2Grid(IFNoScrollGridView main2Grid) {
        this.main2Grid = main2Grid;
    }
    
    public TextView getMain2Text() {
        return main2Text;
    }

    public void setMain2Text(TextView main2Text) {
        this.main2Text = main2Text;
    }

    @SuppressWarnings("deprecation")
    public IFMainPageListItem4Pad(Context context)
    {
        super(context);
        this.setOrientation(VERTICAL);
        
        main2Text = new TextView(context);
        main2Grid = new IFNoScrollGridView(context);

        main2Text.setTextSize(17);
        
        // Four columns with 28 dp horizontal and 5 dp vertical gaps. The pad grid cell sizes its
        // picture to a quarter of the screen width minus a reserve to suit this column count.
        main2Grid.setHorizontalSpacing(IFHelper.dip2px(context, 28));
        main2Grid.setVerticalSpacing(IFHelper.dip2px(context, 5));
        main2Grid.setNumColumns(4);
        
        
        LinearLayout.LayoutParams textPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        textPara.setMargins(IFHelper.dip2px(context, 16), 0, IFHelper.dip2px(context, 16), 0);
        main2Text.setLayoutParams(textPara);

        LinearLayout.LayoutParams gridPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The 6 dp top margin separates the grid from the title, which has no vertical margin of
        // its own.
        gridPara.setMargins(IFHelper.dip2px(context, 16),IFHelper.dip2px(context,6), IFHelper.dip2px(context, 16), 0);
        main2Grid.setLayoutParams(gridPara);

        this.addView(main2Text);
        this.addView(main2Grid);
    }
}
