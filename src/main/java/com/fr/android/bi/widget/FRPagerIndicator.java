package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.bi.utils.FineBIUtils;

/**
 * 组件分页下方的小圆点, 每页一个, 当前页的点高亮
 */
public class FRPagerIndicator extends View {

    private static final int BALL_STRIP_HEIGHT_DIP = 20;
    private static final int BALL_RADIUS_DIP = 3;
    private static final int BALL_GAP_DIP = 12;

    private int pageCount;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FRPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 小圆点一栏的高度(像素), 图表高度要减去它
     */
    public static int getPageChangeBallHeight() {
        return FineBIUtils.convertDip2Px(BALL_STRIP_HEIGHT_DIP);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getPageChangeBallHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }
        int radius = FineBIUtils.convertDip2Px(BALL_RADIUS_DIP);
        int gap = FineBIUtils.convertDip2Px(BALL_GAP_DIP);
        float startX = (getWidth() - (pageCount - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.rgb(30, 144, 255) : Color.rgb(190, 190, 190));
            canvas.drawCircle(startX + i * gap, y, radius, paint);
        }
    }
}
