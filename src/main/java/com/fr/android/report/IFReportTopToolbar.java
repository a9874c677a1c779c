/*
 * Builds a horizontal paging bar once, from a report view's state. It reads curPageIndex and
 * totalPages when constructed and is not updated afterwards. The two buttons only forward to the
 * report's operator, which is looked up at click time, and they do nothing while no operator is
 * set.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * The paging bar over a report shown inside a form: previous page, "current/total", next page.
 * The buttons go to the report's operator.
 */
public class IFReportTopToolbar extends LinearLayout {

    private static final int TEXT_SIZE = 15;

    public IFReportTopToolbar(Context context, final IFReportUI reportUI) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);

        TextView last = createButton(context, "上一页");
        // On page 1 of 3 the previous button is disabled, and on page 3 of 3 the next button is
        // disabled.
        last.setEnabled(reportUI.curPageIndex > 1);
        last.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportUI.operator != null) {
                    reportUI.operator.doLastPage();
                }
            }
        });
        addView(last);

        // A plain label such as "2/5", with no click listener.
        TextView page = createButton(context, reportUI.curPageIndex + "/" + reportUI.totalPages);
        page.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        addView(page);

        TextView next = createButton(context, "下一页");
        next.setEnabled(reportUI.curPageIndex < reportUI.totalPages);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportUI.operator != null) {
                    // totalPages is passed so the operator can refuse to go past the last page.
                    reportUI.operator.doNextPage(reportUI.totalPages);
                }
            }
        });
        addView(next);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TEXT_SIZE);
        button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        button.setGravity(Gravity.CENTER);
        int padding = IFHelper.dip2px(context, 15);
        button.setPadding(padding, 0, padding, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }
}
