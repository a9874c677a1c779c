/*
 * Single-line text parameter widget wrapping a CoreTextEditor. createRenderer reads "value" and
 * "type" from the JSON, builds the editor once with that value and its watermark, and stores the
 * starting value for reset. The value accessors, doSaveValue and getRealValue all go through the
 * editor.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreTextEditor;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTextEditor extends IFParaBaseEditor {
    private CoreTextEditor editor;
    private String value;
    private String defaultValue;

    public IFParaTextEditor(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject jsonObject, String sessionID) {
        super(context, jsContext, scope, jsonObject, sessionID);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext, JSONObject jsonObject){
        initParameter(context, jsonObject);
        // The editor is made on the first render only; later renders refresh value and
        // defaultValue but not the shown text.
        if (editor == null) {
            editor = new CoreTextEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setValue(value);
            editor.setWaterMark(jsonObject.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject jsonObject){
        value = jsonObject.optString("value");
        type = jsonObject.optString("type");
        // A missing "value" gives "" through optString, so reset would then clear the field.
        defaultValue = value;
    }

    /**
     * The editor is null until createRenderer has run; only getFocus checks for that.
     */
    public void setValue(String value){
        editor.setValue(value);
    }

    public String getValue(){
        return editor.getValue();
    }

    /**
     * Affects what reset restores, not the current text.
     */
    public void setDefaultValue(String defaultValue){
        this.defaultValue = defaultValue;
    }

    @Override
    public void reset() {
        editor.setValue(defaultValue);
    }

    @Override
    public void clean() {
        // Sets the empty string, while reset restores defaultValue.
        editor.setValue("");
    }

    @Override
    public void doSaveValue(String selectedValue){
        setValue(selectedValue);
    }


    public String getRealValue(){
        return getValue();
    }

    public void setNoWatermark(){
        editor.setWaterMark("");
    }

    public void hideKeyboard(){
        editor.hideKeyboard();
    }

    public void getFocus(){
        if(editor!= null){
            editor.getFocus();
        }
    }
}
