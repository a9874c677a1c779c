/*
 * Renders the body of the table as a vertical stack of horizontal rows, with one section view per
 * cell, and rebuilds it from scratch on each reloadData. The data source supplies the row and
 * column counts, the column object for each cell and the width of each column. Every row uses the
 * fixed line height. When a listener is present at build time, each cell reports its row and
 * column on tap.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.FineBIDefines;

public class FineBITableViewContentView extends LinearLayout {

    public FineBITableViewDataSource dataSource;

    public FineBITableViewCellOnClickListener listener;

    public FineBITableViewContentView(Context context) {
        super(context);
    }

    public FineBITableViewContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineBITableViewContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * dataSource must be set first. The column count is read once, so every row draws that many
     * cells.
     */
    public void reloadData() {
        removeAllViews();
        int rowsCount = dataSource.contentRowsCount();
        int columnsCount = dataSource.contentColumnCount();
        for (int i = 0; i < rowsCount; i++) {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            addView(ll, new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < columnsCount; j++) {
                FineBITableViewColumn cell = dataSource.contentAt(i, j);
                FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), cell.title);
                // Only a true flag is applied; otherwise the view keeps its default.
                if (cell.hasTitleColor()) {
                    tv.setHasHintColor(cell.hasTitleColor());
                }
                // The listener is checked while the cells are built, so one assigned after
                // reloadData takes effect only on the next reload.
                if (listener != null) {
                    final int finalI = i;
                    final int finalJ = j;
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCellClicked(finalI, finalJ);
                        }
                    });
                }
                // -1 means the cell has no icon.
                if (cell.getIconType() != -1) {
                    tv.setIconType(cell.getIconType());
                    tv.setIconSubType(cell.getIconSubType());
                }
                if (cell.isSummaryLine()) {
                    tv.setBackgroundColor(FineBIDefines.COLOR_SUMMARY_LINE);
                } else {
                    tv.setBackgroundColor(FineBIDefines.COLOR_NUMBER_LINE);
                }
                // Width follows the column index. For example, with 2 corner entries, content
                // column 0 uses width fraction 2.
                ll.addView(tv, new ViewGroup.LayoutParams(dataSource.contentWidthAt(j), FineBIDefines.tableEachLineHeight));
            }
        }
    }

    public interface FineBITableViewCellOnClickListener {
        void onCellClicked(int row, int column);
    }

}
