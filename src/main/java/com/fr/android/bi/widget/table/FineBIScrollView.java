package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 会报告滚动位置的竖向滚动视图, 表格左右两边靠它同步上下滚动
 */
public class FineBIScrollView extends ScrollView {

    private OnScrollChangedListener onScrollListener;

    public FineBIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }
}
