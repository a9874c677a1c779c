/*
 * Builds the report screen once and reuses it when the view content is set again, reading its
 * parameters, title and optional temp-stored fill-in data from the intent. Parameters are read
 * before anything else because that step also picks up the entry node the title falls back on. A
 * temp-storage launch keeps a global flag on while this activity lives, and on a pad the action
 * bar is replaced by the report toolbar.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.content.Intent;
import android.view.ViewGroup;

import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;

/**
 * Shows a report: an entry of the main page (extra "node"), a report a hyperlink opens (extras
 * "tpl" with the report's path, "para" with its parameters as JSON, "op" = "write" to fill it in),
 * or a fill-in kept in temp storage (extras "node", "pageTitle" and "writeData" {title}).
 */
public class IFReportActivity extends IFBaseReportViewActivity {

    private boolean fromTempStorage;

    @Override
    protected String getTestViewName() {
        return node == null ? "" : node.getText();
    }

    @Override
    protected void initViewContentUI() {
        // The screen turned: the same report is shown again at the new size.
        if (reportContentUI != null) {
            initActionBar();
            reportContentUI.reshowPage();
            return;
        }
        parameters = getParametersFromHyperlinkIntent();
        initActionBar();
        String writeData = getIntent().getStringExtra("writeData");
        // Any "writeData" extra, even an empty one, marks a temp-storage launch.
        fromTempStorage = writeData != null;
        if (fromTempStorage) {
            IFContextManager.setFromTempPage(true);
        }
        reportContentUI = new IFReportContentUI(this, jsCx, scope, parameters, getShowType(), getReportTitle());
        if (fromTempStorage) {
            String title = "";
            try {
                title = new org.json.JSONObject(writeData).optString("title");
            } catch (org.json.JSONException e) {
                // Text that is not JSON is taken as the title itself.
                title = writeData;
            }
            reportContentUI.setWriteData(IFReportContentUI.readTempData(this, getEntryID(), title));
        }
        setContentView(reportContentUI);
        reportContentUI.startLoad();
    }

    private String getReportTitle() {
        String title = getIntent().getStringExtra("pageTitle");
        if (IFStringUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("title");
        }
        if (IFStringUtils.isEmpty(title) && node != null) {
            title = node.getText();
        }
        // The title falls back from "pageTitle" to "title", then the node's text, and finally the
        // "tpl" path.
        return IFStringUtils.isEmpty(title) ? getIntent().getStringExtra("tpl") : title;
    }

    /**
     * On a pad the report's toolbar lives in the action bar (IFReportUI4Pad takes it from there);
     * a phone report has its toolbar in the page and no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (!IFContextManager.isPad()) {
            actionBar.hide();
            return;
        }
        // Already installed, as on a rerun after the screen turns, so the toolbar is not built
        // twice.
        if (actionBar.getCustomView() instanceof IFToolbarRight) {
            return;
        }
        IFToolbarRight toolbar = new IFToolbarRight(this);
        toolbar.hideSubmit();
        toolbar.hidePage();
        // The close button appears only when getDrilledNum exceeds 2.
        if (IFContextManager.getDrilledNum() > 2) {
            toolbar.showClose();
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(toolbar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = getIntent();
        Map<String, String> paras = new HashMap<String, String>();
        String tpl = intent.getStringExtra("tpl");
        if (tpl != null) {
            // "tpl" wins over "node": a hyperlink launch never reads the node, and it registers
            // this activity as drilled.
            paras.put("reportlet", tpl);
            IFContextManager.addDrilledActivity(this);
            // The "para" JSON is merged into the same map, next to "reportlet".
            IFWebHelper.putParaStringIntMaps(intent.getStringExtra("para"), paras);
            if (IFStringUtils.isNotEmpty(intent.getStringExtra("op"))) {
                paras.put("op", intent.getStringExtra("op"));
            }
        } else {
            node = (IFEntryNode) intent.getParcelableExtra("node");
            if (node != null) {
                paras.put("id", node.getId() + "");
            }
        }
        // With neither extra the map stays empty.
        return paras;
    }

    IFEntryNode getNode() {
        return node;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fromTempStorage) {
            // Only the activity that set the flag clears it.
            IFContextManager.setFromTempPage(false);
        }
        // Rhino's Context.exit leaves the script context bound to the current thread.
        Context.exit();
    }
}
