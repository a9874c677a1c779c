package com.fr.android.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * The report page on a phone, and the report inside a form. A report of its own gets a toolbar at
 * the top (back, title, save and submit when filling in, pages, filter, collect); a report in a
 * form (node type FRM) gets only the paging bar, when its JSON asks for "showToolbar". The fill-in
 * mode comes from the JSON's "showType" (IFReportShowType code; view by default). The pages, the
 * paging bar and the toolbar's actions are those of the pad; the toolbar is the view's own rather
 * than the action bar, and the page body has no padding.
 */
public class IFReportUI4Phone extends IFReportUI4Pad {

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject json,
                            String sessionID, IFHyperLinkDynamicHandler handler, int entryInfoID, int width, int height) {
        super(context, cx, scope, json, sessionID, showTypeOf(json), handler, entryInfoID, width, height);
    }

    private static IFReportShowType showTypeOf(JSONObject json) {
        return json == null ? IFReportShowType.VIEW : IFReportShowType.parse(json.optInt("showType", IFReportShowType.VIEW.toInt()));
    }

    @Override
    protected void initLayout(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sub = new LinearLayout(context);
        sub.setOrientation(VERTICAL);
        frozenColLayout = new LinearLayout(context);
        frozenColLayout.setOrientation(VERTICAL);
        mainBasePage = new IFReportMainBasePage(context);
        mainBasePage.setOrientation(HORIZONTAL);
        mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        horizontalScrollView = new IFHorizontalScrollView(context);
        horizontalScrollView.setFillViewport(true);
    }

    @Override
    protected void initActionBar(Context context) {
        if (nodeType.isSameType(IFNodeType.FRM)) {
            return;
        }
        toolbarRight = new IFToolbarRight(context);
        toolbarRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        toolbarRight.hideToolIcons();
        if (IFStringUtils.isNotEmpty(nodeTitle)) {
            toolbarRight.setTitle(nodeTitle);
        }
        toolbarRight.setPageStatus(curPageIndex, totalPages);
        if (totalPages > 1) {
            toolbarRight.showPage();
        }
        if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            toolbarRight.showCollect();
        }
        toolbarRight.showFilter();
        toolbarRight.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        toolbarRight.setOnSaveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSaveTempData(getContext());
            }
        });
        toolbarRight.setOnPageChooserListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.showPages();
                }
            }
        });
        initActions(context);
        addView(toolbarRight);
    }

    /**
     * The size the form gives the report.
     */
    public void setDimension(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
