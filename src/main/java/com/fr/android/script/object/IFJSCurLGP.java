/*
 * Passes widget lookups on to the form object set by setForm; until a form is set, every lookup
 * gives null.
 */
package com.fr.android.script.object;

import com.fr.android.ui.IFWidget;

/**
 * The current page seen by scripts as "contentPane.curLGP": its widgets are those of the form
 * object.
 */
public class IFJSCurLGP {

    private IFJSForm form;

    public void setForm(IFJSForm form) {
        this.form = form;
    }

    public IFWidget getWidgetByName(String name) {
        return form == null ? null : form.getWidgetByName(name);
    }
}
