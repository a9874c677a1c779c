/*
 * Multi-line text parameter widget built around a CoreTextArea. createRenderer reads "value" and
 * "type" from the JSON, builds the editor once with that value and the watermark, and keeps the
 * starting value for reset. The getters, setters and doSaveValue pass straight through to the
 * editor.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreTextArea;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTextArea extends IFParaBaseEditor {
    private CoreTextArea editor;
    private String value;
    private String defaultValue;

    public IFParaTextArea(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject jsonObject, String sessionID) {
        super(context, jsContext, scope, jsonObject, sessionID);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext, JSONObject jsonObject){
        initParameter(context, jsonObject);
        // Only the first render creates the editor; later renders update value and defaultValue
        // but not the text shown.
        if (editor == null) {
            editor = new CoreTextArea(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setValue(value);
            editor.setWaterMark(jsonObject.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject jsonObject){

        // With a null jsonObject, value and type keep their earlier contents, and defaultValue
        // copies that earlier value.
        if(jsonObject !=null){

            value = jsonObject.optString("value");
            type = jsonObject.optString("type");

        }

        defaultValue = value;
    }

    public void setValue(String value){
        editor.setValue(value);
    }

    public String getValue(){
        return editor.getValue();
    }

    /**
     * Only reset uses the new default; the current text is not changed.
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
        // Empties the area; reset restores defaultValue instead.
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

    /**
     * The editor exists only after createRenderer; only getFocus checks for null.
     */
    public void hideKeyboard(){
        editor.hideKeyboard();
    }

    public void getFocus() {
        if(editor!= null){
            editor.getFocus();
        }
    }
}
