/*
 * Base activity for report screens that forwards most lifecycle, result, back and hyperlink events
 * to reportContentUI, which nothing in this class assigns. onStart marks an opened entry node
 * whose type equals 1 as visited: it clears the node's push update and sends an entryVisited
 * request whose outcome is ignored. onActivityResult routes edit results by result code,
 * onBackPressed guards unsubmitted data and restores the action bar after fragment pops, and
 * getShowType picks write or view mode.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.fr.android.app.push.IFPushManager;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class IFBaseReportViewActivity extends IFBaseViewActivity {
    /**
     * Offset added to a parameter editor's index in onFragParaReturn, so index 2 is reported as
     * 12.
     */
    public static final int RESERVED_REQUEST_NUM = 10;
    protected IFReportContentUI reportContentUI;

    @Override
    protected void onStart() {
        super.onStart();
        IFEntryNode node = getIntent().getParcelableExtra("node");
        if (node != null && IFComparatorUtils.equals(node.getType(), 1)) {
            // The node id becomes a string by concatenation and serves both as the push key and as
            // the entryid request parameter.
            final String id = node.getId() + "";
            IFPushManager.removeUpdate(id);
            Map<String, String> others = new HashMap<String, String>();
            others.put("entryid", id);
            IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(), "fs_main", "entryVisited", others, new Callback<String>() {
                @Override
                public void load(String str) {
                    //visited succ
                }

                @Override
                public void loadFail() {
                    //visited fail
                }

            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is checked first, then result code 1 only together with request 21, then
        // RESULT_CANCELED; any other combination finishes the activity, so result code 1 with
        // request 5 closes the screen.
        if (resultCode == RESULT_OK) {
            if (reportContentUI != null) {
                reportContentUI.doSubmitWhenCellEditEnd(requestCode, resultCode, data);
            }
        } else if (resultCode == 1 && requestCode == 21) {
            reportContentUI.reloadJSONWithResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_CANCELED) {
            if (reportContentUI != null) {
                reportContentUI.doEditCancelWhenCellEditCancelBack(requestCode, resultCode, data);
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void restoreViewWhenConfigChange() {
        try {
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    public IFReportContentUI getReportContentUI() {
        return reportContentUI;
    }


    public void onFragWriteReturn(final int currentReportIndex, final int col, final int row, IFParaBaseEditor editor) {
        reportContentUI.onFragReturn(currentReportIndex, col, row, editor);
    }

    public void onFragParaReturn(final int index, IFParaBaseEditor editor) {
        reportContentUI.getResult(index + RESERVED_REQUEST_NUM, editor.getValue(), editor.getRealValue());
    }

    protected IFReportShowType getShowType() {
        // Without a node, the mode comes from the op parameter: only the exact value write gives
        // WRITE, and any other value or missing parameters give VIEW.
        if (node == null) {
            if (parameters != null && IFComparatorUtils.equals(parameters.get("op"), "write")) {
                return IFReportShowType.WRITE;
            }
            return IFReportShowType.VIEW;
        }
        return node.getShowType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base view cache is cleared after the superclass teardown.
        setBaseViewCacheValue(null);
    }

    @Override
    public void onBackPressed() {
        // Without a content UI or a report UI there is nothing to guard, so the default back
        // handling applies.
        if (reportContentUI == null || reportContentUI.getReportUI() == null) {
            super.onBackPressed();
            return;
        }

        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // With no fragments stacked and data not yet submitted, leaving waits for the user:
            // confirm dismisses the dialog and calls the superclass back handling directly,
            // skipping this override's checks, while cancel only dismisses it.
            if (reportContentUI.getReportUI().needSubmit()) {
                IFUIMessager.operation(this, "提示", "有数据没有提交，确定要离开吗？", "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        IFUIMessager.dismiss();
                                        IFBaseReportViewActivity.super.onBackPressed();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IFUIMessager.dismiss();
                                    }
                                }
                );
            } else {
                super.onBackPressed();
            }
        } else {
            // A fragment was on the back stack; after the default handling, a hidden action bar is
            // shown again in portrait when at most one entry remains and the content UI allows it.
            super.onBackPressed();

            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }

            ActionBar actionBar = getActionBar();

            if (actionBar == null) {
                return;
            }

            if (!actionBar.isShowing()) {
                int r = getFragmentManager().getBackStackEntryCount();
                if (r <= 1 && reportContentUI.canShowActionBar()) {
                    actionBar.show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportContentUI != null) {
            reportContentUI.doWhenResume();
        }
    }

    /**
     * 处理超链操作
     */
    @Override
    public void doHyperLinkDynamic(String paras) {
        if (reportContentUI != null) {
            reportContentUI.doHyperLinkDynamic(paras);
        }
    }

    @Override
    public void doRelatedHyperlink(String paras, final String target) {
    }

    public String getEntryId() {
        if (reportContentUI != null) {
            return reportContentUI.getEntryID() + "";
        }
        // Returns an empty string when there is no content UI.
        return "";
    }

}
