/*
 * Holds the form object for scripts; getForm gives null until setForm is called.
 */
package com.fr.android.script.object;

/**
 * The scope's "options": scripts reach the form through options.form.
 */
public class IFJSOptions {

    private IFJSForm form;

    public void setForm(IFJSForm form) {
        this.form = form;
    }

    public IFJSForm getForm() {
        return form;
    }
}
