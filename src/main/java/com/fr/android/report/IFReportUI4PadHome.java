/*
 * A home-page variant of the tablet report page that reads content the same way as its parent. It
 * differs in two ways: it always replaces the toolbar title with the fixed home-page title, and it
 * always hides the collect button, whatever the network or page-origin state. It never passes a
 * favourite flag, so the parent constructor treats it as not collected.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.app.IFNodeType;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 首页中Pad中使用的模板ui类
 */
public class IFReportUI4PadHome extends IFReportUI4Pad {
    public IFReportUI4PadHome(Context context, org.mozilla.javascript.Context cx,
                              Scriptable scope, JSONObject controllerJSON,
                              String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entrylnfoID,
                              int pageWidth, int pageHeight) {
        super(context, cx, scope, controllerJSON, sessionID, showType, hyperLinkDynamicHandler, entrylnfoID,
                pageWidth, pageHeight);
    }

    @Override
    protected void initUiWhenView(Context context,
                                  org.mozilla.javascript.Context cx, Scriptable scope, String sessionID,
                                  IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        // The first "detail" entry is kept in contentObj, so the pageContent field stays visible
        // in this method.
        JSONArray detailArray = pageContent.optJSONArray("detail");
        JSONObject contentObj = detailArray.optJSONObject(0);
        JSONObject pageLayoutInfo = contentObj.optJSONObject("pageLayoutInfo");

        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
            IFLogger.info("show toolbar in reportUI");
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }

        initAllTypeGrid(context, cx, scope, pageLayoutInfo, contentObj,
                sessionID, hyperLinkDynamicHandler);

    }

    @Override
    protected void initUiWhenWrite(Context context,
                                   org.mozilla.javascript.Context cx, Scriptable scope, String sessionID,
                                   IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {

        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
            IFLogger.info("show toolbar in reportUI");
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }
        // Write mode passes the whole page content as both the layout info and the content, as the
        // parent does.
        initAllTypeGrid(context, cx, scope, pageContent, pageContent, sessionID,
                hyperLinkDynamicHandler);

    }

    @Override
    protected void initActionBar(Context context) {
        // The parent sets the node title first; the lines below then overwrite it and hide the
        // collect button unconditionally. They run only when an action bar exists.
        super.initActionBar(context);
        if(toolbarRight != null){
            toolbarRight.setTitle("首页");
            toolbarRight.hideCollect();
        }
    }
}
