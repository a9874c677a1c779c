/*
 * Gives scripts read access to the parameter panel through getParameterValue. The panel is set
 * after construction, and setParameterUI may swap it or clear it with null at any time.
 */
package com.fr.android.script;

import com.fr.android.parameter.ui.IFParameterUI;

/**
 * The scope's "globalObject": gives scripts the values of the parameter panel. Without a panel
 * every value reads as an empty string.
 */
public class IFJSGlobalObject {

    private IFParameterUI parameterUI;

    public void setParameterUI(IFParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    /**
     * The value of the parameter widget with this name, "" for an unknown name.
     */
    public String getParameterValue(String name) {
        return parameterUI == null ? "" : parameterUI.getValueByName(name);
    }
}
