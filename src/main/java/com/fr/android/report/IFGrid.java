/*
 * Adds to the abstract grid the size bookkeeping and the whole-page cell operations: finding a
 * cell by its top-left position, clearing and refeeding dependent cells after an edit, gathering
 * error messages and submit data, and restoring saved values. All of them walk allCellsTmp, the
 * list of every cell on every page, in its stored order.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.write.IFWriteDataNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The grid of one report page or sheet: it keeps the row and column sizes, builds the page view of
 * its cells, and finds, checks and collects the cells of all its pages.
 */
public class IFGrid extends IFAbstractGrid {

    /**
     * @param content the page (view: a "detail" entry holding "pageLayoutInfo"; write: the whole
     *                page with the layout keys at top level)
     */
    public IFGrid(Context context, IFReportShowType showType, JSONObject content, IFReportUI reportUI, int showWidth, int showHeight) {
        super(context, showType, content, reportUI, showWidth, showHeight);
    }

    @Override
    protected void saveRowColumnSizeInfo(List<Integer> colWidths, List<Integer> rowHeights) {
        columnWidthList.setValues(colWidths);
        rowHeightList.setValues(rowHeights);
        // Total width and height are read from the size lists over all their entries, after the
        // new values are stored.
        gridWidth = columnWidthList.getRangeValueFromZero(colWidths.size());
        gridHeight = rowHeightList.getRangeValueFromZero(rowHeights.size());
    }

    /**
     * The zoom of the page view over the fitted size (1 until the user zooms).
     */
    public float getCurrentScale() {
        return pageView == null ? 1 : pageView.getCurrentScale();
    }

    /**
     * The cell whose top left is at the given column and row, or null.
     */
    public IFCell getCell(int col, int row) {
        // A linear scan returning the first cell anchored at col,row; a cell spanning several
        // positions matches only at its top-left one.
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell;
            }
        }
        return null;
    }

    /**
     * @param reportIndex 1-based sheet number; the cells keep it 0-based
     */
    public void setReportIndex(int reportIndex) {
        for (IFCell cell : allCellsTmp) {
            cell.setReportIndex(reportIndex);
        }
    }

    /**
     * After the cell at col,row changed: every cell that depends on it ("A1", "$A$1", any case)
     * is cleared, and its widget gets the current values of all it depends on.
     */
    public void checkDependence(int col, int row) {
        // For col 0, row 0 the location is "A1", which matches dependences written "A1", "$A$1" or
        // "a1".
        String location = IFColumnRow.getStringWithColRow(col, row);
        for (IFCell cell : allCellsTmp) {
            List<String> dependence = cell.getDependence();
            if (dependence == null || !containsLocation(dependence, location)) {
                continue;
            }
            cell.setData("");
            IFWidget widget = cell.getWidget();
            if (widget != null) {
                // The widget receives the current values of all the cell's dependences, not only
                // the one that changed.
                widget.setDepParaMap(getDependenceValues(dependence));
            }
        }
    }

    private static boolean containsLocation(List<String> dependence, String location) {
        for (String dep : dependence) {
            // Null entries are skipped; only the dependence loses its "$" signs, since the
            // location is built without them.
            if (dep != null && location.equalsIgnoreCase(dep.replace("$", ""))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> getDependenceValues(List<String> dependence) {
        Map<String, String> values = new HashMap<String, String>();
        for (String dep : dependence) {
            IFCell source = getCell(IFColumnRow.colFromString(dep), IFColumnRow.rowFromString(dep));
            // Keys drop "$" and are upper-cased, so "$b$2" is stored as "B2" with the value of the
            // cell at column 1, row 1; a name no cell is anchored at maps to an empty string.
            values.put(dep.replace("$", "").toUpperCase(), source == null ? "" : source.getCellValue());
        }
        return values;
    }

    /**
     * The joined error messages of all cells whose value breaks its rule; empty when all pass.
     */
    public String getErrorMsg() {
        StringBuilder msg = new StringBuilder();
        for (IFCell cell : allCellsTmp) {
            String error = cell.getErrorMsg();
            if (IFStringUtils.isNotEmpty(error)) {
                // Messages are appended as they are, with no separator added; trim only strips the
                // ends of the result.
                msg.append(error);
            }
        }
        return msg.toString().trim();
    }

    public void checkSubmitData(List<IFWriteDataNode> sList) {
        for (IFCell cell : allCellsTmp) {
            // Every cell is handed the same list in turn.
            cell.checkSubmitData(sList);
        }
    }

    /**
     * Puts saved values ({reportIndex, col, row, type, value}) back into their cells.
     */
    public void setWidgetData(List<IFWriteDataNode> nodes) {
        for (IFWriteDataNode node : nodes) {
            // Lookup uses only column and row, so the node's sheet number plays no part here.
            IFCell cell = getCell(node.getCol(), node.getRow());
            if (cell != null) {
                cell.setWidgetData(node.getValue());
            }
        }
        // The UI is refreshed once, after all nodes have been applied.
        refreshUI();
    }
}
