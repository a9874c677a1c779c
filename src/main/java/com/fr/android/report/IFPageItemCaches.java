/*
 * Plain holder that is filled for one row block and read by the page adapter; the lists are built
 * up by the add methods and handed out as they are, so callers see later additions.
 */
package com.fr.android.report;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of up to 100 report rows, as the page view shows it in one list row: its cells, the
 * cells shown as HTML, and the charts, all placed in the block's own coordinates (top at y 0).
 */
public class IFPageItemCaches {

    /**
     * Stays -1 until set; the adapter passes it to IFChart.loadCharts when it loads this block's
     * charts.
     */
    private int entryinfoid = -1;

    /**
     * Unscaled size of the block; the adapter multiplies it by the zoom when sizing the row.
     */
    private int itemHeight;

    private int itemWidth;

    private List<IFCell> cells = new ArrayList<IFCell>();

    private List<IFCell4WebViewCache> htmlCells = new ArrayList<IFCell4WebViewCache>();

    private List<JSONObject> chartOptions = new ArrayList<JSONObject>();

    public IFPageItemCaches() {
    }

    public void addCell(IFCell cell) {
        cells.add(cell);
    }

    public void addCellWebView4Html(IFCell4WebViewCache cell) {
        htmlCells.add(cell);
    }

    public void addChartOption(JSONObject options) {
        // Null options are dropped, so every chart entry can be read without a check.
        if (options != null) {
            chartOptions.add(options);
        }
    }

    public List<IFCell> getCells() {
        return cells;
    }

    public List<IFCell4WebViewCache> getHtmlCells() {
        return htmlCells;
    }

    public List<JSONObject> getChartOptions() {
        return chartOptions;
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    public void setEntryinfoid(int entryinfoid) {
        this.entryinfoid = entryinfoid;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
