/*
 * Makes a GridView measure itself at full content height inside a scrolling parent, so every row
 * shows.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.widget.GridView;

/**
 * A grid inside a scrolling list: it does not scroll itself but is as tall as all its rows.
 */
public class IFNoScrollGridView extends GridView {

    public IFNoScrollGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode takes the top two bits of a measure spec, so the size must fit in the remaining
        // 30; MAX_VALUE >> 2 is the largest that does, and AT_MOST lets the grid be as tall as its
        // rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
