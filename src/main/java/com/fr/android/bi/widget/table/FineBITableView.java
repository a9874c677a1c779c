/*
 * Builds a table widget by inflating a layout resource and wiring four child views to one shared
 * data source: a vertical head view, a horizontal head view, a corner view and a content grid.
 * setDataSource hands the same source to every child, so it must run before reloadData, because
 * the content view reads its counts and cells from that source while rebuilding. Taps on content
 * cells come back through onCellClicked, which asks the data source for a link item and passes it
 * to the delegate. Two scroll views are kept at the same vertical offset.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFResourceUtil;

import java.util.Map;

import org.json.JSONArray;

public class FineBITableView extends RelativeLayout implements FineBITableViewContentView.FineBITableViewCellOnClickListener {

    /**
     * Kept here only so onCellClicked can turn a tapped row and column into a link item.
     */
    private FineBITableViewDataSource dataSource;

    private FineBITableViewHeadView dimensionView;

    private FineBITableViewHeadView columnView;

    private FineBITableViewLeftCornerView leftCornerView;

    private FineBITableViewContentView contentView;

    /**
     * Optional. While it is null, cell taps are dropped before the data source is queried.
     */
    public FineBITableViewDelegate delegate;

    public FineBITableView(Context context) {
        super(context);
        initialize(context);
    }

    public FineBITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FineBITableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setDataSource(FineBITableViewDataSource dataSource) {
        this.dataSource = dataSource;
        dimensionView.dataSource = dataSource;
        columnView.dataSource = dataSource;
        leftCornerView.dataSource = dataSource;
        contentView.dataSource = dataSource;
    }

    /**
     * Called by every constructor. Child views are found by resource names looked up at runtime,
     * and the two head views differ only in the orientation set here.
     */
    private void initialize(Context context) {
        View view = LayoutInflater.from(context).inflate(IFResourceUtil.getLayoutId(context, "finebi_tableview"), null);
        addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        dimensionView = (FineBITableViewHeadView) view.findViewById(IFResourceUtil.getId(context, "dimension_view"));
        dimensionView.setVertical(true);
        columnView = (FineBITableViewHeadView) view.findViewById(IFResourceUtil.getId(context, "column_view"));
        columnView.setVertical(false);
        leftCornerView = (FineBITableViewLeftCornerView) view.findViewById(IFResourceUtil.getId(context, "left_corner_view"));
        // This search starts from this layout, not from the inflated view, and finds the child
        // only because the view was added just above.
        contentView = (FineBITableViewContentView) findViewById(IFResourceUtil.getId(context, "content_view"));
        contentView.listener = this;
        //垂直方向滚动同步
        final FineBIScrollView leftScrollView = (FineBIScrollView) view.findViewById(IFResourceUtil.getId(context, "left_scroll_view"));
        final FineBIScrollView rightScrollView = (FineBIScrollView) view.findViewById(IFResourceUtil.getId(context, "right_scroll_view"));
        // One listener is shared by both scroll views, so whichever side scrolls, both are set to
        // the same y and the rows on the left stay level with the content on the right.
        FineBIScrollView.OnScrollChangedListener listener = new FineBIScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldxX, int oldY) {
                leftScrollView.setScrollY(y);
                rightScrollView.setScrollY(y);
            }
        };
        leftScrollView.setOnScrollListener(listener);
        rightScrollView.setOnScrollListener(listener);
    }

    /**
     * Each child rebuilds from the data source, which must already be set.
     */
    public void reloadData() {
        columnView.reloadData();
        leftCornerView.reloadData();
        dimensionView.reloadData();
        contentView.reloadData();
    }

    /**
     * Expects the map to hold a "name" entry and a JSONArray under "value", which is the shape
     * FineBITableViewDataModel.linkItemAt builds.
     */
    @Override
    public void onCellClicked(int row, int column) {
        if (delegate != null) {
            Map<String, Object> item = dataSource.linkItemAt(row, column);
            String name = item.get("name").toString();
            JSONArray value = (JSONArray) item.get("value");
            delegate.onCellClicked(name, value);
        }
    }

    /**
     * Receives the resolved name and header path of a tapped content cell.
     */
    public interface FineBITableViewDelegate {
        void onCellClicked(String name, JSONArray value);
    }

}
