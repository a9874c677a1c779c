/*
 * Lets scripts find a widget by name across two sources that are set after construction, the form
 * body and the parameter panel; either source may be missing.
 */
package com.fr.android.script.object;

import com.fr.android.form.IFForm;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.ui.IFWidget;

/**
 * The form seen by scripts as "options.form": finds a widget by
 * name in the form's body first, then in the parameter panel.
 */
public class IFJSForm {

    private IFForm form;

    private IFParameterUI parameterUI;

    public void setForm(IFForm form) {
        this.form = form;
    }

    /**
     * One overload serves the pad and the phone panel.
     */
    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    /**
     * The widget with this name, or null when neither the form nor the panel has one. Scripts
     * read and set its value with getValue() and setValue(value).
     */
    public IFWidget getWidgetByName(String name) {
        IFWidget widget = null;
        if (form != null) {
            widget = form.getWidgetByName(name);
        }
        // The panel is asked only when the form has no such widget, so a name found in both
        // resolves to the form's widget.
        if (widget == null && parameterUI != null) {
            widget = parameterUI.getWidgetByName(name);
        }
        return widget;
    }
}
