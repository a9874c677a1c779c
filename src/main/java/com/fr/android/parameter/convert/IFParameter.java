package com.fr.android.parameter.convert;

import android.content.Context;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * One parameter of a panel (or one widget cell of a fill-in report): its widget options, the
 * value shown and the real value sent to the server, and the values of the parameters it depends
 * on. It shows nothing itself; editors are built from getOptions.
 */
public class IFParameter extends IFWidget {

    private static final String DEFAULT_DELIMITER = ",";

    private String label;
    private String value;
    private String realValue;
    private String defaultValue;
    private String watermark;
    private boolean edited;
    private boolean updated;

    public IFParameter(Context context, String widgetName, String label, IFParameterConverter converter,
                       JSONObject widgetOptions, String sessionID) {
        super(context, null, null, null, sessionID);
        this.widgetName = widgetName;
        this.label = label;
        this.options = widgetOptions == null ? new JSONObject() : widgetOptions;
        this.value = converter == null ? options.optString("value") : converter.convertValue(options);
        this.realValue = value;
        this.defaultValue = value;
        this.watermark = options.optString("watermark");
        this.enable = !options.optBoolean("disabled");
        if (options.optBoolean("invisible")) {
            setVisible(false);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        return null;
    }

    public void setJsEnv(org.mozilla.javascript.Context jsCx, Scriptable scope) {
        this.jsCx = jsCx;
        this.parentScope = scope;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The widget options, holding the current value once write2Option has run.
     */
    public JSONObject getOptions() {
        return options;
    }

    /**
     * Puts the current value into the options, so that an editor built from them shows it. Trees
     * find their chosen nodes by text, the other editors by real value.
     */
    public void write2Option() {
        String optionValue = IFParaWidgetEditorFactory.hasTreeTypeData(getType()) ? value : realValue;
        try {
            options.put("value", optionValue);
            JSONObject control = options.optJSONObject("controlAttr");
            if (control != null) {
                control.put("value", optionValue);
            }
        } catch (JSONException e) {
            IFLogger.error("Error in write2Option of " + widgetName);
        }
    }

    public String getType() {
        return options.optString("type");
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * A value set from outside the editor (script, value dependence); the editor shows it when
     * it opens next.
     */
    @Override
    public void setValue(String value) {
        this.value = value;
        this.updated = true;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    /**
     * The value as the pad's label shows it.
     */
    public String getValue4Label() {
        return value;
    }

    public boolean returnArray() {
        return options.optBoolean("returnArray");
    }

    /**
     * The real value as the server takes it; for returnArray widgets the JSON array of its parts.
     */
    public String getServerValue() {
        if (!returnArray()) {
            return realValue;
        }
        JSONArray array = new JSONArray();
        if (IFStringUtils.isNotEmpty(realValue)) {
            String delimiter = options.optString("delimiter", DEFAULT_DELIMITER);
            for (String part : realValue.split(Pattern.quote(delimiter))) {
                array.put(part);
            }
        }
        return array.toString();
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWaterMark(String watermark) {
        this.watermark = watermark;
    }

    /**
     * The parameter whose value this one copies (first "valueDependence" entry, without "$"), or "".
     */
    public String getDependence() {
        JSONArray dependence = options.optJSONArray("valueDependence");
        if (dependence == null || dependence.length() == 0) {
            return "";
        }
        String source = dependence.optString(0);
        return source.startsWith("$") ? source.substring(1) : source;
    }

    /**
     * The dependence values as the server's "dependence" field takes them.
     */
    public String getDepParaMapStr() {
        Map<String, String> map = depMap == null ? new HashMap<String, String>() : depMap;
        return new JSONObject(map).toString();
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * Back to the value the options gave, when a parameter this one depends on has changed.
     */
    @Override
    public void reset() {
        value = defaultValue;
        realValue = defaultValue;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Typed-in values are kept as they are.
     */
    public void checkCustomValue() {
    }

    /**
     * A tap on a parameter without an editor: a check box turns over, a button runs its click.
     */
    public void didClickItem(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, int index,
                             String type, String sessionID) {
        if (jsCx != null) {
            setJsEnv(jsCx, scope);
        }
        if (IFComparatorUtils.equals(type, "checkbox")) {
            String checked = String.valueOf(!IFComparatorUtils.equals(value, "true"));
            value = checked;
            realValue = checked;
            edited = true;
            fireEvent("statechange");
        } else {
            fireEvent("click");
        }
    }

    /**
     * The icon beside the pad's label; none.
     */
    public int getImage(Context context) {
        return 0;
    }

    public boolean hasRelatedDataBinding() {
        return false;
    }

    public void queryDataBinding(String source, String realValue) {
    }
}
