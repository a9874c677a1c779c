/*
 * Contract an attacher uses to drive its editor: push and read the shown value and hint, swap its
 * two resources, and receive taps.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.view.View;

/**
 * The part of a widget attacher that shows the value and answers taps.
 */
public interface IFParaWidgetAttacherEditor {

    void setValue(String value);

    String getValue();

    void setHint(String hint);

    void setEditorResource(int resId);

    void setButtonResource(int resId);

    void setClicklistener(View.OnClickListener listener);
}
