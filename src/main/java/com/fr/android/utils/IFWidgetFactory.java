/*
 * Maps type strings from JSON widget options to widget and layout classes and builds instances by
 * reflection. A static initializer fills four tables once, when the class loads, and picks pad or
 * phone classes for "fit" and "chartwidget" from IFContextManager.isPad(), so the device kind must
 * be settled before first use. createWidget, createLayout and createHorizontalLayout each read the
 * options' "type", look it up in their own table and call that class's public six-argument
 * constructor with the caller's arguments. On a miss or a reflection failure they log and return
 * null. canFullScreen only checks a type against the full-screen table.
 */
package com.fr.android.utils;

import android.content.Context;

import com.fr.android.form.widget.IFButton;
import com.fr.android.form.widget.IFCheckBoxCollector;
import com.fr.android.form.widget.IFCheckbox;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.form.widget.IFComboCheckBox;
import com.fr.android.form.widget.IFDateTimePicker;
import com.fr.android.form.widget.IFLabel;
import com.fr.android.form.widget.IFNumberEditor;
import com.fr.android.form.widget.IFPassword;
import com.fr.android.form.widget.IFRadioCollector;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.form.widget.IFTextArea;
import com.fr.android.form.widget.IFTextEditor;
import com.fr.android.form.widget.IFTreeComboBox;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFChart4Pad;
import com.fr.android.ui.IFDatePicker;
import com.fr.android.ui.IFImagePicker;
import com.fr.android.ui.IFRadio;
import com.fr.android.ui.IFWebPageLoader;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFAbsoluteLayout;
import com.fr.android.ui.layout.IFBorderLayout;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4Phone;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.IFHorizontalBoxLayout;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFVerticalBoxLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFWidgetFactory {

    /**
     * General table used by createWidget. Its keys are lower case because createWidget lowercases
     * the type before the lookup. It also holds layout classes, which the generic bound shows are
     * IFWidget subtypes.
     */
    private static Map<String, Class<? extends IFWidget>> widgetMaps = new HashMap<String, Class<? extends IFWidget>>();
    /**
     * Used by createLayout. It holds only "fit", matched case-sensitively because createLayout
     * does not lowercase the type.
     */
    private static Map<String, Class<? extends IFLayout>> layoutMaps = new HashMap<String, Class<? extends IFLayout>>();
    /**
     * Used by createHorizontalLayout. It also holds only "fit", but on a phone that maps to
     * IFFitLayout4PhoneHorizontal rather than the vertical phone class.
     */
    private static Map<String, Class<? extends IFLayout>> horizontalLayoutMaps = new HashMap<String, Class<? extends IFLayout>>();

    /**
     * Types canFullScreen reports true for: "elementcase" and "chartwidget", the latter with the
     * same device-dependent class as in widgetMaps.
     */
    private static Map<String, Class<? extends IFWidget>> canFullScreenMaps = new HashMap<String, Class<? extends IFWidget>>();

    static {
        widgetMaps.put("text", IFTextEditor.class);
        widgetMaps.put("textarea", IFTextArea.class);
        widgetMaps.put("password", IFPassword.class);
        widgetMaps.put("number", IFNumberEditor.class);
        widgetMaps.put("label", IFLabel.class);
        widgetMaps.put("button", IFButton.class);
        // Several aliases share one class: "freebutton" with "button", and below
        // "tagcombocheckbox" with "combocheckbox" and "tree" with "treecombobox". Each alias needs
        // its own key because the lookup is an exact map get.
        widgetMaps.put("freebutton", IFButton.class);
        widgetMaps.put("combo", IFComboBox.class);
        widgetMaps.put("tagcombocheckbox", IFComboCheckBox.class);
        widgetMaps.put("combocheckbox", IFComboCheckBox.class);
        widgetMaps.put("date", IFDatePicker.class);
        widgetMaps.put("datetime", IFDateTimePicker.class);
        widgetMaps.put("file", IFImagePicker.class);
        widgetMaps.put("iframe", IFWebPageLoader.class);
        widgetMaps.put("checkbox", IFCheckbox.class);
        widgetMaps.put("radio", IFRadio.class);
        widgetMaps.put("checkboxgroup", IFCheckBoxCollector.class);
        widgetMaps.put("radiogroup", IFRadioCollector.class);
        widgetMaps.put("treecombobox", IFTreeComboBox.class);
        widgetMaps.put("tree", IFTreeComboBox.class);
        widgetMaps.put("elementcase", IFReportWidget.class);

        widgetMaps.put("border", IFBorderLayout.class);
        widgetMaps.put("horizontal", IFHorizontalBoxLayout.class); //横向布局
        widgetMaps.put("vertical", IFVerticalBoxLayout.class);     //纵向布局
        widgetMaps.put("absolute", IFAbsoluteLayout.class);        //绝对定位布局

        canFullScreenMaps.put("elementcase", IFReportWidget.class);

        // Evaluated once at class load. For "fit", a pad uses IFFitLayout4Pad in all three layout
        // tables, while a phone uses one class for vertical and another for horizontal.
        if (IFContextManager.isPad()) {
            widgetMaps.put("fit", IFFitLayout4Pad.class);
            layoutMaps.put("fit", IFFitLayout4Pad.class);
            horizontalLayoutMaps.put("fit", IFFitLayout4Pad.class);
            widgetMaps.put("chartwidget", IFChart4Pad.class);
            canFullScreenMaps.put("chartwidget", IFChart4Pad.class);
        } else {
            widgetMaps.put("fit", IFFitLayout4Phone.class);
            layoutMaps.put("fit", IFFitLayout4Phone.class);
            horizontalLayoutMaps.put("fit", IFFitLayout4PhoneHorizontal.class);
            widgetMaps.put("chartwidget", IFChart.class);
            canFullScreenMaps.put("chartwidget", IFChart.class);
        }
    }

    /**
     * @Title: createWidget
     * @Description: create a widget
     * @return: IFWidget
     */
    public static IFWidget createWidget(Context context, org.mozilla.javascript.Context cx,
                                        Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        // Null options or a missing "type" key returns null without logging, unlike the later
        // failure paths.
        if ((options != null) && options.has("type")) {
            String type = null;
            try {
                // Lowercasing makes the lookup case-insensitive, so "Combo" becomes "combo" and
                // builds IFComboBox. If getString throws, type stays null and the lookup below
                // finds no entry, so the method logs and returns null.
                type = options.getString("type").toLowerCase();
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFWidget> widgetClass = widgetMaps.get(type);
            if (widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }
            try {
                // getConstructor finds only a public constructor with exactly these six parameter
                // types in this order. A registered class without one ends in
                // NoSuchMethodException and a null result.
                Constructor<? extends IFWidget> c = widgetClass.getConstructor(Context.class,
                        org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, int.class);
                // Arguments pass straight through. An exception thrown inside the widget's
                // constructor arrives wrapped as InvocationTargetException and is logged, not
                // rethrown.
                return c.newInstance(context, cx, parentScope, options, sessionID, entryinfoid);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * @Title: createLayout
     * @Description: vertical fit
     * @return: IFLayout
     */
    public static IFLayout createLayout(Context context, org.mozilla.javascript.Context cx,
                                        Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        if ((options != null) && options.has("type")) {
            String type = null;
            try {
                // There is no lowercasing here, so "Fit" finds nothing in layoutMaps and returns
                // null, even though createWidget would accept it.
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            // Only "fit" is registered. On a phone, "fit" builds IFFitLayout4Phone, while "border"
            // or "vertical", which createWidget accepts, return null here.
            Class<? extends IFLayout> widgetClass = layoutMaps.get(type);
            if (widgetClass == null) {
                IFLogger.error("Layout with type:" + type + " is not registered!");
                return null;
            }
            try {
                Constructor<? extends IFLayout> c = widgetClass.getConstructor(Context.class,
                        org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, int.class);
                return c.newInstance(context, cx, parentScope, options, sessionID, entryinfoid);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * @Title: createHorizontalLayout
     * @Description: horizontal fit
     * @return: IFLayout
     */
    public static IFLayout createHorizontalLayout(Context context, org.mozilla.javascript.Context cx,
                                                  Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid) {
        if ((options != null) && options.has("type")) {
            String type = null;
            try {
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            // Same lookup as createLayout but in the horizontal table. On a phone "fit" builds
            // IFFitLayout4PhoneHorizontal; on a pad it builds the same IFFitLayout4Pad as
            // createLayout.
            Class<? extends IFLayout> widgetClass = horizontalLayoutMaps.get(type);
            if (widgetClass == null) {
                IFLogger.error("Layout with type:" + type + " is not registered!");
                return null;
            }
            try {
                Constructor<? extends IFLayout> c = widgetClass.getConstructor(Context.class,
                        org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, int.class);
                return c.newInstance(context, cx, parentScope, options, sessionID, entryinfoid);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match: "elementcase" gives true, while "ElementCase" or "text" give
     * false. Null gives false because no null key is stored.
     */
    public static boolean canFullScreen(String type) {
        return canFullScreenMaps.containsKey(type);
    }
}
