/*
 * Construction stores the script context, scope, session and entry id. Only when options are given
 * does it take widgetName from them and add the view that createRenderer returns. Widgets made
 * without options get their view later through initView4WidgetWhenLoadEnd. Most other methods are
 * empty or constant defaults that subclasses override: text and value fall back on each other, the
 * sizing flags return false, and relate reloads through loadWithDefaultParaInWidget. fireEvent
 * compiles and runs the script listeners stored in the options.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Base of every form widget and parameter editor: a view built from its options by
 * createRenderer, with a name, the session it belongs to, the script scope its events run in and
 * the values of the parameters it depends on.
 * <p>
 * createRenderer runs inside the constructor, before the subclass's own field initialisers; a
 * subclass field without an initialiser keeps what createRenderer set.
 */
public abstract class IFWidget extends LinearLayout implements IFHyperLinkDynamicHandler {

    private static final int DEFAULT_MIN_HEIGHT = 40;

    protected String widgetName;

    protected String sessionID;

    protected int entryInfoID;

    protected Scriptable parentScope;

    protected org.mozilla.javascript.Context jsCx;

    protected JSONObject options;

    /**
     * Names and real values of the parameters this widget's data depends on, sent as
     * "dependence" when its options are loaded.
     */
    protected Map<String, String> depMap = new HashMap<String, String>();

    protected boolean enable = true;

    protected boolean isDoingHyperlink = false;

    /**
     * Only stored here; callers set it and read it back through the accessors.
     */
    private boolean needRefresh = false;

    public IFWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                    JSONObject options, String sessionID) {
        // Without an entry id the widget gets 0.
        this(context, jsCx, parentScope, options, sessionID, 0);
    }

    public IFWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                    JSONObject options, String sessionID, int entryInfoID) {
        super(context);
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;
        // Without options nothing is rendered and widgetName stays null.
        if (options != null) {
            this.options = options;
            this.widgetName = options.optString("widgetName");
            // Runs before the subclass constructor body, so createRenderer can rely only on its
            // arguments and the fields assigned just above.
            View view = createRenderer(context, jsCx, options);
            if (view != null) {
                addView(view);
            }
        }
    }

    /**
     * The view that shows the widget; null adds nothing.
     */
    protected abstract View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options);

    /**
     * For widgets whose options come later from the server: builds and adds the view then.
     */
    protected void initView4WidgetWhenLoadEnd(Context context, JSONObject options) {
        if (options == null) {
            return;
        }
        // Replaces the stored options, so later getValue and fireEvent calls use the loaded ones.
        this.options = options;
        View view = createRenderer(context, jsCx, options);
        // The parent check skips a view that is already attached, such as a cached instance
        // returned again by createRenderer; adding a view that has a parent throws.
        if (view != null && view.getParent() == null) {
            addView(view);
        }
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getValue() {
        // Defaults to options "value", which optString turns into "" when the key is missing; the
        // result is null only when there are no options.
        return options == null ? null : options.optString("value");
    }

    public void setValue(String value) {
    }

    /**
     * Text and value are the same by default; widgets that show a label override this pair
     * separately.
     */
    public String getText() {
        return getValue();
    }

    public void setText(String text) {
        setValue(text);
    }

    /**
     * Back to the empty state, when a parameter this widget depends on has changed.
     */
    public void reset() {
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden widget gives up its space in the layout.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Keeps its own flag as well as the View's enabled state; subclasses check isEnable before
        // they act on taps.
        setEnabled(enable);
    }

    public boolean isEnable() {
        return enable;
    }

    public int getWidgetMinimumHeight() {
        return IFHelper.dip2px(getContext(), DEFAULT_MIN_HEIGHT);
    }

    /**
     * Whether a tap opens an editor to change the value.
     */
    public boolean hasEditor() {
        return false;
    }

    /**
     * Whether the widget keeps its own height in a column instead of stretching.
     */
    public boolean concretHeight() {
        return false;
    }

    public boolean isPlain() {
        return false;
    }

    public boolean isSupportChosenState() {
        return false;
    }

    public void makeChosenState() {
    }

    public void cancelChosenState() {
    }

    public void setDimension(int width, int height, boolean isInChosenState) {
        // Reuses the existing params so the type the parent set stays; LinearLayout params are
        // made only when there are none yet.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        // Called even after the params are changed in place, because setting them again is what
        // asks for a new layout.
        setLayoutParams(params);
    }

    /**
     * The other widgets of the same form, for widgets that read their values.
     */
    public void setWidgets(ArrayList<IFWidget> widgets) {
    }

    /**
     * Loads the widget's content with the values of the widgets it depends on.
     */
    public void loadWithDefaultParaInWidget() {
    }

    /**
     * A widget this one depends on has changed: load again with the new values.
     */
    public void relate() {
        // By default a change in a widget this one depends on simply loads it again.
        loadWithDefaultParaInWidget();
    }

    public void dealRelateReport(String para) {
    }

    @Override
    public void doHyperLinkDynamic(String para) {
    }

    @Override
    public void doRelatedHyperlink(String para, String relateReportTargetWidgetName) {
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setDepParaMap(Map<String, String> depParaMap) {
        // Keeps the caller's map itself, so later changes the caller makes to it show here too.
        this.depMap = depParaMap;
    }

    public Map<String, String> getDepParaMap() {
        return depMap;
    }

    /**
     * The value a widget shows for the value in its options.
     */
    protected String handleDataBinding(String value) {
        return value;
    }

    /**
     * Runs the script of each listener of options "listeners" ([{eventName, action}]) whose name
     * is the event, with this widget as "this". Nothing runs without a script context.
     */
    public void fireEvent(String eventName) {
        // Returns quietly when the widget has no script context, no scope or no options.
        if (jsCx == null || parentScope == null || options == null) {
            return;
        }
        JSONArray listeners = options.optJSONArray("listeners");
        // The null check in the loop condition means a missing "listeners" array runs nothing.
        for (int i = 0; listeners != null && i < listeners.length(); i++) {
            JSONObject listener = listeners.optJSONObject(i);
            // Names match without regard to case, so an "eventName" of "StateChange" fires for
            // "statechange"; entries that are not objects are skipped.
            if (listener == null || !eventName.equalsIgnoreCase(listener.optString("eventName"))) {
                continue;
            }
            try {
                // The action body is wrapped in an anonymous function so it can be called with a
                // chosen "this". An action "a()" becomes "function(){a()\n}", and the newline ends
                // any trailing line comment before the closing brace. The function is compiled
                // again on every fire.
                Function action = jsCx.compileFunction(parentScope, "function(){" + listener.optString("action") + "\n}", eventName, 1, null);
                // This widget wrapped for JavaScript, so scripts call its public methods through
                // "this".
                Scriptable self = (Scriptable) org.mozilla.javascript.Context.javaToJS(this, parentScope);
                action.call(jsCx, parentScope, self, new Object[0]);
            } catch (Exception e) {
                IFLogger.error("Error in event " + eventName + " of " + widgetName + ": " + e.getMessage());
            }
        }
    }
}
