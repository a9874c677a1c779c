/*
 * Builds its children through IFWidgetFactory and keeps each child's item options at the same
 * index in a parallel list, with nested layouts building their own children recursively. Lookups
 * and request codes work on the flattened leaf list from collectWidgets, so indexes count only
 * non-layout widgets, across every nesting level. A tap runs initEditorListeners' listener, then
 * openEditor shows an IFEditorFragment tagged with the widget name. When the editor closes,
 * onFragReturn or getResult finds the widget again and calls changeValue, which sets the value,
 * fires "afteredit" and calls doLinkage.
 */
package com.fr.android.ui.layout;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.fr.android.form.widget.IFWidgetCollector;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.fragment.IFEditorFragment;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFDatePicker;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the form layouts: builds its child widgets from options "items" (each item a widget's
 * options, nested layouts included) and places them in its own way. The top layout of a form also
 * opens an editor when a widget that has one is tapped, takes the edited value back and tells
 * the form which widgets depend on it.
 * <p>
 * Items may carry "bounds" ({x, y, width, height} in the designer's pixels), which the layouts
 * that place by position or size read.
 */
public abstract class IFLayout extends IFWidget {

    /**
     * Activity request codes for widget results start here; a result for the widget at index i
     * comes back with code i + RESERVED_REQUEST_NUM.
     */
    public static final int RESERVED_REQUEST_NUM = 10;

    /**
     * View ids that openEditor looks up in the activity as the fragment container: the editor
     * container first, otherwise the form view.
     */
    private static final int EDITOR_CONTAINER_ID = 999;

    private static final int FORM_VIEW_ID = 998;

    /**
     * The child widgets in item order, and the options each was built from.
     */
    protected ArrayList<IFWidget> widgets = new ArrayList<IFWidget>();

    /**
     * Always the same size as widgets and index-aligned with it: item i of widgets was built from
     * entry i here.
     */
    protected ArrayList<JSONObject> widgetOptions = new ArrayList<JSONObject>();

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected IFWidgetLinkHandler handler;

    public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                    String sessionID, int entryInfoID) {
        // The children are built here rather than in createRenderer, which runs before
        // entryInfoID is set.
        super(context, jsCx, parentScope, null, sessionID, entryInfoID);
        // With no options, the lists stay empty and the options field keeps whatever the super
        // constructor left.
        if (options == null) {
            return;
        }
        this.options = options;
        this.widgetName = options.optString("widgetName");
        JSONArray items = options.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Items the factory cannot build (null) are skipped in both lists together, so the two
            // lists stay aligned.
            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, item, sessionID, entryInfoID);
            if (widget != null) {
                widgets.add(widget);
                widgetOptions.add(item);
            }
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Null means the layout has no separate renderer; it shows its widgets as its own
        // children.
        return null;
    }

    /**
     * Every widget of this layout and of the layouts inside it, in item order.
     */
    public List<IFWidget> getWidgets() {
        ArrayList<IFWidget> all = new ArrayList<IFWidget>();
        // The options list is only needed by collectWidgets' signature and is thrown away.
        collectWidgets(all, new ArrayList<JSONObject>());
        return all;
    }

    /**
     * Depth first and in item order. Layouts are descended into but never added themselves, so
     * widgetsOut holds only leaf widgets, and optionsOut gets each leaf's item options at the same
     * index.
     */
    protected void collectWidgets(List<IFWidget> widgetsOut, List<JSONObject> optionsOut) {
        for (int i = 0; i < widgets.size(); i++) {
            IFWidget widget = widgets.get(i);
            if (widget instanceof IFLayout) {
                ((IFLayout) widget).collectWidgets(widgetsOut, optionsOut);
            } else {
                widgetsOut.add(widget);
                optionsOut.add(widgetOptions.get(i));
            }
        }
    }

    /**
     * The widget of that name, whatever its case; null if there is none.
     */
    public IFWidget getWidget(String name) {
        // The first match in flattened order wins when names repeat. Nested layouts are never
        // matched, since getWidgets leaves them out.
        for (IFWidget widget : getWidgets()) {
            if (IFUIHelper.equalsNoCap(widget.getWidgetName(), name)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * The form that refreshes the widgets linked to a changed one.
     */
    public void setHandler(IFWidgetLinkHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setWidgets(ArrayList<IFWidget> all) {
        // Only direct children are called; a nested layout passes the list further down through
        // this same override.
        for (IFWidget widget : widgets) {
            widget.setWidgets(all);
        }
    }

    @Override
    public void loadWithDefaultParaInWidget() {
        for (IFWidget widget : widgets) {
            widget.loadWithDefaultParaInWidget();
        }
    }

    /**
     * The value an activity started for a widget gives back (request code = index +
     * RESERVED_REQUEST_NUM).
     */
    public void getResult(int requestCode, String value, String realValue) {
        List<IFWidget> all = getWidgets();
        // For example, code 13 gives index 3, the fourth leaf widget in flattened order. Codes
        // below 10 or past the end are ignored.
        int index = requestCode - RESERVED_REQUEST_NUM;
        if (index >= 0 && index < all.size()) {
            changeValue(all.get(index), value, realValue);
        }
    }

    /**
     * The editor opened for the widget named fragTag has closed: its value goes to the widget.
     */
    public void onFragReturn(String fragTag) {
        // The layout's context must be an Activity, otherwise the cast throws. The tag is the
        // widget name that openEditor used for the fragment.
        Fragment fragment = ((Activity) getContext()).getFragmentManager().findFragmentByTag(fragTag);
        // Matched regardless of case, so the widget is found even when the tag's case differs.
        IFWidget widget = getWidget(fragTag);
        if (!(fragment instanceof IFEditorFragment) || widget == null) {
            return;
        }
        IFParaBaseEditor editor = ((IFEditorFragment) fragment).getEditor();
        if (editor != null) {
            changeValue(widget, editor.getValue(), editor.getRealValue());
        }
    }

    /**
     * Scrolls the form until the widget is in sight.
     */
    public void jump2Widget(IFWidget widget) {
        if (widget != null) {
            widget.requestRectangleOnScreen(new Rect(0, 0, widget.getWidth(), widget.getHeight()), false);
        }
    }

    /**
     * Groups show their items' texts and map them back to real values themselves; the other
     * widgets show and give the real value.
     */
    protected void changeValue(IFWidget widget, String value, String realValue) {
        // When there is no real value, the shown value stands in for both.
        String real = realValue == null ? value : realValue;
        if (widget instanceof IFWidgetCollector) {
            // A collector receives display text and works out the real values itself.
            widget.setText(value);
        } else {
            widget.setValue(real);
        }
        // The event fires after the new value is in place and before the linked widgets refresh.
        widget.fireEvent("afteredit");
        doLinkage(widget, real);
    }

    /**
     * Refreshes the widgets that depend on the changed one; the top layout knows them.
     */
    protected void doLinkage(IFWidget widget, String realValue) {
    }

    /**
     * A tap on any widget that has an editor opens it.
     */
    protected void initEditorListeners() {
        // Only widgets present now get a listener; setOnClickListener replaces any listener the
        // widget already had.
        for (final IFWidget widget : getWidgets()) {
            if (widget.hasEditor()) {
                widget.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enablement is checked at tap time, so a widget disabled later stops
                        // opening its editor without the listener being removed.
                        if (widget.isEnable()) {
                            openEditor(widget);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the editor of the widget over the form, built from its options and its current value,
     * with the values of the widgets it depends on.
     */
    protected void openEditor(IFWidget widget) {
        Activity activity = (Activity) getContext();
        // No fragment transaction is attempted on a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        JSONObject editorOptions = editorOptionsOf(widget);
        // Null when the widget is not among this layout's leaves or its options could not be
        // copied.
        if (editorOptions == null) {
            return;
        }
        String name = widget.getWidgetName();
        Bundle args = new Bundle();
        args.putString("JSONStr", editorOptions.toString());
        args.putString("sessionID", sessionID);
        args.putString("label", name);
        // The tag and the back-stack name are both the widget name; onFragReturn finds the
        // fragment and the widget by it.
        args.putString("tag", name);
        args.putString("url", IFContextManager.getCurrentUrl());
        // The fragment reads the dependence values in the map's own text form.
        args.putString("depPara", dependenceOf(widget, editorOptions).toString());
        args.putString("type", "frm");
        IFEditorFragment fragment = new IFEditorFragment();
        fragment.setArguments(args);
        // A form shown as the whole content view (a home page) has no editor container; the
        // editor then covers the form view.
        int container = activity.findViewById(EDITOR_CONTAINER_ID) != null ? EDITOR_CONTAINER_ID : FORM_VIEW_ID;
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.replace(container, fragment, name);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Being on the back stack lets Back remove the editor and show the form again.
        transaction.addToBackStack(name);
        // Unlike commit, this does not throw after the activity has saved its state, though the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns a copy of the widget's item options, made through a string round trip, so changes
     * here never reach widgetOptions.
     */
    private JSONObject editorOptionsOf(IFWidget widget) {
        List<IFWidget> all = new ArrayList<IFWidget>();
        List<JSONObject> allOptions = new ArrayList<JSONObject>();
        collectWidgets(all, allOptions);
        int index = all.indexOf(widget);
        if (index < 0) {
            return null;
        }
        try {
            JSONObject editorOptions = new JSONObject(allOptions.get(index).toString());
            String value = widget.getValue();
            // A date keeps its value object; the others show what the widget shows now.
            if (!(editorOptions.opt("value") instanceof JSONObject) && value != null) {
                // When the widget has no value, the item's own "value" stays.
                editorOptions.put("value", value);
            }
            if (widget instanceof IFDatePicker) {
                // Every date picker opens the editor as "datetime", whatever type its item had.
                editorOptions.put("type", "datetime");
            }
            return editorOptions;
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            return null;
        }
    }

    /**
     * The values the widget's data depends on: those the linkage gave it, else the current values
     * of the widgets named in its "dependence".
     */
    private Map<String, String> dependenceOf(IFWidget widget, JSONObject editorOptions) {
        // A non-empty linkage map wins even when the item lists "dependence"; an empty map counts
        // as none.
        if (widget.getDepParaMap() != null && !widget.getDepParaMap().isEmpty()) {
            return widget.getDepParaMap();
        }
        Map<String, String> dependence = new HashMap<String, String>();
        JSONArray names = editorOptions.optJSONArray("dependence");
        for (int i = 0; names != null && i < names.length(); i++) {
            IFWidget source = getWidget(names.optString(i));
            // Empty values are skipped. The key is the source's own name, which may differ in case
            // from the name listed.
            if (source != null && IFStringUtils.isNotEmpty(source.getValue())) {
                dependence.put(source.getWidgetName(), source.getValue());
            }
        }
        return dependence;
    }
}
