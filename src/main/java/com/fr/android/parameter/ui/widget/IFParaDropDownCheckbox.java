/*
 * Presents a parameter as a drop-down multi-select checkbox list on a CoreCheckboxEditor. It
 * follows the same flow as the checkbox group: options are read into fields, the editor is built
 * once, the network setters choose normal or submit loading, and the loader's callbacks deliver
 * pages of rows as IFParaDataList objects. It differs in keeping the search bar, in letting the
 * customData option allow user-entered items, and in showing the choose-all control unless the
 * option says false.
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

public class IFParaDropDownCheckbox extends IFParaBaseEditor {

    private CoreCheckboxEditor editor;
    private boolean returnArray;

    private ArrayList<String> defaultValue;
    private ArrayList<String> selectedItem;

    /**
     * startIndex is the next page offset, growing with each page received; limitIndex, 500 by
     * default, is passed with it to every load.
     */
    private int startIndex, limitIndex;
    /**
     * From the customData option; it lets the editor accept custom entries and is passed as the
     * first list param on every page.
     */
    private boolean customData;
    /**
     * inWrite, set only by setSubmitNetworkPara, routes loading and searching to the submit-mode
     * loader calls.
     */
    private boolean inWrite, firstLoad;
    private boolean noRepeat;
    private boolean chooseAll;

    private String host;
    private String delimiter;

    private String startSymbol, endSymbol;

    public IFParaDropDownCheckbox(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable scope, JSONObject jo, String sessionID) {
        super(context, rhinoContext, scope, jo, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject jo) {
        initParameter(context, jo);
        if (editor == null) {
            editor = new CoreCheckboxEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);

            // Unlike the checkbox group, setNoSearchBar is not called, so the editor keeps its
            // search bar.
            editor.setAllowCustom(customData);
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
        // Defaults to true when the key is absent, so choose-all shows unless the options turn it
        // off.
        chooseAll = jo.optBoolean("chooseAll", true);
        returnArray = jo.optBoolean("returnArray");
        startSymbol = jo.optString("startSymbol");
        endSymbol = jo.optString("endSymbol");

        customData = jo.optBoolean("customData");
        widgetName = jo.optString("widgetName");
        startIndex = jo.optInt("startIndex");
        limitIndex = jo.optInt("limitIndex", 500);

        delimiter = getDelimiter(jo);
        selectedItem = new ArrayList<>();
        String str = readValueFromOption(jo);
        // The delimiter is matched literally. An empty value gives one empty-string entry.
        String[] split = str.split(Pattern.quote(delimiter));
        selectedItem.addAll(Arrays.asList(split));
        // A copy, so items added by doSaveValue do not become part of the reset state.
        defaultValue = new ArrayList<>(selectedItem);
        inWrite = false;
    }

    @Override
    public void getAllData(JSONArray data){
        IFParaDataList list = listTrans(data, noRepeat);
        list.setParams(customData, true);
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
        list.setParams(customData, true);
        list.setDelimiter(delimiter);
        // Only the first page is cached through saveWidgetData2DB and set with the current
        // selection; later pages are appended. startIndex then grows by this page's row count, so
        // 500 rows from offset 0 make the next request start at 500.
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
        // Without returnArray the editor's value is wrapped in startSymbol and endSymbol, e.g. (
        // and ) around a,b give (a,b); absent symbols are empty strings.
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
        // Restores the list copied at setup; clean instead passes null.
        editor.setSelectedItem(defaultValue);
    }

    @Override
    public void clean() {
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
        // Adds to the same list the editor was given in setData; repeats are not filtered out.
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
        // handed to getData; a JSON error is only logged and nothing is loaded. Otherwise the rows
        // are fetched over the network in submit mode.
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
