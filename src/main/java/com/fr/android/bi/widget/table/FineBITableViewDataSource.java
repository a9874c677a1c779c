/*
 * Declares what the table's child views and FineBITableView read to draw and link cells: top-level
 * dimension and column nodes and their leaf counts, pixel widths, left-corner entries, the content
 * grid, and the link item for a tapped cell.
 */
package com.fr.android.bi.widget.table;

import java.util.Map;

public interface FineBITableViewDataSource {
    int dimensionTopCount();

    FineBITableViewColumn topDimensionAt(int row);

    int dimensionBottomChildrenSizeAt(FineBITableViewColumn column);

    int dimensionWidthAtLevel(int level);

    int columnsWidth(FineBITableViewColumn column);

    int columnTopCount();

    FineBITableViewColumn topColumnAt(int rootRow);

    int leftCornerCount();

    int leftCornerHeight();

    FineBITableViewColumn leftCornerAt(int index);

    int contentRowsCount();

    int contentColumnCount();

    FineBITableViewColumn contentAt(int row, int column);

    int contentWidthAt(int column);

    Map<String, Object> linkItemAt(int row, int column);
}
