/*
 * Holds one report entry's page, parameter-panel and content JSON plus three UI flags, with
 * entryid as the key for every IFLoginInfo call. The parameter and content setters store each
 * value in IFLoginInfo under entryid and also in the field. Their getters return the IFLoginInfo
 * copy instead of the field while the app is offline or the page came from a temporary page. The
 * show-value JSON has no field and goes only through IFLoginInfo.
 */
package com.fr.android.report;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

public class IFBaseViewCacheValue {

    /**
     * Stays -1 when the no-argument constructor is used, so such an instance reads and writes its
     * IFLoginInfo entries under -1.
     */
    private int entryid = -1;


    //页面数据缓存，成员JSONObject数据
    private JSONObject pageJSON;

    //是否有参数面板
    private boolean hasParameterUI;

    //是否有查询按钮
    private boolean hasSubmitButton;

    //是否解锁定
    private boolean unloadCheck;

    //参数面板数据缓存, 成员JSONArray
    private JSONObject paraJSON;

    //报表缓存
    private JSONObject contentJSON;

    public IFBaseViewCacheValue() {

    }

    public IFBaseViewCacheValue(int entryid) {
        this.entryid = entryid;
    }
    public JSONObject getPageJSON() {
        return pageJSON;
    }

    public void setPageJSON(JSONObject pageJSON) {
        this.pageJSON = pageJSON;
    }



    public JSONObject getShowValueJSON2OffLine() {

        return IFLoginInfo.getEntryInfoShowValue(entryid);
    }
    public void setShowValueJSON2OffLine(JSONObject showValueJSON) {
        IFLoginInfo.cacheEntryInfoShowValueJSON(entryid, showValueJSON);
    }

    public boolean isHasParameterUI() {
        return hasParameterUI;
    }

    public void setHasParameterUI(boolean hasParameterUI) {
        this.hasParameterUI = hasParameterUI;
    }

    public boolean isHasSubmitButton() {
        return hasSubmitButton;
    }

    public void setHasSubmitButton(boolean hasSubmitButton) {
        this.hasSubmitButton = hasSubmitButton;
    }

    public boolean isUnloadCheck() {
        return unloadCheck;
    }

    public void setUnloadCheck(boolean unloadCheck) {
        this.unloadCheck = unloadCheck;
    }

    public JSONObject getParaJSON() {
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {   //离线报表或者目录列表里临时页面直接从本地取值
            return IFLoginInfo.getEntryInfoParaValue(entryid);
        }
        return paraJSON;
    }

    public void setParaJSON(JSONObject paraJSON) {

        // Writing to IFLoginInfo as well as to the field is what lets getParaJSON return this
        // value in offline or temporary-page mode, where the field is bypassed; setContentJSON
        // follows the same pattern.
        IFLoginInfo.cacheEntryInfoParaValueJSON(entryid, paraJSON);
        this.paraJSON = paraJSON;
    }

    public JSONObject getContentJSON() {
        if(IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {  //离线报表或者目录列表里临时页面直接从本地取值
            return IFLoginInfo.getEntryInfoContentValue(entryid);
        }
        return contentJSON;
    }

    public void setContentJSON(JSONObject contentJSON) {
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryid, contentJSON);
        this.contentJSON = contentJSON;
    }

}
