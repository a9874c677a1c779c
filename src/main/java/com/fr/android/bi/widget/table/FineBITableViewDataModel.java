/*
 * Implements the table's data source from header trees and a grid of cells. setData clears all
 * state, computes each node's level and keeps the top-level column and dimension trees. It
 * collects their leaves depth-first into flat lists and turns raw widths into fractions of the
 * screen width. Widths come from one fraction list: the first leftCornerCount entries are read by
 * dimension level, and later entries by leaf column position. Leaf counts under a node are found
 * by walking each leaf's parent links, and linkItemAt turns a cell position into the header path
 * that leads to it.
 */
package com.fr.android.bi.widget.table;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FineBITableViewDataModel implements FineBITableViewDataSource {
    /**
     * Divisor in the cap on how many raw widths dealWithLevelItemArray sums: rounded screen width
     * over FineBIDefines.scale, then divided by this value.
     */
    public static final int M_BOTTOM = 72;

    public List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> bottomEndColumns = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> dimensions = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> bottomEndDimensions = new ArrayList<FineBITableViewColumn>();
    public List<FineBITableViewColumn> leftCornerArray = new ArrayList<FineBITableViewColumn>();
    public List<List<FineBITableViewColumn>> rows = new ArrayList<List<FineBITableViewColumn>>();
    /**
     * Filled only by dealWithLevelItemArray.
     */
    public List<Float> levelItemsArray = new ArrayList<Float>();//行列每行的宽度 在0-1区间
    /**
     * Supplies the keys for the column path in linkItemAt, indexed by depth. setData and reset
     * never touch it.
     */
    public JSONArray yDimensionViewArray;

    /**
     * Weak, so the model does not keep the view alive. reset skips the reload once the view is
     * gone.
     */
    public WeakReference<FineBITableView> tableViewRef;

    /**
     * Registers itself as the view's data source at once, so the view must not be null.
     */
    public FineBITableViewDataModel(FineBITableView tableView) {
        tableViewRef = new WeakReference<FineBITableView>(tableView);
        tableView.setDataSource(this);
    }

    /**
     * Clears every list and reloads the view if it still exists, so the table redraws empty.
     * yDimensionViewArray is left as it is.
     */
    public void reset() {
        columns.clear();
        rows.clear();
        bottomEndColumns.clear();
        dimensions.clear();
        bottomEndDimensions.clear();
        leftCornerArray.clear();
        levelItemsArray.clear();
        FineBITableView tableView = tableViewRef.get();
        if (tableView != null) {
            tableView.reloadData();
        }
    }

    /**
     * Depth-first, so leaves are added in left-to-right display order. A node with no subcolumns
     * counts as its own leaf.
     */
    public void addLeafDimensionsFrom(FineBITableViewColumn parentColumn) {
        if (parentColumn.subcolumns.size() == 0) {
            bottomEndDimensions.add(parentColumn);
        } else {
            for (FineBITableViewColumn column : parentColumn.subcolumns) {
                addLeafDimensionsFrom(column);
            }
        }
    }

    public void addLeafColumnsFrom(FineBITableViewColumn parentColumn) {
        if (parentColumn.subcolumns.size() == 0) {
            bottomEndColumns.add(parentColumn);
        } else {
            for (FineBITableViewColumn column : parentColumn.subcolumns) {
                addLeafColumnsFrom(column);
            }
        }
    }

    // calculate all column level
    public void calculateColumnsLevel(FineBITableViewColumn parentColumn) {
        int value = 0;
        FineBITableViewColumn column2Calculate = parentColumn;
        while (column2Calculate.parentColumnRef != null) {
            value++;
            column2Calculate = column2Calculate.parentColumnRef.get();
        }
        parentColumn.level = value;
        if (parentColumn.subcolumns != null) {
            for (FineBITableViewColumn subColumn : parentColumn.subcolumns) {
                subColumn.setTitleColorAvailable(parentColumn.hasTitleColor());
                calculateColumnsLevel(subColumn);
            }
        }
    }

    /**
     * reset runs first and reloads the view empty, so the caller must reload after this. columns
     * and dimensions may be null, but leftCornerArray, rows and levelItemArray must not be,
     * because they are passed straight to addAll or read.
     */
    public void setData(List<FineBITableViewColumn> columns, List<FineBITableViewColumn> dimensions, List<FineBITableViewColumn> leftCornerArray, List<List<FineBITableViewColumn>> rows, List<Integer> levelItemArray) {
        reset();
        if (columns != null) {
            for (FineBITableViewColumn columnInfo : columns) {
                calculateColumnsLevel(columnInfo);
                this.columns.add(columnInfo);
                addLeafColumnsFrom(columnInfo);
            }
        }
        if (dimensions != null) {
            for (FineBITableViewColumn columnInfo : dimensions) {
                calculateColumnsLevel(columnInfo);
                this.dimensions.add(columnInfo);
                addLeafDimensionsFrom(columnInfo);
            }
        }
        this.leftCornerArray.addAll(leftCornerArray);
        this.rows.addAll(rows);
        dealWithLevelItemArray(levelItemArray);
    }

    /**
     * 计算上面那行的每个宽度占比
     * levelItemArray 是列最底层那行每个东西的宽度
     *
     * @param levelItemArray
     */
    private void dealWithLevelItemArray(List<Integer> levelItemArray) {
        int totalWordsSize = 0;
        //只取屏幕可见的数组
        int iteratorEndIndex = Math.min(levelItemArray.size(), Math.round(IFContextManager.getScreenWidth(IFContextManager.getDeviceContext()) / FineBIDefines.scale) / M_BOTTOM);
        int width = IFContextManager.getScreenWidth(IFContextManager.getDeviceContext());
        for (int i = 0; i < iteratorEndIndex; i++) {
            totalWordsSize += levelItemArray.get(i);
            // i > 0 keeps at least the first entry, even when it alone is wider than the screen.
            if (totalWordsSize >= width && i > 0) {
                iteratorEndIndex = i - 1;
                totalWordsSize = 0;
                break;
            }
        }
        //totalWordsSize==0 时，重新累加到 iteratorEndIndex 为止
        if (totalWordsSize == 0) {
            for (int i = 0; i <= iteratorEndIndex && i < levelItemArray.size(); i++) {
                totalWordsSize += levelItemArray.get(i);
            }
        }

        List<Float> newLevelArray = new ArrayList<Float>(levelItemArray.size());
        // Every entry is divided by the same total, including those past the visible range.
        for (int i = 0; i < levelItemArray.size(); i++) {
            newLevelArray.add((float)levelItemArray.get(i) / (float)totalWordsSize);
        }
        levelItemsArray.addAll(newLevelArray);
    }

    @Override
    public int dimensionTopCount() {
        return dimensions.size();
    }

    @Override
    public FineBITableViewColumn topDimensionAt(int row) {
        return dimensions.get(row);
    }

    @Override
    public int dimensionBottomChildrenSizeAt(FineBITableViewColumn column) {
        int value = 0;
        for (FineBITableViewColumn item : bottomEndDimensions) {
            if ((item == column || (item.parentColumnRef != null && item.parentColumnRef.get() == column)) && column.isSummaryLine() == false) {
                value++;
                continue;
            }
            FineBITableViewColumn itemRef = item;
            while (itemRef.parentColumnRef != null) {
                if (IFComparatorUtils.equals(itemRef.parentColumnRef.get(), column)) {
                    value++;
                    break;
                }
                itemRef = itemRef.parentColumnRef.get();
            }
        }
        return value;
    }

    @Override
    public int dimensionWidthAtLevel(int level) {
        if (levelItemsArray.size() <= level) {
            return 0;
        }
        return Math.round(levelItemsArray.get(level) * IFContextManager.getScreenWidth(IFContextManager.getDeviceContext()));
    }

    @Override
    public int columnsWidth(FineBITableViewColumn column) {
        int startIndex = leftCornerCount();
        int endCoumnIndex = 0;

        search:
        for (int i = 0; i < bottomEndColumns.size(); i++) {
            FineBITableViewColumn item = bottomEndColumns.get(i);
            if (item == column || (item.parentColumnRef != null && item.parentColumnRef.get() == column)) {
                endCoumnIndex = i;
                break;
            }
            FineBITableViewColumn itemRef = item;
            while (itemRef.parentColumnRef != null) {
                if (itemRef.parentColumnRef.get() == column) {
                    endCoumnIndex = i;
                    break search;
                }
                itemRef = itemRef.parentColumnRef.get();
            }
        }
        float value = 0;
        startIndex += endCoumnIndex;
        int columnChild = columnBottomChildrenSizeAt(column);
        if (columnChild == 0) {
            value = levelItemsArray.get(startIndex);
        } else {
            for (int i = startIndex; i < startIndex + columnChild; i++) {
                // Indexes past the end of the list are skipped, so a partly missing range gives a
                // narrower width.
                if (levelItemsArray.size() > i)
                    value += levelItemsArray.get(i);
            }
        }

        return Math.round(value * IFContextManager.getScreenWidth(IFContextManager.getDeviceContext()));
    }

    @Override
    public int columnTopCount() {
        return columns.size();
    }

    @Override
    public FineBITableViewColumn topColumnAt(int rootRow) {
        return columns.get(rootRow);
    }

    /**
     * Same counting as for dimensions, but using reference equality and no summary rule. A leaf
     * column counts itself as 1.
     */
    public int columnBottomChildrenSizeAt(FineBITableViewColumn column) {
        int value = 0;
        for (FineBITableViewColumn item : bottomEndColumns) {
            if (item == column || (item.parentColumnRef != null && item.parentColumnRef.get() == column)) {
                value++;
                continue;
            }
            FineBITableViewColumn itemRef = item;
            while (itemRef.parentColumnRef != null) {
                if (itemRef.parentColumnRef.get() == column) {
                    value++;
                    break;
                }
                itemRef = itemRef.parentColumnRef.get();
            }
        }
        return value;
    }

    @Override
    public int leftCornerCount() {
        return leftCornerArray.size();
    }

    @Override
    public int leftCornerHeight() {
        if (!bottomEndColumns.isEmpty()) {
            int value = 0;
            int tmpValue = 0;
            for (FineBITableViewColumn column : bottomEndColumns) {
                tmpValue = 1;
                FineBITableViewColumn calclulate = column;
                while (calclulate.parentColumnRef != null) {
                    tmpValue++;
                    calclulate = calclulate.parentColumnRef.get();
                }
                value = Math.max(value, tmpValue);
            }
            return value * FineBIDefines.tableEachLineHeight;
        } else {
            return 0;
        }

    }

    @Override
    public FineBITableViewColumn leftCornerAt(int index) {
        return leftCornerArray.get(index);
    }

    @Override
    public int contentRowsCount() {
        return rows.size();
    }

    @Override
    public int contentColumnCount() {
        // Taken from the first row, so every row is treated as having that many cells.
        if (rows.isEmpty()) {
            return 0;
        }
        return rows.get(0).size();
    }

    @Override
    public Map<String, Object> linkItemAt(int row, int column) {
        FineBITableViewColumn targetColumn = bottomEndColumns.get(column);
        String targetTitle = targetColumn.title;
        List<FineBITableViewColumn> columnArray = new ArrayList<FineBITableViewColumn>();
        FineBITableViewColumn dimensionColumn = bottomEndDimensions.get(row);
        columnArray.add(dimensionColumn);
        while (dimensionColumn.parentColumnRef != null) {
            columnArray.add(dimensionColumn.parentColumnRef.get());
            dimensionColumn = dimensionColumn.parentColumnRef.get();
        }
        JSONArray valueArray = new JSONArray();
        for (int i = columnArray.size() - 1; i >= 0; i--) {
            int idx = columnArray.size() - 1 - i;
            // A skipped summary-line node still advances idx, so the keys of deeper nodes stay
            // aligned with their depth.
            if (!columnArray.get(i).isSummaryLine()) {
                JSONObject ob = new JSONObject();
                try {
                    ob.put(leftCornerArray.get(idx).title, columnArray.get(i).title);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                valueArray.put(ob);
            }
        }
        columnArray.clear();
        // The leaf itself is left out here, because its title is already the item's name.
        while (targetColumn.parentColumnRef != null) {
            columnArray.add(targetColumn.parentColumnRef.get());
            targetColumn = targetColumn.parentColumnRef.get();
        }
        for (int i = columnArray.size() - 1; i >= 0; i--) {
            int idx = columnArray.size() - 1 - i;
            JSONObject ob = new JSONObject();
            try {
                ob.put(yDimensionViewArray.optString(idx), columnArray.get(i).title);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            valueArray.put(ob);
        }
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("name", targetTitle);
        item.put("value", valueArray);

        return item;
    }

    @Override
    public FineBITableViewColumn contentAt(int row, int column) {
        return rows.get(row).get(column);
    }

    @Override
    public int contentWidthAt(int column) {
        int startIndex = leftCornerCount();
        int value = startIndex + column;
        if (value >= levelItemsArray.size()) {
            return 0;
        }
        return Math.round(levelItemsArray.get(value) * IFContextManager.getScreenWidth(IFContextManager.getDeviceContext()));
    }
}
