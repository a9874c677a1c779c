/*
 * Builds one phone list row: a single-line section title above a two-column grid whose horizontal
 * gap grows with the screen width. The constructor only lays the views out; callers set the title
 * text and fill the grid through the getters.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.widgets.IFNoScrollGridView;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;

public class IFMainPageListItem4Phone extends LinearLayout{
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
    public IFMainPageListItem4Phone(Context context)
    {
        super(context);
        this.setOrientation(VERTICAL);
        
        main2Text = new TextView(context);
        main2Grid = new IFNoScrollGridView(context);

        main2Text.setTextSize(17);
        
        // The gap is whatever screen width is left after 328 dp. For example, a 1080 px wide
        // screen at density 3 leaves 1080 - 984 = 96 px, and a screen exactly 328 dp wide leaves
        // none.
        main2Grid.setHorizontalSpacing(IFContextManager.getScreenWidth(context) - IFHelper.dip2px(context, 328));
        main2Grid.setVerticalSpacing(IFHelper.dip2px(context, 6));
        main2Grid.setNumColumns(2);
        
        
        // Fixed 150 dp width with end ellipsis: titles longer than that are cut with an ellipsis
        // rather than wrapping.
        LinearLayout.LayoutParams textPara = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 150f),LayoutParams.WRAP_CONTENT);
        textPara.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
        main2Text.setLayoutParams(textPara);
        
        main2Text.setEllipsize(TextUtils.TruncateAt.END);
        main2Text.setSingleLine();

        LinearLayout.LayoutParams gridPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        gridPara.setMargins(IFHelper.dip2px(context, 15),IFHelper.dip2px(context,6), 0, 0);
        main2Grid.setLayoutParams(gridPara);

        this.addView(main2Text);
        this.addView(main2Grid);
    }
}
