/*
 * Presents a parameter as a multi-select checkbox list on a CoreCheckboxEditor, with the search
 * bar and custom entries turned off. createRenderer reads the JSON options into fields and builds
 * the editor once, registering this object as its handler. Data arrives in pages: setNetworkPara
 * or setSubmitNetworkPara picks the source, doLoadData asks IFParaDataLoader for rows from
 * startIndex, and the loader's callbacks getData, getAllData and getFilteredData turn each JSON
 * array into an IFParaDataList for the editor. The selection is a list of strings split from the
 * configured value, and reset restores the copy taken at setup.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreCheckboxEditor;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaCheckboxGroup extends IFParaBaseEditor {

    private CoreCheckboxEditor editor;
    private boolean returnArray;

    private ArrayList<String> defaultValue;
    private ArrayList<String> selectedItem;

    /**
     * startIndex is the offset of the next page to request and grows by the rows each getData
     * receives; limitIndex, 500 when absent, is passed with it to every load.
     */
    private int startIndex, limitIndex;
    /**
     * inWrite is set only by setSubmitNetworkPara and switches every load and search to the
     * submit-mode loader calls; firstLoad marks that the next getData page is the first one.
     */
    private boolean inWrite, firstLoad;
    private boolean noRepeat;
    private boolean chooseAll;
    private String delimiter;
    private String host;

    private String startSymbol, endSymbol;

    public IFParaCheckboxGroup(Context context, org.mozilla.javascript.Context rhinoContext,
                               Scriptable scope, JSONObject jo, String sessionID) {
        super(context, rhinoContext, scope, jo, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject jo) {
        // initParameter runs on every call, but the editor is built only the first time, so later
        // option changes reach the fields and not the editor's flags.
        initParameter(context, jo);
        if (editor == null) {
            editor = new CoreCheckboxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setAllowCustom(false);
            editor.setNoSearchBar();
            if(!chooseAll){
                editor.setHideChooseAll();
            }
        }

        return editor;
    }

    private void initParameter(Context context, JSONObject jo) {
        firstLoad = true;
        type = jo.optString("type");
        noRepeat = jo.optBoolean("norepeat");
        chooseAll = jo.optBoolean("chooseAll");
        returnArray = jo.optBoolean("returnArray");
        startSymbol = jo.optString("startSymbol");
        endSymbol = jo.optString("endSymbol");

        widgetName = jo.optString("widgetName");
        startIndex = jo.optInt("startIndex");
        limitIndex = jo.optInt("limitIndex", 500);

        delimiter = getDelimiter(jo);
        selectedItem = new ArrayList<>();
        String str = readValueFromOption(jo);
        // The delimiter is quoted so that it is matched literally, even when it is "|" or ".".
        // An empty value still yields one
        // empty-string entry, so the initial selection is never an empty list.
        String[] split = str.split(Pattern.quote(delimiter));
        selectedItem.addAll(Arrays.asList(split));
        // This is a copy, so doSaveValue adds do not change what reset restores.
        defaultValue = new ArrayList<>(selectedItem);
        inWrite = false;
    }

    @Override
    public void getAllData(JSONArray data){
        IFParaDataList list = listTrans(data, noRepeat);
        list.setParams(false, true);
        list.setDelimiter(delimiter);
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
        list.setParams(false, true);
        list.setDelimiter(delimiter);
        // The first page is cached via saveWidgetData2DB and set with the current selection; later
        // pages are appended. With startIndex 0 and a first page of 500 rows, the next doLoadData
        // asks for rows from 500.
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

    @Override
    public void setValue(String text) {
        super.setValue(text);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getRealValue() {
        // Unless returnArray is set, the editor's value is wrapped in the symbols: [ and ] around
        // a,b give [a,b]. Absent symbols are empty strings, so the value then passes unchanged.
        if(!returnArray) {
            return startSymbol + editor.getRealValue() + endSymbol;
        } else {
            return editor.getRealValue();
        }
    }

    @Override
    public void getFocus() {
        if(editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void reset() {
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
        // null clears the selection, whereas reset passes the saved default list.
        editor.setSelectedItem(null);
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
    public void doSaveValue(String text) {
        // Appends to the live list handed to the editor in setData; a value already present is
        // added again.
        selectedItem.add(text);
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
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
        // Offline or from a temp page, the rows cached for this col, row and index are parsed and
        // sent straight to getData; a JSON error is only logged and nothing is loaded.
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

}
