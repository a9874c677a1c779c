/*
 * Turns a statistics widget's JSON result into the cells of a table view and shows them. loadData
 * builds four parts in a fixed order: the left-corner header cells, the row dimension tree, the
 * column headers and the body rows. It then hands all four to the data model and reloads the
 * table. Each builder records text widths into one shared list of column slots, and
 * dealWithStringSizeItem keeps the widest value per slot. When both x and y dimensions exist,
 * setCrossRows builds the rows using the row and rowIndex fields as running state. Other layouts
 * use setRows. Cell clicks are passed on to linked sub-widgets.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.widget.table.FineBITableView;
import com.fr.android.bi.widget.table.FineBITableViewColumn;
import com.fr.android.bi.widget.table.FineBITableViewDataModel;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the table's delegate so that cell clicks come back through onCellClicked.
 */
public class BIStatisticsWidgetTableViewClient extends BIStatisticsWidgetClient implements FineBITableView.FineBITableViewDelegate {

    private FineBITableView tableView;
    private FineBITableViewDataModel dataModel;
    /**
     * Holds the view indices of targets whose names are link targets. It is rebuilt on every load
     * by generateLinkList, and buildRowCellList reads it to colour those cells.
     */
    private ArrayList<Integer> linkList;

    /**
     * The cross-row builder uses this and rowIndex to know which row a leaf's cells belong to.
     * Leaves that share a rowIndex are appended to the same row.
     */
    private transient FineBIRowItem row;
    private transient int rowIndex;

    /**
     * Holds the last data accepted by loadData, which reloadData replays. It becomes null when
     * loadData gets null.
     */
    private JSONObject tmpData = null;

    public BIStatisticsWidgetTableViewClient(Context context, BIStatisticsWidget widget) {
        super(context, widget);

        this.tableView = new FineBITableView(context);
        // The delegate must be set before any cell can be clicked, or clicks would not reach
        // onCellClicked.
        tableView.delegate = this;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(tableView, lp);
        dataModel = new FineBITableViewDataModel(this.tableView);
    }

    @Override
    public void reset() {
        super.reset();
        if (dataModel != null) {
            dataModel.reset();
        }
    }

