package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.utils.FineBIDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * 表头: 竖向的是左边的维度树(每层一列, 节点高度为其叶子行数), 横向的是上边的指标/列树(每层一行, 节点宽度为其叶子列宽之和).
 * 格子按算好的位置摆放, 视图大小正好包住所有格子
 */
public class FineBITableViewHeadView extends ViewGroup {

    public FineBITableViewDataSource dataSource;

    private boolean vertical;

    private final List<Rect> cellFrames = new ArrayList<Rect>();

    private int contentWidth;

    private int contentHeight;

    public FineBITableViewHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * 按数据源重建所有格子
     */
    public void reloadData() {
        clearCells();
        if (vertical) {
            int y = 0;
            for (int i = 0; i < dataSource.dimensionTopCount(); i++) {
                y += addDimensionCell(dataSource.topDimensionAt(i), y);
            }
        } else {
            int x = 0;
            for (int i = 0; i < dataSource.columnTopCount(); i++) {
                x += addColumnCell(dataSource.topColumnAt(i), x);
            }
            contentHeight = Math.max(dataSource.leftCornerHeight(), FineBIDefines.tableEachLineHeight);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 维度节点放在第 level 列; 汇总节点横跨它的 deep 层. 返回节点占的高度
     */
    private int addDimensionCell(FineBITableViewColumn node, int y) {
        int x = 0;
        for (int level = 0; level < node.level; level++) {
            x += dataSource.dimensionWidthAtLevel(level);
        }
        int span = node.isSummaryLine() ? Math.max(1, node.getSummaryTitleDeep()) : 1;
        int width = 0;
        for (int level = node.level; level < node.level + span; level++) {
            width += dataSource.dimensionWidthAtLevel(level);
        }
        int height = Math.max(1, dataSource.dimensionBottomChildrenSizeAt(node)) * FineBIDefines.tableEachLineHeight;

        FineBITableViewHeadSectionView cell = new FineBITableViewHeadSectionView(getContext(), node.title);
        cell.setBackgroundColor(node.isSummaryLine() ? FineBIDefines.COLOR_SUMMARY_LINE : FineBIDefines.COLOR_NUMBER_LINE);
        addCell(cell, x, y, width, height);

        int childY = y;
        for (FineBITableViewColumn child : node.subcolumns) {
            childY += addDimensionCell(child, childY);
        }
        return height;
    }

    /**
     * 列节点放在第 level 行; 比最深一层浅的叶子向下拉到表头底部. 返回节点占的宽度
     */
    private int addColumnCell(FineBITableViewColumn node, int x) {
        int lineHeight = FineBIDefines.tableEachLineHeight;
        int y = node.level * lineHeight;
        int width = dataSource.columnsWidth(node);
        int height = lineHeight;
        if (node.subcolumns.isEmpty()) {
            height = Math.max(lineHeight, dataSource.leftCornerHeight() - y);
        }

        FineBITableViewHeadSectionView cell = new FineBITableViewHeadSectionView(getContext(), node.title);
        cell.setBackgroundColor(FineBIDefines.COLOR_NUMBER_LINE);
        if (node.hasTitleColor()) {
            cell.setHasHintColor(true);
        }
        addCell(cell, x, y, width, height);

        int childX = x;
        for (FineBITableViewColumn child : node.subcolumns) {
            childX += addColumnCell(child, childX);
        }
        return width;
    }

    protected void clearCells() {
        removeAllViews();
        cellFrames.clear();
        contentWidth = 0;
        contentHeight = 0;
    }

    /**
     * 在 (x, y) 放一个 width × height 的格子, 并把视图撑大到包住它
     */
    protected void addCell(View cell, int x, int y, int width, int height) {
        cellFrames.add(new Rect(x, y, x + width, y + height));
        addView(cell);
        contentWidth = Math.max(contentWidth, x + width);
        contentHeight = Math.max(contentHeight, y + height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            Rect frame = cellFrames.get(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            Rect frame = cellFrames.get(i);
            getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
