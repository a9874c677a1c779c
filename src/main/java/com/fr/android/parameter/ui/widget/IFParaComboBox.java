/*
 * Shows one selectable option as an IFParaRadio set to single choice inside a white, full-width
 * LinearLayout. Text and selection calls go straight to the radio, while the value is kept in a
 * field of its own; enabling or disabling also changes the radio's text color.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaComboBox extends IFWidget {
    private String widgetUrl;
    private String text;
    private String value;

    private IFParaRadio radioBox;
    private LinearLayout root;

    private static final int TEXT_COLOR_LIGHT = Color.parseColor("#6a7883");
    private static final int TEXT_COLOR_DARK = Color.parseColor("#3a454e");

    public IFParaComboBox(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable scope, JSONObject jo, String sessionID) {
        super(context, rhinoContext, scope, jo, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject jo) {
        // The options are re-read each time, but the layout and radio are created only on the
        // first call; the methods below that use radioBox need that call first, since radioBox is
        // null until then.
        initParameter(context, jo);
        if (root == null) {
            root = new LinearLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setBackgroundColor(Color.WHITE);
            radioBox = new IFParaRadio(context);
            radioBox.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            radioBox.setMultiChoice(false);
            root.addView(radioBox);
        }
        return root;
    }

    private void initParameter(Context context, JSONObject jo) {
        widgetUrl = jo.optString("widgetUrl");
        widgetName = jo.optString("widgetName");
        // Overwrites the sessionID field with the options' value, which is an empty string when
        // the key is absent.
        sessionID = jo.optString("sessionID");
        text = jo.optString("text");
        value = jo.optString("value");
    }

    public void setNoButton() {
        radioBox.setNoButton();
    }

    public void setAddButton() {
        radioBox.setAddButton();
    }

    @Override
    public void setText(String text) {
        radioBox.setText(text);
    }

    @Override
    public String getText() {
        return radioBox.getText();
    }

    /**
     * Only the stored value changes; the radio's text and selection stay as they are.
     */
    @Override
    public void setValue(String text) {
        value = text;
    }

    @Override
    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return radioBox.isSelected();
    }

    public void select() {
        radioBox.select();
    }

    public void deselect() {
        radioBox.deselect();
    }

    @Override
    public void setEnabled(boolean enable) {
        // Enabled draws the text in the darker color, disabled in the lighter one.
        if(enable) {
            radioBox.setTextColor(TEXT_COLOR_DARK);
        } else {
            radioBox.setTextColor(TEXT_COLOR_LIGHT);
        }
        super.setEnabled(enable);
    }
}
