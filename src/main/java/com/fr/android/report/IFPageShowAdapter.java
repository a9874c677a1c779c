/*
 * Backs the page list with one PageItemView per block, built on first request and then kept for
 * the life of the adapter, so charts and web views are created once. The zoom lives in scale:
 * setScale stores it, getView applies it to each view it returns, and findCell divides by it to
 * map a tap back to unscaled cell rects.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One list row per block of report rows. A row draws its cells (background, content, border),
 * holds its charts and the cells shown as HTML as child views, and is sized by the block's size
 * times the current zoom.
 */
public class IFPageShowAdapter extends BaseAdapter {

    private Context context;

    private org.mozilla.javascript.Context jsCx;

    private List<IFPageItemCaches> items;

    /**
     * Indexed by position; an entry stays null until that row is first shown.
     */
    private List<PageItemView> views = new ArrayList<PageItemView>();

    private float scale = 1;

    public IFPageShowAdapter(Context context, org.mozilla.javascript.Context jsCx, List<IFPageItemCaches> items) {
        this.context = context;
        this.jsCx = jsCx;
        // A null list is replaced by an empty one, so getCount and getItem need no null check.
        this.items = items == null ? new ArrayList<IFPageItemCaches>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IFPageItemCaches getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row has its own type, so a row's view (with its chart and web views) is only ever
     * handed back for that same row.
     */
    @Override
    public int getViewTypeCount() {
        // At least 1, since a ListView rejects a view type count below 1 even when the list is
        // empty.
        return Math.max(1, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Pads the cache with nulls up to position so the set below has a slot; convertView is
        // ignored in favour of the row's own kept view.
        while (views.size() <= position) {
            views.add(null);
        }
        PageItemView view = views.get(position);
        if (view == null) {
            view = new PageItemView(context, items.get(position));
            views.set(position, view);
        }
        // Applied on every call; applyScale returns at once when the scale has not changed.
        view.applyScale(scale);
        return view;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The cell of the row at position whose rect holds the point, given in the row's scaled
     * coordinates; null when none does.
     */
    public IFCell findCell(int position, float x, float y) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        // Tap coordinates are divided back into cell space: at scale 2, a tap at 100,40 checks the
        // point 50,20. The first matching cell in list order wins.
        int px = (int) (x / scale);
        int py = (int) (y / scale);
        for (IFCell cell : items.get(position).getCells()) {
            Rect rect = cell.getRect();
            if (rect != null && rect.contains(px, py)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * The view of one block: cells are drawn on its canvas, charts and HTML cells are children
     * placed at their rects.
     */
    private class PageItemView extends FrameLayout {
        private IFPageItemCaches item;
        private Paint paint = new Paint();
        /**
         * -1 differs from any positive scale, so the first applyScale always lays the view out.
         */
        private float viewScale = -1;

        PageItemView(Context context, IFPageItemCaches item) {
            super(context);
            this.item = item;
            // FrameLayout skips onDraw by default, and the cells are drawn there.
            setWillNotDraw(false);
            setBackgroundColor(Color.WHITE);
            for (final JSONObject chart : item.getChartOptions()) {
                final FrameLayout area = new FrameLayout(context);
                // Pivot at the top-left, so setScaleX/Y in applyScale grows the chart from its
                // margin corner.
                area.setPivotX(0);
                area.setPivotY(0);
                // The tag tells applyScale which children are charts and carries their size and
                // position.
                area.setTag(chart);
                addView(area);
                // The cell's value names its charts, as a chart block's source does.
                IFChart.loadCharts(item.getEntryinfoid(), chart, new Callback<JSONObject[]>() {
                    @Override
                    public void load(JSONObject[] charts) {
                        IFChart.addGlyphs(area, jsCx, null, charts, chart.optString("chartpainter_id_web_change_selected"),
                                chart.optString("sessionid"), null, null, chart.optInt("chartWidth"), chart.optInt("chartHeight"));
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("Failed to load the chart of a cell");
                    }
                });
            }
            for (IFCell4WebViewCache html : item.getHtmlCells()) {
                WebView webView = new WebView(context);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.loadDataWithBaseURL(null, html.getCellJson().optString("text"), "text/html", "UTF-8", null);
                // The tag marks this child as an HTML cell and gives applyScale its rect.
                webView.setTag(html);
                addView(webView);
            }
        }

        void applyScale(float scale) {
            if (scale == viewScale) {
                return;
            }
            viewScale = scale;
            // AbsListView params, as a list row needs; the size is the block's size times scale,
            // e.g. 800x600 at 1.5 gives 1200x900.
            setLayoutParams(new AbsListView.LayoutParams((int) (item.getItemWidth() * scale), (int) (item.getItemHeight() * scale)));
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag() instanceof JSONObject) {
                    JSONObject chart = (JSONObject) child.getTag();
                    // Charts keep their unscaled size and are scaled as views, so only their
                    // margins are multiplied, which works because scaling happens around the
                    // top-left pivot.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(chart.optInt("chartWidth"), chart.optInt("chartHeight"));
                    lp.leftMargin = (int) (chart.optInt("startX") * scale);
                    lp.topMargin = (int) (chart.optInt("startY") * scale);
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    child.setLayoutParams(lp);
                } else {
                    Rect rect = ((IFCell4WebViewCache) child.getTag()).getCellRect();
                    // HTML cells are resized rather than view-scaled, so the web view itself gets
                    // the larger area.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (rect.width() * scale), (int) (rect.height() * scale));
                    lp.leftMargin = (int) (rect.left * scale);
                    lp.topMargin = (int) (rect.top * scale);
                    child.setLayoutParams(lp);
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // Cells draw in unscaled block coordinates and the canvas scale maps them to the
            // zoomed row; child views are drawn after onDraw, so charts and HTML cells lie over
            // the cells.
            canvas.scale(viewScale, viewScale);
            for (IFCell cell : item.getCells()) {
                cell.drawCell(canvas, paint);
            }
            canvas.restore();
        }
    }
}
