package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFLinkageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * The top layout of a form ("fit"): it fills the screen, gives every widget the list of all the
 * form's widgets, loads those that read other widgets' values, opens editors on taps and, after an
 * edit, has the form refresh the widgets that depend on the changed one.
 */
public abstract class IFFitLayout extends IFLayout {

    protected IFLinkageHelper linkageHelper;

    private ArrayList<IFWidget> widgetList = new ArrayList<IFWidget>();

    public IFFitLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                       String sessionID, int entryInfoID) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID);
        ArrayList<JSONObject> optionList = new ArrayList<JSONObject>();
        collectWidgets(widgetList, optionList);
        // The helper matches names and widgets by position, so both are added in the same order.
        linkageHelper = new IFLinkageHelper(widgetList);
        for (int i = 0; i < widgetList.size(); i++) {
            linkageHelper.addWidgetName(widgetList.get(i).getWidgetName());
            linkageHelper.addDependence(optionList.get(i));
        }
        for (IFWidget widget : widgets) {
            widget.setWidgets(widgetList);
            widget.loadWithDefaultParaInWidget();
        }
        initEditorListeners();
    }

    public ArrayList<IFWidget> getWidgetList() {
        return widgetList;
    }

    public IFLinkageHelper getLinkageHelper() {
        return linkageHelper;
    }

    @Override
    public List<IFWidget> getWidgets() {
        return widgetList;
    }

    @Override
    protected void doLinkage(IFWidget widget, String realValue) {
        if (handler == null || !linkageHelper.generateLinkage(widget.getWidgetName())) {
            return;
        }
        // The helper reuses its list for the next change, and the form keeps this one for the
        // bubble.
        ArrayList<IFWidget> linked = new ArrayList<IFWidget>(linkageHelper.getLinkedWidget());
        Map<String, String> paraPair = new HashMap<String, String>();
        paraPair.put(widget.getWidgetName(), realValue);
        handler.doRefreshLinkedWidget(paraPair, linked);
        handler.doChangeLinkedWidget(linked);
        handler.doMakeNotificationBubble(linked);
    }

    /**
     * A chart or report cell at index idx was tapped and has set the values of the widgets it
     * relates to: the form points the user to them.
     */
    public void doLinkage4Chart(int idx) {
        if (handler != null && linkageHelper.generateLinkage4Chart(idx)) {
            handler.doMakeNotificationBubble(new ArrayList<IFWidget>(linkageHelper.getLinkedWidget()));
        }
    }
}
