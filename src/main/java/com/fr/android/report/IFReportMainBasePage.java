/*
 * Sets nothing but the white background; LinearLayout's default horizontal orientation is what
 * places its two children side by side.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * The body of a report page: the frozen columns and the scrolling grid side by side. Sharing draws
 * this view, so it paints a white ground under the cells.
 */
public class IFReportMainBasePage extends LinearLayout {

    public IFReportMainBasePage(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }
}
