package com.fr.android.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.utils.IFUIMessager;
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
 * mode comes from the JSON's "showType" (IFReportShowType code; view by default).
 */
public class IFReportUI4Phone extends IFReportUI {

    private IFToolbarRight toolbar;

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject json,
                            String sessionID, IFHyperLinkDynamicHandler handler, int entryInfoID, int width, int height) {
        super(context, entryInfoID, width, height);
        if (json == null) {
            return;
        }
        this.sessionID = sessionID;
        this.showType = IFReportShowType.parse(json.optInt("showType", IFReportShowType.VIEW.toInt()));
        initParas(json);
        initActionBar(context);
        if (pageContent == null) {
            return;
        }
        initLayout(context);
        initWidget(context, cx, scope, sessionID, handler);
        setReportIndex4Grid();
    }

    private void initLayout(Context context) {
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
        toolbar = new IFToolbarRight(context);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        toolbar.hideToolIcons();
        if (IFStringUtils.isNotEmpty(nodeTitle)) {
            toolbar.setTitle(nodeTitle);
        }
        toolbar.setPageStatus(curPageIndex, totalPages);
        if (totalPages > 1) {
            toolbar.showPage();
        }
        if (showType == IFReportShowType.WRITE) {
            toolbar.showSubmit();
        }
        if (!IFAppConfig.isOffLine && !IFContextManager.isFromTempPage()) {
            toolbar.showCollect();
        }
        toolbar.showFilter();
        toolbar.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        toolbar.setOnSaveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSaveTempData(getContext());
            }
        });
        toolbar.setOnSubmitListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        toolbar.setOnPageChooserListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.showPages();
                }
            }
        });
        toolbar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator == null) {
                    return;
                }
                if (needSubmit()) {
                    IFUIMessager.operation(getContext(), "有数据没有提交，确定要离开吗？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            operator.doFilter();
                        }
                    });
                } else {
                    operator.doFilter();
                }
            }
        });
        toolbar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operator != null) {
                    operator.doCollection();
                }
            }
        });
        addView(toolbar);
    }

    @Override
    protected void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                  String sessionID, IFHyperLinkDynamicHandler handler) {
        JSONObject content = pageContent.optJSONArray("detail").optJSONObject(0);
        addPagingBar(context);
        initAllTypeGrid(context, cx, scope, content.optJSONObject("pageLayoutInfo"), content, sessionID, handler);
    }

    @Override
    protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                                   String sessionID, IFHyperLinkDynamicHandler handler) {
        addPagingBar(context);
        initAllTypeGrid(context, cx, scope, pageContent, pageContent, sessionID, handler);
    }

    private void addPagingBar(Context context) {
        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
            addView(new IFReportTopToolbar(context, this), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        }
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

    @Override
    public IFToolBar getBottomPhoneBar() {
        return toolbar;
    }

    @Override
    public View getTitleUI() {
        return toolbar;
    }
}
