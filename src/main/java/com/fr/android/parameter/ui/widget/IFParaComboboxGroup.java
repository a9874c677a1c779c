/*
 * Presents a parameter as a single-choice list on a CoreComboBoxEditor, without search bar or
 * custom entries. It follows the same paging flow as the checkbox editors: the network setters
 * choose normal or submit mode, doLoadData asks IFParaDataLoader for rows from startIndex, and the
 * getData callbacks feed IFParaDataList pages to the editor. The selection is one string;
 * doSaveValue records it, and reset returns the editor to the value read at setup.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreComboBoxEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaComboboxGroup extends IFParaBaseEditor {

    private CoreComboBoxEditor editor;
    /**
     * The last value saved by doSaveValue, first set from the options; getText returns this field
     * rather than asking the editor.
     */
    private String selectedItem;
    private String defaultValue;

    private int startIndex, limitIndex;
    private boolean inWrite, firstLoad;
    private boolean noRepeat;
    private String host;

    public IFParaComboboxGroup(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable scope, JSONObject jo, String sessionID) {
        super(context, rhinoContext, scope, jo, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject jo) {
        initParameter(context, jo);

        if(editor == null) {
            editor = new CoreComboBoxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setAllowCustom(false);
            editor.setNoSearchBar();
        }

        return editor;
    }

    private void initParameter(Context context, JSONObject jo) {
        firstLoad = true;
        type = jo.optString("type");
        noRepeat = jo.optBoolean("norepeat");

        widgetName = jo.optString("widgetName");
        startIndex = jo.optInt("startIndex");
        limitIndex = jo.optInt("limitIndex", 500);

        selectedItem = readValueFromOption(jo);
        // Strings are immutable, so sharing the reference is enough; doSaveValue later replaces
        // selectedItem without touching defaultValue.
        defaultValue = selectedItem;
        inWrite = false;
    }

    @Override
    public void getAllData(JSONArray data){
        IFParaDataList list = listTrans(data, noRepeat);
        // Both list params are false and the delimiter is empty, where the checkbox editors pass
        // true and their configured delimiter.
        list.setParams(false, false);
        list.setDelimiter("");
        editor.setData(list, selectedItem);
    }
    @Override
    public void getFilteredData(JSONArray data) {
        IFParaDataList list = listTrans(data, noRepeat);
        editor.filterData(list);
    }

    @Override
    public void getData(JSONArray data) {
        IFParaDataList list = listTrans(data, noRepeat);
        list.setParams(false, false);
        list.setDelimiter("");
        // Only the first page is cached and set as the editor's data; each later page is appended,
        // and startIndex advances by the rows received, e.g. from 0 to 500 after a first page of
        // 500 rows.
        if(firstLoad){
            saveWidgetData2DB(data);
            editor.setData(list, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(list);
        }
        startIndex += data.length();
        editor.refreshList();
    }

    public JSONObject load() {
        return new JSONObject();
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        return editor.getRealValue();
    }

    @Override
    public void getFocus() {
        if(editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void setText(String text) {
        // Both setText and setValue only move the editor's selection; neither updates
        // selectedItem, so getText keeps returning the last doSaveValue value.
        editor.setSelectedItem(text);
    }

    @Override
    public void setValue(String text) {
        editor.setSelectedItem(text);
    }

    @Override
    public String getText() {
        return selectedItem;
    }

    @Override
    public void reset() {
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
        // Clearing passes an empty string, not null as the checkbox editors do.
        editor.setSelectedItem("");
    }

    @Override
    public void doLoadData() {
        if(inWrite) {
            IFParaDataLoader.loadSubmitData(host, sessionID, getDepPara(), startIndex, limitIndex, col, row, index, this);
        } else {
            IFParaDataLoader.loadData(widgetName, startIndex, limitIndex, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void doSearchData(String keyword) {
        if(inWrite) {
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, keyword, getDepPara(), col, row, index, this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, keyword, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.sessionID = sessionID;
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.sessionID = sessionID;
        this.col = col;
        this.row = row;
        this.index = index;
        this.inWrite = true;
        // Offline or from a temp page, the cached rows for this cell are parsed and passed to
        // getData; a parse error is only logged and nothing is loaded. Otherwise the rows are
        // fetched in submit mode.
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            String data = cacheManager.getWidgetData(getContext(), entryInfoID, col, row, index);
            try {
                getData(new JSONArray(data));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        } else {
            doLoadData();
        }
    }

    @Override
    public void doSaveValue(String text) {
        selectedItem = text;
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setChooseListener(ChooseListener chooseListener){
        // The listener is forwarded to the editor only when chooseListener is non-null after the
        // superclass call; with null the editor keeps any earlier listener.
        super.setChooseListener(chooseListener);
        if(this.chooseListener != null) {
            editor.setChooseListener(this.chooseListener);
        }
    }

}
