package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import android.view.View;

import com.fr.android.bi.model.BIStatisticsTarget;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.stable.IFResourceUtil;

/**
 * 表格的一个格子: 标题居中, 右边和下边画格线; 可联动的格子标题用链接色, 指标格子可在标题左边画圆点或箭头
 */
public class FineBITableViewHeadSectionView extends View {

    private static final int ICON_SIZE_DIP = 8;

    private final String title;
    private final Paint textPaint;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconType = BIStatisticsTarget.ICON_TYPE_NO_ICON;
    private int iconSubType = BIStatisticsTarget.ICON_TYPE_NO_ICON;

    public FineBITableViewHeadSectionView(Context context, String title) {
        super(context);
        this.title = title == null ? "" : title;
        textPaint = new Paint(FineBIDefines.fontPaint);
        textPaint.setColor(Color.BLACK);
    }

    public String getTitle() {
        return title;
    }

    /**
     * 标题改用链接色, 表示点它能联动
     */
    public void setHasHintColor(boolean hasHintColor) {
        textPaint.setColor(hasHintColor ? getResources().getColor(IFResourceUtil.getColorId(getContext(), "fr_base_blue")) : Color.BLACK);
        invalidate();
    }

    /**
     * 1 圆点, 2 箭头
     */
    public void setIconType(int iconType) {
        this.iconType = iconType;
        invalidate();
    }

    /**
     * 5 大于(绿, 向上), 6 等于(黄), 7 小于(红, 向下), -1 不画
     */
    public void setIconSubType(int iconSubType) {
        this.iconSubType = iconSubType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(title, width / 2f, baseline, textPaint);

        if (iconType != BIStatisticsTarget.ICON_TYPE_NO_ICON && iconSubType != BIStatisticsTarget.ICON_TYPE_NO_ICON) {
            drawIcon(canvas, width / 2f - textPaint.measureText(title) / 2f, height / 2f);
        }

        Paint linePaint = FineBIDefines.linePaint;
        canvas.drawLine(width - 1, 0, width - 1, height, linePaint);
        canvas.drawLine(0, height - 1, width, height - 1, linePaint);
    }

    private void drawIcon(Canvas canvas, float textLeft, float centerY) {
        float size = FineBIUtils.convertDip2Px(ICON_SIZE_DIP);
        float centerX = textLeft - size;
        if (iconSubType == BIStatisticsTarget.ICON_SUB_TYPE_GREATER_THAN) {
            iconPaint.setColor(Color.rgb(58, 181, 74));
        } else if (iconSubType == BIStatisticsTarget.ICON_SUB_TYPE_LESS_THAN) {
            iconPaint.setColor(Color.rgb(226, 62, 51));
        } else {
            iconPaint.setColor(Color.rgb(247, 185, 40));
        }
        if (iconType == BIStatisticsTarget.ICON_TYPE_ARROW && iconSubType != BIStatisticsTarget.ICON_SUB_TYPE_EQUAL) {
            float half = size / 2f;
            float direction = iconSubType == BIStatisticsTarget.ICON_SUB_TYPE_GREATER_THAN ? -1 : 1;
            Path arrow = new Path();
            arrow.moveTo(centerX, centerY + direction * half);
            arrow.lineTo(centerX - half, centerY - direction * half);
            arrow.lineTo(centerX + half, centerY - direction * half);
            arrow.close();
            canvas.drawPath(arrow, iconPaint);
        } else {
            canvas.drawCircle(centerX, centerY, size / 2f, iconPaint);
        }
    }
}
