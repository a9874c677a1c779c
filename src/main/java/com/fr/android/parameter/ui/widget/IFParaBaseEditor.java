/*
 * Supplies the shared base for parameter editor widgets. Most data-handler and value callbacks are
 * empty defaults, such as null getters and validation that always passes, for subclasses to
 * override. A few concrete helpers do real work: they read an initial value from widget options
 * and strip its delimiting symbols, convert JSON arrays of text/value objects into lists or tree
 * nodes, serialize the dependency map, and store widget data in the cache database. The cache key
 * is entryInfoID with col, row and index, so setSubmitReportlet and the position fields should be
 * set before saveWidgetData2DB runs.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.cache.IFCacheManager;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFParaBaseEditor extends IFWidget implements IFParaDataHandler {
    protected String type;
    protected String reportlet;
    /**
     * col, row and index are never assigned in this class and stay 0 until a subclass sets them,
     * yet they form part of the cache key in saveWidgetData2DB.
     */
    protected int index;
    protected int col;
    protected int row;
    protected ChooseListener chooseListener;

    public IFParaBaseEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
        super(context, jsCx, parentScope, options, sessionID);
    }

    public String getType() {
        return type;
    }

    /**
     * Each editor decides for itself how to take focus.
     */
    public abstract void getFocus();

    @Override
    public void setText(String text){

    }

    @Override
    public void setValue(String value){
    }

    /**
     * The default getters return null, so callers must handle null for editors that don't override
     * them.
     */
    @Override
    public String getText(){
        return null;
    }

    @Override
    public String getValue(){
        return null;
    }

    public void setDefaultValue(String defaultValue){

    }

    @Override
    public void reset(){

    }

    public void clean(){

    }

    public void setTitleBar(IFParaTitle titleBar){}

    public void setNetworkPara(String h, String s){

    }

    public void setSubmitNetworkPara(String h, String s, int col, int row, int index) {

    }

    public void getData(JSONArray dataArray){

    }

    public void getAllData(JSONArray dataArray) {

    }

    public void getFilteredData(JSONArray dataArray) {
    }

    /**
     * Accepts any text unless a subclass overrides it.
     */
    public boolean validate(String text){
        return true;
    }

    @Override
    public void doLoadData(){
    }

    @Override
    public void doSearchData(String searchValue) {
    }

    @Override
    public void doSaveValue(String value) {

    }

    @Override
    public void doLoadRoot() {

    }

    /**
     * Prefers controlAttr.value over the top-level value, and passes either through
     * handleDataBinding; a missing key reads as an empty string, as org.json's optString gives.
     */
    public String readValueFromOption(JSONObject options) {
        JSONObject controlObject = options.optJSONObject("controlAttr");
        String value;
        if(controlObject == null){
            value = handleDataBinding(options.optString("value"));
        }else{
            value = handleDataBinding(controlObject.optString("value"));
        }
        String startSymbol = options.optString("startSymbol");
        String endSymbol = options.optString("endSymbol");
        int startNum = IFStringUtils.getLength(startSymbol);
        int endNum = IFStringUtils.getLength(endSymbol);

        // The length check keeps the prefix and suffix from overlapping before the cut, and
        // stripping is skipped when returnArray is true. Example: with startSymbol "[" and
        // endSymbol "]", the value "[a,b]" gives "a,b", while "a,b]" is returned whole because it
        // does not start with "[".
        if (IFStringUtils.getLength(value) >= startNum + endNum
                && !options.optBoolean("returnArray")) {
            if(value.substring(0, startNum).equals(startSymbol) &&
                    value.substring(value.length() - endNum).equals(endSymbol)){
                return value.substring(startNum, value.length() - endNum);
            }
        }
        return value;
    }

    @Override
    public void doRefreshSelectedNode() {
          
    }

    @Override
    public void exitSearch() {
          
    }

    @Override
    public void doSearchNode(String searchValue) {
          
    }

    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode paraTreeNode) {
          
    }

    @Override
    public void doLoadNode(IFParaTreeNode paraTreeNode) {
          
    }

    @Override
    public boolean useMobileSize() {
        return false;
    }

    public String getRealValue(){
        return null;
    }

    /**
     * Falls back to a comma when the options have no delimiter entry.
     */
    public String getDelimiter(JSONObject options){
        return options.optString("delimiter", ",");
    }

    /**
     * Keeps the array order; with noRepeat set, a unit is skipped when the list already reports it
     * as contained, so only the first of such entries remains.
     */
    public IFParaDataList listTrans(JSONArray jsonArray, boolean noRepeat){
        IFParaDataList dataList = new IFParaDataList();
        if(jsonArray != null){
            for(int i = 0; i< jsonArray.length(); i++){
                JSONObject object = jsonArray.optJSONObject(i);
                IFParaDataUnit unit = new IFParaDataUnit(object.optString("text"), object.optString("value"));
                if(!noRepeat || !dataList.contains(unit)){
                    dataList.addUnit(unit);
                }
            }
        }
        return dataList;
    }

    /**
     * dataTrans and valueTrans read the same array in the same order, so index i in each list
     * refers to the same entry; a missing key yields an empty string.
     */
    public ArrayList<String> dataTrans(JSONArray jsonArray){
        ArrayList<String> al = new ArrayList<String>();
        if(jsonArray != null){
            for(int i = 0; i< jsonArray.length(); i++){
                al.add(jsonArray.optJSONObject(i).optString("text"));
            }
        }
        return al;
    }

    public ArrayList<String> valueTrans(JSONArray jsonArray){
        ArrayList<String> al = new ArrayList<String>();
        if(jsonArray != null){
            for(int i = 0; i< jsonArray.length(); i++){
                al.add(jsonArray.optJSONObject(i).optString("value"));
            }
        }
        return al;
    }

    /**
     * Appends in order and keeps duplicates; does nothing if either list is null.
     */
    public void add2List(ArrayList<String> valueList, ArrayList<String> tmpValueList){
        if(tmpValueList != null && valueList != null) {
            for (int i = 0; i < tmpValueList.size(); i++) {
                valueList.add(tmpValueList.get(i));
            }
        }
    }

    public IFParaTreeNode initNode(JSONArray nodeArray, int i){
        JSONObject nodeObject = nodeArray.optJSONObject(i);
        return initNode(nodeObject);
    }

    /**
     * Nodes start collapsed; a missing hasChildren reads as false, which makes the node a leaf.
     */
    public IFParaTreeNode initNode(JSONObject nodeObject){
        String nodeId = nodeObject.optString("id");
        String text = nodeObject.optString("text");
        String nodeValue = nodeObject.optString("value");
        boolean leaf = !nodeObject.optBoolean("hasChildren");
        IFParaTreeNode node = new IFParaTreeNode(nodeId, text, nodeValue);
        node.setLeaf(leaf);
        node.setExpanded(false);
        return node;
    }

    public void setNoWatermark() {

    }

    public void setDepMap(Map<String, String> depMap) {
        this.depMap = depMap;
    }

    /**
     * Serializes the depMap given to setDepMap, e.g. the map {area=north} becomes
     * {"area":"north"}.
     */
    public String getDepPara(){
        JSONObject jsonObject = new JSONObject(depMap);
        return jsonObject.toString();
    }

    public void hideKeyboard(){

    }

    public void setChooseListener(ChooseListener chooseListener){
        this.chooseListener = chooseListener;
    }

    public void setSubmitReportlet(String submitReportlet, int submitEntryInfoID){
        this.reportlet = submitReportlet;
        this.entryInfoID = submitEntryInfoID;
    }

    /**
     * Looks up any cached entry under this key, inserts the data if that entry is empty and
     * otherwise overwrites it, then closes the database; the data is stored as its JSON string.
     */
    protected void saveWidgetData2DB(JSONArray data){
        IFCacheManager cacheManager = new IFCacheManager(getContext());
        String cacheData = cacheManager.getWidgetData(getContext(), entryInfoID, col, row , index);
        if(IFStringUtils.isEmpty(cacheData)){
            cacheManager.insertWidgetData(getContext(), entryInfoID, col, row , index, data.toString());
        }else{
            cacheManager.updateWidgetData(getContext(), entryInfoID, col, row , index, data.toString());
        }
        cacheManager.closeDB();
    }

}