    @Override
    public void loadData(JSONObject data) {
        super.loadData(data);
        // A response with an "error" key returns early, before tmpData is replaced, so reloadData
        // keeps replaying the last accepted data and currentPage stays as it was.
        Object error = data != null ? data.opt("error") : null;
        if (error != null) {
            return;
        }

        this.tmpData = data;

        // Null data clears tmpData, so reloadData then does nothing. page is also rolled back to
        // currentPage.
        if (data == null) {
            page = currentPage;
            return;
        }

        // Slot i ends up holding the widest text width, in pixels, seen in table column i. The
        // corner, dimension, column and row builders all write to it in that order.
        List<Integer> levelItemArray = new ArrayList<Integer>();

        final BIStatisticsWidget widget = widgetRef.get();
        try {
            List<FineBITableViewColumn> leftCornerArray = this.getLeftCornerArray(levelItemArray);

            JSONObject realData = data;
            // In a cross layout the row tree sits under "l". getColumns still gets the whole
            // object because it reads the column tree from "t".
            if (widget.yDimensionsView != null && widget.yDimensionsView.length() > 0 && widget.xDimensionsView.length() > 0) {
                realData = data.optJSONObject("l");
            }
            // Must run before the rows are built, because buildRowCellList reads linkList.
            generateLinkList();

            List<FineBITableViewColumn> dimensions = this.getDimensions(realData, 0, levelItemArray);
            List<FineBITableViewColumn> columns = this.getColumns(data, leftCornerArray.size(), levelItemArray);

            List<List<FineBITableViewColumn>> rows = new ArrayList<List<FineBITableViewColumn>>();

            // Row state is cleared first so that cells from the previous load cannot merge into
            // this one. The cell count per leaf is the number of x targets, or the number of y
            // targets when there are no x targets.
            if (widgetRef.get().mobileType != 12 && widgetRef.get().yDimensionsView.length() != 0 && widgetRef.get().xDimensionsView.length() != 0) {
                row = null;
                rowIndex = 0;
                this.setCrossRows(realData, widget.xTargetsView.length() > 0 ? widget.xTargetsView.length() : widget.yTargetsView.length(), leftCornerArray.size(), rows, levelItemArray, false);
            } else if (columns != null && leftCornerArray != null) {
                this.setRows(realData, columns.size(), leftCornerArray.size(), rows, levelItemArray);
            }

            dataModel.yDimensionViewArray = widget.yDimensionsView;
            dataModel.setData(columns, dimensions, leftCornerArray, rows, levelItemArray);
            tableView.reloadData();

        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        // Also reached after a JSONException, so the page advances even when the build fails
        // partway.
        currentPage = page;
    }

    @Override
    public void reloadData() {
        if (this.tmpData != null) {
            loadData(this.tmpData);
        }
    }

    /**
     * Example: with xTargetsView ["A","B","C"] and link targets ["C"], linkList becomes [2]. The y
     * targets are used only when there are no x targets.
     */
    private void generateLinkList() {
        this.linkList = new ArrayList<Integer>();
        BIStatisticsWidget widget = widgetRef.get();
        List<String> linkTargetArray = widget.getLinkTargetNames();
        JSONArray value;
        if (widget.xTargetsView != null && widget.xTargetsView.length() > 0) {
            value = widget.xTargetsView;
        } else {
            value = widget.yTargetsView;
        }
        for (int i = 0; value != null && i < value.length(); i++) {
            String ob = value.optString(i);
            if (linkTargetArray.contains(ob)) {
                linkList.add(i);
            }
        }
    }

    /**
     * Walks the row tree depth first. A node named by "n" moves rowIndex on to a new row. When a
     * node's "s" is an object, each entry in its "c" is recursed into and adds cells to the same
     * row. When "s" is not an object, it is a leaf whose cells are appended to the current row.
     */
    private void setCrossRows(JSONObject data, int count, int dimensionSize, List<List<FineBITableViewColumn>> array, List<Integer> levelItemArray, boolean isSummaryRow) {
        JSONArray child = data.optJSONArray("c");
        if (child == null || child.length() == 0) {

            Object sumaryOb = data.opt("s");
            if (sumaryOb instanceof JSONObject) {
                if (data.optString("n", null) != null) {
                    rowIndex++;
                }
                JSONArray cd = ((JSONObject)sumaryOb).optJSONArray("c");
                if (cd != null) {
                    for (int i = 0; i < cd.length(); i++) {
                        JSONObject info = cd.optJSONObject(i);
                        setCrossRows(info, count, dimensionSize, array, levelItemArray, isSummaryRow);
                    }
                }
            } else {
                int dimensionOffset = 0;
                // If this leaf continues the current row, its width slots start after the cells
                // already there. For example, with 4 cells already present and dimensionSize 2,
                // the new cells are measured at slots 6 onward.
                if (this.row != null && this.row.rowIndex == this.rowIndex) {
                    dimensionOffset = this.row.list.size();
                }
                dimensionOffset += dimensionSize;

                List<FineBITableViewColumn> cells = this.buildRowCellList(data, count, dimensionOffset, levelItemArray, isSummaryRow);

                if (this.row != null && this.row.rowIndex == this.rowIndex) {
                    this.row.list.addAll(cells);
                } else {
                    this.row = new FineBIRowItem();
                    this.row.list.addAll(cells);
                    this.row.rowIndex = rowIndex;
                    // The row's list is added by reference, so later addAll calls for the same
                    // rowIndex extend the row that is already in the array.
                    array.add(this.row.list);
                }
            }
        } else {
            if (data.optString("n", null) != null) {
                rowIndex++;
            }
            for (int i = 0; i < child.length(); i++) {
                JSONObject info = child.optJSONObject(i);
                setCrossRows(info, count, dimensionSize, array, levelItemArray, isSummaryRow);
            }

            JSONObject summaryJObject = data.optJSONObject("s");
            int rowCount = data.optJSONArray("c").length();
            if (summaryJObject != null) {
                child = summaryJObject.optJSONArray("c");
                // A summary row is added only when there is more than one child, since one child's
                // total would repeat its own row. It gets a fresh rowIndex and is built with
                // isSummaryRow true.
                if (child != null && rowCount > 1) {
                    rowIndex++;
                    this.setCrossRows(summaryJObject, count, dimensionSize, array, levelItemArray, true);
                }
            }
        }
    }

    /**
     * Appends one cell list per leaf, depth first, then a summary row after each branch that has
     * more than one child. This matches where getDimensions adds its summary cells.
     */
    private void setRows(JSONObject data, int count, int dimensionSize, List<List<FineBITableViewColumn>> array, List<Integer> levelItemArray) {
        JSONArray child = data.optJSONArray("c");

        // When mobileType is 12, each child is an array. Element 0 is the row header, which
        // getDimensions reads. Elements 1 onward are cells, measured in slot j to line up with
        // getColumns. Arrays with one element or fewer are skipped.
        if (widgetRef.get().mobileType == 12) {
            for (int i = 0; child != null && i < child.length(); i++) {
                JSONArray line = child.optJSONArray(i);
                if (line == null || line.length() <= 1) {
                    continue;
                }
                List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();
                for (int j = 1; j < line.length(); j++) {
                    Object ob = line.opt(j);
                    this.dealWithStringSizeItem(ob, j, levelItemArray);
                    cells.add(new FineBITableViewColumn(ob.toString()));
                }
                array.add(cells);
            }

        } else if (child == null || child.length() == 0) {
            // A node without children becomes a single row built from its own "s" values.
            List<FineBITableViewColumn> cells = this.buildRowCellList(data, count, dimensionSize, levelItemArray, false);
            array.add(cells);

        } else {
            for (int i = 0; i < child.length(); i++) {
                JSONObject info = child.optJSONObject(i);
                this.setRows(info, count, dimensionSize, array, levelItemArray);
            }

            JSONArray summaryValue = data.optJSONArray("s");
            if (summaryValue != null && child.length() > 1) {
                List<FineBITableViewColumn> cells = this.buildRowCellList(data, count, dimensionSize, levelItemArray, true);
                array.add(cells);
            }
        }
    }

    /**
     * Builds count cells from the node's "s" array. Each raw value is formatted by the target at
     * the same view index, using kind 2 when x targets exist and kind 3 otherwise. Widths go to
     * slot dimensionSize + i. For example, dimensionSize 2 and count 3 fill slots 2, 3 and 4.
     */
    private List<FineBITableViewColumn> buildRowCellList(JSONObject data, int count, int dimensionSize, List<Integer> levelItemArray, boolean isSummaryLine) {
        List<FineBITableViewColumn> cells = new ArrayList<FineBITableViewColumn>();

        JSONArray summaryValue = data.optJSONArray("s");
        for (int i = 0; i < count; i++) {
            // "s" holds the target values of this node in view order, from the x targets or, when
            // there are none, the y targets, as the columns are.
            Object ob = summaryValue.opt(i);
            BIStatisticsTarget target = this.widgetRef.get().getTargetAtViewIndex(i, this.widgetRef.get().xTargetsView.length() > 0 ? 2 : 3);
            String value = target.parseValue(ob);
            int iconType = target.getIconType();

            JSONObject columnInfor = new JSONObject();
            try {
                columnInfor.put("title", value);
                columnInfor.put("summaryline", isSummaryLine);
                if (linkList != null && linkList.contains(i)) {
                    columnInfor.put("titleColor", true);
                }
                // An icon type of -1 means the cell gets no icon keys. Otherwise the icon subtype
                // is chosen from the formatted value.
                if (iconType != -1) {
                    columnInfor.put("icon", iconType);
                    columnInfor.put("iconSubType", target.getValueIconSubType(value.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            this.dealWithStringSizeItem(value, dimensionSize + i, levelItemArray);

            cells.add(new FineBITableViewColumn(columnInfor));
        }
        return cells;
    }

    /**
     * When mobileType is 12, only the first x dimension name goes in the corner, because
     * getColumns turns the rest into columns. Otherwise the corner lists every x dimension name,
     * or every y dimension name when there are no x dimensions. Each name is measured in its own
     * slot from 0.
     */
    private List<FineBITableViewColumn> getLeftCornerArray(List<Integer> levelItemsArray) {
        BIStatisticsWidget widget = widgetRef.get();
        List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();
        if (widget.mobileType == 12) {
            if (widget.xDimensionsView.length() > 0) {
                String value = widget.xDimensionsView.optString(0);
                this.dealWithStringSizeItem(value, 0, levelItemsArray);
                columns.add(new FineBITableViewColumn(value));
            }
            return columns;
        }
        JSONArray value = null;
        if (widget.xDimensionsView.length() > 0) {
            value = widget.xDimensionsView;
        } else {
            value = widget.yDimensionsView;
        }
        for (int i = 0; i < value.length(); i++) {
            String valueOb =  value.optString(i);
            this.dealWithStringSizeItem(valueOb, i, levelItemsArray);
            columns.add(new FineBITableViewColumn(valueOb));
        }
        return columns;
    }

    /**
     * Measures the text with the shared font paint. When index is at or past the end of the list,
     * the width is appended; otherwise only a larger width replaces the stored one. Example:
     * [40,55] with index 1 and width 70 becomes [40,70], and then index 2 with width 30 becomes
     * [40,70,30].
     */
    private void dealWithStringSizeItem(Object ob, int index, List<Integer> levelItemsArray) {
        String valueString = ob.toString();
        Rect rect = new Rect();
        FineBIDefines.fontPaint.getTextBounds(valueString, 0, valueString.length(), rect);
        int stringWidth = rect.width();
        if (levelItemsArray.size() <= index) {
            levelItemsArray.add(stringWidth);
        } else {
            int oldMaxLength = levelItemsArray.get(index);
            if (oldMaxLength < stringWidth) {
                levelItemsArray.set(index, stringWidth);
            }
        }
    }

    /**
     * Builds the row header tree. level is both the tree depth and the width slot used for titles
     * at that depth. It returns null for a node without children, so leaves get no "subcolumns"
     * key.
     */
    private List<FineBITableViewColumn> getDimensions(JSONObject data, int level, List<Integer> levelItemsArray) throws JSONException {
        JSONArray child = data.optJSONArray("c");
        if (child == null || child.length() == 0) {
            return null;
        }

        BIStatisticsWidget widget = widgetRef.get();
        List<FineBITableViewColumn> dimensions = new ArrayList<FineBITableViewColumn>();

        // When mobileType is 12, the tree is flat and the first element of each child array is the
        // header.
        if (widget.mobileType == 12) {
            for (int i = 0; i < child.length(); i++) {
                JSONArray array = child.optJSONArray(i);
                if (array != null && array.length() > 0) {
                    Object ob = array.opt(0);
                    this.dealWithStringSizeItem(ob, 0, levelItemsArray);
                    dimensions.add(new FineBITableViewColumn(ob.toString()));
                }
            }
            return dimensions;
        }

        for (int i = 0; i < child.length(); i++) {
            JSONObject ob = child.optJSONObject(i);
            String title = ob.optString("n", null);
            // Stops at the first child without an "n" title, so any children after it are left
            // out.
            if (title == null) {
                break;
            }

            JSONObject columnInfor = this.buildDimensionCellJSON(title, false, level, levelItemsArray);
            List<FineBITableViewColumn> subArray = this.getDimensions(ob, level + 1, levelItemsArray);
            if (subArray != null && !subArray.isEmpty()) {
                columnInfor.put("subcolumns", subArray);
            }
            dimensions.add(new FineBITableViewColumn(columnInfor));
        }

        // A level with more than one entry gets a trailing summary cell, paired with the summary
        // rows built by setRows and setCrossRows.
        if (dimensions.size() > 1) {
            dimensions.add(new FineBITableViewColumn(this.buildDimensionCellJSON("汇总", true, level, levelItemsArray)));
        }

        return dimensions;
    }

    private JSONObject buildDimensionCellJSON(String title, boolean isSummaryLine, int level, List<Integer> levelItemsArray) throws JSONException {
        JSONObject columInfor = new JSONObject();
        columInfor.put("title", title);
        columInfor.put("summaryline", isSummaryLine);

        if (isSummaryLine) {
            // "deep" is worked out from how many width slots exist at this moment, minus the
            // level. For example, 3 slots at level 1 gives 2.
            columInfor.put("deep", levelItemsArray.size() - level);
        }

        this.dealWithStringSizeItem(title, level, levelItemsArray);

        return columInfor;
    }

    /**
     * Has three cases. When mobileType is 12, the x dimensions after the first become columns, or
     * null if there are fewer than two. When there are no x or no y dimensions, the target names
     * become columns. Otherwise the column tree is read from "t".
     */
    private List<FineBITableViewColumn> getColumns(JSONObject data, int leftCornerSize, List<Integer> levelItemsArray) throws JSONException {
        BIStatisticsWidget widget = widgetRef.get();
        if (widget.mobileType == 12) {
            if (widget.xDimensionsView.length() > 1) {
                List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();
                for (int i = 1; i < widget.xDimensionsView.length(); i++) {
                    String title = widget.xDimensionsView.optString(i);
                    // Slot leftCornerSize + i - 1 puts x dimension i right after the corner,
                    // matching the cell slot j used in setRows.
                    this.dealWithStringSizeItem(title, leftCornerSize + i - 1, levelItemsArray);
                    columns.add(new FineBITableViewColumn(title));
                }
                return columns;
            }
            return null;
        }

        List<String> linkTargetArray = widget.getLinkTargetNames();
        if (widget.yDimensionsView.length() == 0 || widget.xDimensionsView.length() == 0) {
            JSONArray value = null;
            if (widget.xTargetsView.length() > 0) {
                value = widget.xTargetsView;
            } else {
                value = widget.yTargetsView;
            }
            List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>(value.length());
            for (int i = 0; i < value.length(); i++) {
                String ob = value.optString(i);
                JSONObject dic = new JSONObject();
                dic.put("title", ob);
                this.dealWithStringSizeItem(ob, leftCornerSize + i, levelItemsArray);
                columns.add(new FineBITableViewColumn(dic));
            }
            return columns;
        }

        JSONArray topArray = data.optJSONObject("t").optJSONArray("c");
        List<FineBITableViewColumn> array = new ArrayList<FineBITableViewColumn>(topArray.length());
        // Works as a mutable counter shared across the recursion, so that leaf columns take
        // consecutive width slots starting just after the corner columns.
        AtomicInteger integer = new AtomicInteger(leftCornerSize);
        for (int i = 0; i < topArray.length(); i++) {
            JSONObject info = topArray.optJSONObject(i);
            array.add(new FineBITableViewColumn(recurseAndCreateColumnInfor(info, linkTargetArray, integer, levelItemsArray)));
        }
        return array;
    }

    /**
     * Copies the column tree, measuring and numbering only the leaves. Example: parent P with
     * leaves A and B and a counter at 2 gives A slot 2 and B slot 3. P is not measured, and only
     * leaves can get "titleColor".
     */
    private JSONObject recurseAndCreateColumnInfor(JSONObject infor, List<String> linkTargetArray, AtomicInteger index, List<Integer> levelItemsArray) throws JSONException {
        JSONObject dic = new JSONObject();
        String name = infor.optString("n");
        dic.put("title", name);
        JSONArray children = infor.optJSONArray("c");
        if (children != null && children.length() > 0) {
            JSONArray sub = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject c = children.optJSONObject(i);
                sub.put(recurseAndCreateColumnInfor(c, linkTargetArray, index, levelItemsArray));
            }
            dic.put("subcolumns", sub);
        } else {
            if (linkTargetArray.contains(name)) {
                dic.put("titleColor", true);
            }
            this.dealWithStringSizeItem(name, index.get(), levelItemsArray);
            index.incrementAndGet();
        }

        return dic;
    }

    @Override
    public void onCellClicked(String name, JSONArray value) {
        // Clicks missing a name or value are ignored. Otherwise the widget finds the sub-widgets
        // linked to that name and value, and its delegate is told to link to them.
        if (name != null && value != null) {
            BIStatisticsWidget w = widgetRef.get();
            List<BIStatisticsWidget> digResult = w.linkSubWidgetsByName(name, value);
            w.widgetDelegate.widgetLink(w, digResult);
        }
    }

    /**
     * Pairs a row's growing cell list with the rowIndex it belongs to, so that setCrossRows can
     * tell whether a leaf continues this row.
     */
    private class FineBIRowItem {
        public List<FineBITableViewColumn> list = new ArrayList<FineBITableViewColumn>();
        public int rowIndex;
    }
}
