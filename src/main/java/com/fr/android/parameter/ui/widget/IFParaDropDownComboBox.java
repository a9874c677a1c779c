/*
 * Drop-down parameter widget that reads its settings from a JSON description, builds one
 * CoreComboBoxEditor view and fills it with pages of options. Setting the network parameters
 * starts the first request through IFParaDataLoader. In write mode, when offline or on a temp
 * page, the list is read from the widget cache instead. getData installs and caches the first
 * batch, appends later ones and advances startIndex, so the next doLoadData asks for the rows
 * after those already shown. inWrite picks request by widget name or by cell position (col, row,
 * index); doSaveValue keeps selectedItem current, and defaultValue holds the starting value for
 * reset.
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

public class IFParaDropDownComboBox extends IFParaBaseEditor {
    private CoreComboBoxEditor editor;
    private String selectedItem;
    private String defaultValue;
    /**
     * True until the first getData call; it chooses between replacing the list and caching the
     * rows, or appending to the list.
     */
    private boolean firstLoad;
    /**
     * Set only by setSubmitNetworkPara; when true, loading and searching request data by cell
     * position rather than by widget name.
     */
    private boolean inWrite;
    /**
     * Offset of the next page to request; it grows by the size of each batch received.
     */
    private int startIndex;
    /**
     * Page size sent with each load request; it is 500 when the JSON has no limitIndex.
     */
    private int limitIndex;
    private boolean noRepeat;
    private boolean customData;
    private String host;

    public IFParaDropDownComboBox(Context context, org.mozilla.javascript.Context jsContext, Scriptable scope, JSONObject jsonObject, String sessionID) {
        super(context, jsContext, scope, jsonObject, sessionID);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsContext, JSONObject jsonObject) {
        initParameter(context, jsonObject);
        // The view is built once and then reused, while initParameter still re-reads the settings
        // on each call.
        if (editor == null) {
            editor = new CoreComboBoxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setAllowCustom(customData);
        }
        return editor;
    }

    /**
     * Resets firstLoad and inWrite, so a fresh render starts loading again; with no startIndex or
     * limitIndex in the JSON, paging starts at 0 with pages of 500.
     */
    private void initParameter(Context context, JSONObject jsonObject){
        firstLoad = true;
        type = jsonObject.optString("type");
        noRepeat = jsonObject.optBoolean("norepeat");
        customData = jsonObject.optBoolean("customData");
        widgetName = jsonObject.optString("widgetName");
        startIndex = jsonObject.optInt("startIndex");
        limitIndex = jsonObject.optInt("limitIndex", 500);
        selectedItem = readValueFromOption(jsonObject);
        // Kept apart from selectedItem, which later changes through doSaveValue, so that reset can
        // restore the starting value.
        defaultValue = selectedItem;
        inWrite = false;
    }

    /*
     *刷新所有的数据，包括已经显示的数据
     */
    public void getAllData(JSONArray jsonArray){
        // Replaces the whole list and applies noRepeat, unlike getFilteredData, which passes
        // false.
        IFParaDataList allData = listTrans(jsonArray, noRepeat);
        allData.setParams(customData, false);
        editor.setData(allData, selectedItem);
    }

    /*
     *过滤所有的数据，参数jsonArray是过滤之后的数据
     */
    public void getFilteredData(JSONArray jsonArray){
        IFParaDataList data = listTrans(jsonArray, false);
        editor.filterData(data);
    }

    /*
     *追加数据，首次加载时保存并设置数据
     */
    public void getData(JSONArray jsonArray) {
        IFParaDataList data = listTrans(jsonArray, noRepeat);
        data.setParams(customData, false);
        // Example: a first batch of 500 rows is cached, set as the list and moves startIndex from
        // 0 to 500; a second batch of 120 is appended and moves it to 620.
        if (firstLoad) {
            saveWidgetData2DB(jsonArray);
            editor.setData(data, selectedItem);
            firstLoad = false;
        } else {
            editor.appendData(data);
        }
        startIndex += jsonArray.length();
        editor.refreshList();
    }

    public JSONObject load(){
        return new JSONObject();
    }

    @Override
    public String getValue(){
        return editor.getValue();
    }

    @Override
    public String getRealValue(){
        return editor.getRealValue();
    }

    public void getFocus(){
        if(editor!= null){
            editor.getFocus();
        }
    }

    public void setText(String str){
        editor.setSelectedItem(str);
    }

    public void setValue(String str){
        editor.setSelectedItem(str);
    }

    @Override
    public String getText(){
        return selectedItem;
    }

    @Override
    public void reset() {
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
        editor.setSelectedItem("");
    }

    /*
     *从startIndex开始加载数据，填报模式下按单元格位置请求
     */
    public void doLoadData(){

        // The write-mode request carries col, row and index instead of widgetName, so these must
        // have been set by setSubmitNetworkPara.
        if (inWrite){
            IFParaDataLoader.loadSubmitData(host, sessionID, getDepPara(), startIndex, limitIndex, col, row, index, this);
        } else {
            IFParaDataLoader.loadData(widgetName, startIndex, limitIndex, host, sessionID, getDepPara(), this);
        }
    }

    /**
     * Search requests send no startIndex or limitIndex, so filtered results are not paged.
     */
    public void doSearchData(String search){
        if (inWrite){
            IFParaDataLoader.loadSubmitFilterData(widgetName, host, sessionID, search, getDepPara(), col, row, index, this);
        } else {
            IFParaDataLoader.loadFilterData(widgetName, search, host, sessionID, getDepPara(), this);
        }
    }

    @Override
    public void setNetworkPara(String host, String sessionID){
        // host and sessionID are stored before doLoadData, which reads them.
        this.host = host;
        this.sessionID = sessionID;
        doLoadData();
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index){
        this.host = host;
        this.sessionID = sessionID;
        this.col = col;
        this.row = row;
        this.index = index;
        // inWrite must be set before getData or doLoadData runs, so that cell-based requests are
        // used.
        inWrite = true;

        // The cached list is looked up by entryInfoID and the cell position. If it fails to parse,
        // the error is only logged and no rows are added.
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()){
            IFCacheManager cache = new IFCacheManager(getContext());
            String parameters = cache.getWidgetData(getContext(), entryInfoID, col, row, index);
            try{
                JSONArray js = new JSONArray(parameters);
                getData(js);
            }catch (JSONException ex){
                IFLogger.error(ex.getMessage());
            }
        } else {
            doLoadData();
        }
    }

    @Override
    public void doSaveValue(String selectedValue){
        // Records the chosen value so getText returns it and later setData calls pass it as the
        // selection.
        selectedItem = selectedValue;
    }

    @Override
    public void setTitleBar(IFParaTitle paraTitle){
        editor.setTitleBar(paraTitle);
    }

    @Override
    public void setChooseListener(ChooseListener chooseListener){
        super.setChooseListener(chooseListener);
        // The listener is forwarded to the editor only when the inherited field is non-null after
        // the base call.
        if (this.chooseListener != null){
            editor.setChooseListener(this.chooseListener);
        }
    }
}
