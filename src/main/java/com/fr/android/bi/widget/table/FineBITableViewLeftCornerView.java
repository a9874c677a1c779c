/*
 * Rebuilds the top-left corner of the table from the shared data source. It adds one header cell
 * per dimension level, placed left to right, and each cell is as wide as that level's column.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;

import com.fr.android.bi.utils.FineBIDefines;

/**
 * 表格左上角: 每个维度一格, 宽度同下面的维度列, 高度同右边的表头
 */
public class FineBITableViewLeftCornerView extends FineBITableViewHeadView {

    public FineBITableViewLeftCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reloadData() {
        clearCells();
        // The height is never less than one table line, even when the data source reports a
        // smaller corner height.
        int height = Math.max(dataSource.leftCornerHeight(), FineBIDefines.tableEachLineHeight);
        int x = 0;
        for (int i = 0; i < dataSource.leftCornerCount(); i++) {
            int width = dataSource.dimensionWidthAtLevel(i);
            FineBITableViewHeadSectionView cell = new FineBITableViewHeadSectionView(getContext(), dataSource.leftCornerAt(i).title);
            cell.setBackgroundColor(FineBIDefines.COLOR_NUMBER_LINE);
            addCell(cell, x, 0, width, height);
            x += width;
        }
        requestLayout();
        invalidate();
    }
}
