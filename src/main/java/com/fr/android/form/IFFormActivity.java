/*
 * Drives an Android screen that fetches a form template, shows an optional parameter pane, and
 * then builds the device-specific form view inside a view flipper. startLoad gets the template
 * JSON online, or from the cache when offline, and hands it to loadFormViewSuccess. That method
 * either builds the parameter pane or loads content directly. Submitting the pane posts the values
 * to the server and then reloads content with them, which ends in loadFormContentWithParasSuccess.
 * Page, parameter and content JSON are kept in baseViewCacheValue so initViewContentUI can rebuild
 * from cached page JSON without refetching. The IFFormHandler callbacks let the form view ask for
 * the pane, a reload or a favourite toggle.
 */
package com.fr.android.form;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFArrayUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFGeneralUtils;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class IFFormActivity extends IFBaseFormViewActivity implements IFFormHandler {
    /**
     * Toast text that doShowParameter shows when the loaded template has no parameter pane.
     */
    private static final String NO_PARAMETER = "没有参数界面";

    /**
     * Widgets handed in through setLastWidgets; when set, loadFormContentSuccess passes them to
     * the new form view's notification bubbles.
     */
    private ArrayList<IFWidget> lastWidgets;

    /**
     * Static, so it is shared by every instance; reset to -1 on each startLoad and onDestroy, and
     * otherwise changed only through setIndex.
     */
    private static int index = -1;

    /**
     * Called only on pads, after initParamUI has built an IFParameterUI4Pad, so the JS form object
     * can reach the parameter pane.
     */
    protected void initJS(IFParameterUI4Pad uni) {
        formObject.setParameterUI(uni);
    }

    @Override
    protected void initViewContentUI() {
        // A cache object is created if none exists yet, so later steps can store page and content
        // JSON in it.
        if (baseViewCacheValue == null) {
            baseViewCacheValue = new IFBaseViewCacheValue();
        }
        // Cached page JSON means the form was already loaded, so the view is rebuilt from it
        // without any network call. The with-parameters path is chosen when the cached template
        // had a parameter pane.
        if (baseViewCacheValue.getPageJSON() != null) {
            if (baseViewCacheValue.isHasParameterUI()) {
                loadFormContentWithParasSuccess(baseViewCacheValue
                        .getPageJSON());
            } else {
                loadFormContentSuccess(baseViewCacheValue.getPageJSON());
            }
        } else {
            // With no cached page, the parameter flag is reset before a fresh template load
            // starts.
            initViewFlipper();
            hasParam = false;
            startLoad();
        }
    }

    @Override
    public void startLoad() {
        index = -1;
        // Offline mode can only show content JSON cached from an earlier online load; without it
        // the no-offline notice is shown.
        if (IFAppConfig.isOffLine) {// 离线
            if (baseViewCacheValue != null) {
                JSONObject cacheContent = baseViewCacheValue.getContentJSON();
                if (cacheContent != null) {
                    changeLayoutState(true);
                    loadFormViewSuccess(cacheContent);
                } else {
                    IFUIHelper.showNoOffLine(this);
                }
            }
        } else { // 在线
            // Reading the intent here also sets node when the screen was opened from an entry
            // node, and getEntryID relies on that later.
            final Map paramaps = getParametersFromHyperlinkIntent();
            // A request built from an entry node (an "id" parameter) goes to op fs_main, cmd
            // entry_report; a hyperlinked template sends an empty op and cmd with only its
            // parameters.
            final String op = paramaps.containsKey("id") ? "fs_main": "";
            final String cmd = paramaps.containsKey("id") ? "entry_report" : "";
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(IFContextManager
                    .getCurrentUrl(), op, cmd, paramaps,
                    new CallbackWithCancel<JSONObject>() {

                        @Override
                        public void load(JSONObject data) {
                            if (baseViewCacheValue != null) {
                                // The content JSON is cached so a later offline visit can reuse it
                                // in startLoad.
                                baseViewCacheValue.setContentJSON(data);
                            }
                            changeLayoutState(true);
                            loadFormViewSuccess(data);
                        }

                        @Override
                        public void loadFail() {
                            changeLayoutState(false);
                            loadFormViewFail();
                        }

                        @Override
                        public void loadCancel() {
                            // Cancelling the wait dialog leaves the screen entirely.
                            finish();
                        }

                    }, this);
        }
    }

    @Override
    protected String getTestViewName() {
        // Name from the entry node, or empty when the screen was opened from a hyperlink without
        // one.
        if (node != null) {
            return node.getText();
        }
        return "";
    }


    /**
     * 模板成功后加载
     *
     * @param data
     */
    protected void loadFormViewSuccess(JSONObject data) {
        // The whole template response is kept as paraJSON. Its session id is made current so later
        // parameter and content requests use the same server session.
        paraJSON = data;
        sessionID = data.optString("sessionid");
        IFContextManager.setCurrentSessionid(sessionID);
        // A pane is shown only when the response has a "parameter" key and isShowWindow is true;
        // for example, a parameter key with isShowWindow false goes straight to content.
        hasParam = data.has("parameter") && data.optBoolean("isShowWindow");

        if (baseViewCacheValue != null) {
            baseViewCacheValue.setHasParameterUI(hasParam);
        }
        if (hasParam) {
            if (baseViewCacheValue != null) {
                baseViewCacheValue.setParaJSON(paraJSON);
            }
            // The response's delay flag is passed to initParamUI, which uses it to decide how the
            // pane is added.
            initParamUI(data.optBoolean("delay"));

        } else {
            // Without a pane, the JS globals are set up without parameter UI before content loads.
            IFGeneralUtils.initJSGlobalObjectWithoutParameterUI(scope, globalObject);
            loadFormContent();
        }

    }

    /**
     * Binds the current formUI to the JS form object; it is called again after each rebuild of
     * formUI.
     */
    public void initFormJS() {
        formObject.setForm(formUI);
    }

    /**
     * 根据模板参数加载参数界面
     */
    @Override
    protected void initParamUI(boolean delay) {
        // Pads and phones use different pane classes, both built from the same template JSON and
        // entry id.
        if (IFContextManager.isPad()) {
            parameterUI = new IFParameterUI4Pad(this, jsCx, scope, paraJSON, getBaseUrl(), IFReportShowType.VIEW,getEntryID());
        } else {
            parameterUI = new IFParameterUI4Phone(this, jsCx, scope, paraJSON, getBaseUrl(), IFReportShowType.VIEW,getEntryID());
        }
        // Marks the pane as belonging to a form ("frm") template.
        parameterUI.setType("frm");
        parameterUI.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parameterUI.setOnOKListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline, the OK button cannot submit to the server, so cached show values are
                // displayed instead.
                if (IFAppConfig.isOffLine) {
                    doWhenOffline();
                    return;
                }
                if (IFContextManager.isPad()) {
                    IFContextManager.setInParaUI(false);
                }
                // Only valid values are sent; invalid ones keep the pane up and show its error
                // message.
                if (parameterUI.checkValid()) { // 参数填写合法
                    parameterUI.checkCustom();
                    doLoadWithPara();
                } else { // 参数填写不合法
                    IFUIMessager.error(IFFormActivity.this, "参数填写存在错误", parameterUI.getErrorMsg());
                }
            }
        });
        parameterUI.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doWhenParameterUICancel();
            }
        });
        // Without delay, the pane is added to the flipper only when its current values fail
        // validation, and doClick is called in both cases. With delay, the pane is always added
        // and slid in from the right.
        if (!delay) {
            if (!parameterUI.checkValid()) {
                viewFlipper.addView(parameterUI);
            }
            parameterUI.doClick();
        } else {
            viewFlipper.addView(parameterUI);
            start(Effectstype.Slideright);
        }
        // The JS globals are given the pane before doAfterInitial runs.
        IFGeneralUtils.initJSGlobalObject(scope, parameterUI, globalObject);

        if (IFContextManager.isPad()) {
            initJS((IFParameterUI4Pad) parameterUI);

        }
        parameterUI.doAfterInitial();
    }

    /**
     * Shows the cached show-value JSON for the entry, or the no-offline notice when nothing was
     * cached.
     */
    protected void doWhenOffline() {
        if (baseViewCacheValue != null) {
            JSONObject showValue = baseViewCacheValue.getShowValueJSON2OffLine();
            if (showValue != null) {
                changeLayoutState(true);
                loadFormContentWithParasSuccess(showValue);
            } else {
                changeLayoutState(false);
                IFUIHelper.showNoOffLine(this);
            }
        }
    }

    // 提交参数,成功后带参数加载
    private void doLoadWithPara() {
        // The server expects the pane result as a JSON string under __parameters__, tied to the
        // current session id.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", parameterUI.getResultObject()
                .toString());
        parameters.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog",
                "parameters_d", parameters, new Callback<String>() {

                    @Override
                    public void load(String data) {
                        // The response text is not used. Success only means the server took the
                        // values, after which content is requested with the same result string.
                        changeLayoutState(true);
                        loadFormContentWithParas(parameterUI.getResultObject()
                                .toString());
                    }

                    @Override
                    public void loadFail() {
                        // On failure only the layout state changes; nothing else is done.
                        changeLayoutState(false);
                    }
                });
    }

    /**
     * paraview 取消点回调函数
     */
    private void doWhenParameterUICancel() {
        // On pads the parameter-UI flag is cleared first, as the OK button does.
        if (IFContextManager.isPad()) {
            IFContextManager.setInParaUI(false);
        }
        if (IFAppConfig.isOffLine) {
            doWhenOffline();
            return;
        }
        // Cancelling before any form exists leaves nothing to return to, so the screen closes.
        if (formUI == null) {
            finish();
            return;
        }


        // Pads swap the flipper back to the existing form view.
        if (IFContextManager.isPad()) {
            viewFlipper.removeAllViews();
            viewFlipper.addView(formUI);
        } else {
            // Phones rebuild the form from cached page JSON only when the device orientation no
            // longer matches the form view, for example a portrait form after rotating to
            // landscape. If the two match, nothing is done here.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                if (!formUI.isOrientationPortrait()) {
                    loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (formUI.isOrientationPortrait()) {
                    loadFormContentWithParasSuccess(baseViewCacheValue.getPageJSON());
                }
            }
        }
    }

    /**
     * 模板加载未成功
     */
    protected void loadFormViewFail() {
        // No dialog is shown for an activity that is no longer running, since a dialog cannot be
        // attached to a finished activity.
        if (!IFContextManager.isActivityRunning(this)) {
            return;
        }
        // When IFWelcome.isOutAppUsing is set, the message omits the offline-mode hint.
        String errorInfo = IFWelcome.isOutAppUsing ?
                "网络异常" :
                "网络异常, 您可以开启离线模式 \n继续查看";
        IFUIMessager.operation(this, errorInfo,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The only action offered is to close the screen.
                        IFUIMessager.dismiss();
                        finish();
                    }
                });
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        /**
         * 用于启动的intent
         */
        Intent intent = getIntent();
        Map<String, String> parameters = new HashMap<String, String>();
        /**
         * 该报表intent传递的参数
         */
        String tpl = getIntent().getStringExtra("tpl");
        // A "tpl" extra means the screen was opened by a hyperlink: the formlet and the "para"
        // string are parsed into the map, and the activity is registered as drilled. Otherwise the
        // entry node from the "node" extra supplies the "id" parameter.
        if (tpl != null) {
            IFWebHelper.checkFormletInHypers(tpl, parameters);
            IFContextManager.addDrilledActivity(this);
            IFWebHelper.putParaStringIntMaps(intent.getStringExtra("para"), parameters);
        } else {
            node = (IFEntryNode) intent.getParcelableExtra("node");
            if (node != null) {
                parameters.put("id", node.getId() + "");
            }
        }
        return parameters;

    }

    /**
     * 返回各个个体层次中的报表id
     *
     */
    @Override
    public int getEntryID() {
        // Returns -1 when no entry node is known, as for hyperlinked templates.
        return (node == null ? -1 : node.getId());
    }

    /**
     * 报表加载成功回调函数
     *
     * @param data
     */
    @Override
    protected void loadFormContentSuccess(JSONObject data) {

        if (baseViewCacheValue != null) {
            // The received page JSON is cached as it is and stored per entry by IFLoginInfo before
            // a copy is made.
            baseViewCacheValue.setPageJSON(data);
        }
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), data);
        try {
            // Parsing the string form gives the view its own JSONObject, so later changes to the
            // view's copy do not reach the cached one. On a parse error the original object is
            // used.
            data = new JSONObject(data.toString());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID());
        // The view class follows the device: IFForm4Pad on pads, IFForm4PhoneHorizontal on phones
        // in landscape, IFForm4Phone otherwise. The boolean flag is true only when the entry node
        // is in the favourites.
        if (IFContextManager.isPad()) {
            if (node == null || !IFLocalHistory.getFavourite().contains(node)) { // 未收藏
                formUI = new IFForm4Pad(this, jsCx, scope, data, sessionID,false, entryinfoid);
            } else {
                formUI = new IFForm4Pad(this, jsCx, scope, data, sessionID, true, entryinfoid);
            }
            formUI.getToolbar().hideFilter(!hasParam);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (node == null || !IFLocalHistory.getFavourite().contains(node)) { // 未收藏
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, data, sessionID,
                            false, hasParam, false,entryinfoid);
                } else {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, data, sessionID,
                            true, hasParam, false, entryinfoid);
                }
            } else {
                if (node == null || !IFLocalHistory.getFavourite().contains(node)) { // 未收藏
                    formUI = new IFForm4Phone(this, jsCx, scope, data, sessionID,false, entryinfoid);
                } else {
                    formUI = new IFForm4Phone(this, jsCx, scope, data, sessionID,true, entryinfoid);
                }
            }
        }
        // The filter button is hidden when the template has no parameter pane.
        formUI.getToolbar().hideFilter(!hasParam);
        formUI.setHandler(this);
        // Both load paths give the form view the same fixed id.
        formUI.setId(998);
        initFormUITitle();
        // Replacing all flipper children drops any parameter pane still shown.
        viewFlipper.removeAllViews();
        viewFlipper.addView(formUI);
        initFormJS();
        // Notification bubbles are drawn only when setLastWidgets was called before loading.
        if (lastWidgets != null) {
            formUI.doMakeNotificationBubble(lastWidgets);
        }
    }

    /**
     * 初始化界面头部
     */
    protected void initFormUITitle() {

        if (formUI == null) {
            return;
        }

        // 是否显示关闭按钮
        if (IFContextManager.getDrilledNum() > 2) {
            formUI.showClose();
        }

        // 有上个界面
        if (node != null) {
            // The node's text is used first. The intent title is used only when there is no node,
            // and an empty value leaves the title unchanged.
            if (IFStringUtils.isNotEmpty(node.getText())) {
                formUI.setTitle(node.getText());
            }

        } else {
            String title = getIntent().getStringExtra("title");
            if (IFStringUtils.isNotEmpty(title)) {
                formUI.setTitle(title);
            }
        }

    }

    /**
     * 返回带参数界面
     *
     * @param data
     */
    @Override
    protected void loadFormContentWithParasSuccess(JSONObject data) {

        // Builds the view the same way as loadFormContentSuccess, but it checks for a missing
        // toolbar, binds the JS form object directly and draws no notification bubbles.
        if (baseViewCacheValue != null) {
            baseViewCacheValue.setPageJSON(data);
        }
        IFLoginInfo.cacheEntryInfoShowValueJSON(getEntryID(), data);
        try {
            data = new JSONObject(data.toString());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        viewFlipper.removeAllViews();
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID());
        if (IFContextManager.isPad()) {
            if (node == null || !IFLocalHistory.getFavourite().contains(node)) { // 未收藏
                formUI = new IFForm4Pad(this, jsCx, scope, data, sessionID,false, entryinfoid);
            } else { // 已收藏
                formUI = new IFForm4Pad(this, jsCx, scope, data, sessionID,true, entryinfoid);
            }
        } else { // Phone
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (node == null || !IFLocalHistory.getFavourite().contains(node)) { // 未收藏
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, data, sessionID,
                            false, hasParam, false, entryinfoid);
                } else {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, data, sessionID,
                            true, hasParam, false,entryinfoid);
                }
            } else {
                if (node == null || !IFLocalHistory.getFavourite().contains(node)) { // 未收藏
                    formUI = new IFForm4Phone(this, jsCx, scope, data, sessionID, false, entryinfoid);
                } else {
                    formUI = new IFForm4Phone(this, jsCx, scope, data, sessionID, true, entryinfoid);
                }
            }
        }

        if (formUI.getToolbar() != null) {
            formUI.getToolbar().hideFilter(!hasParam);
        }
        formUI.setHandler(this);
        initFormUITitle();
        formUI.setId(998);

        viewFlipper.removeAllViews();
        viewFlipper.addView(formUI);
        formObject.setForm(formUI);

    }

    /**
     * 退出执行
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared index and exits the Rhino context entered on this thread.
        index = -1;
        Context.exit();
    }

    @Override
    public void doShowParameter() {
        // On first request the pane is built with delay true, so it is added and slid in; later
        // requests re-add the existing pane.
        if (hasParam) {
            if (parameterUI == null) {
                initParamUI(true);
            } else {
                addParaView();
            }
        } else {
            IFUIMessager.toast(this, NO_PARAMETER, 1000);
        }
    }

    @Override
    public void doShowForm(String paras) {
        // The paras argument is ignored; content reloads through loadFormContent.
        loadFormContent();
    }

    @Override
    public void doCollect() {
        // Needs both an entry node and a built form, because the form's toolbar shows the
        // favourite state.
        if (node == null) {
            return;
        }
        if (formUI == null) {
            return;
        }
        try {
            // Toggles the favourite: an existing favourite is removed and anything else is added.
            // IO errors are only logged.
            if (IFLocalHistory.getFavourite().contains(node)) { // 已收藏,取消收藏
                node.setFavorite(false, this, formUI.getToolbar());
            } else { // 未收藏,去收藏
                node.setFavorite(true, this, formUI.getToolbar());
            }
        } catch (IOException e) {
            IFLogger.error(e.getMessage());
        }
    }

    public static int getIndex() {
        return index;
    }

    public static void setIndex(int id) {
        index = id;
    }

    @Override
    public void doHyperLinkDynamic(final String paras) {
        // Posts the hyperlink's parameters to the same dialog endpoint, then reloads content with
        // the same string. A failed post does nothing.
        final Map<String, String> paraMap = getFormMapWithParas(paras);
        IFNetworkHelper.loadTextString(getBaseUrl(), "fr_dialog",
                "parameters_d", paraMap, new Callback<String>() {

                    @Override
                    public void load(String data) {

                        loadFormContentWithParas(paras);
                    }

                    @Override
                    public void loadFail() {
                    }
                });
    }

    @Override
    public void doRelatedHyperlink(final String paras, String target) {
        // 有可能已经快速点过返回,销毁了formui
        if (formUI == null) {
            return;
        }

        // Only the first widget whose name matches target under IFUIHelper.equalsNoCap gets the
        // parameters; with no match nothing happens.
        List<IFWidget> widgets = formUI.getWidgets();
        // An empty widget list returns at once.
        if (IFArrayUtils.getLength(widgets.toArray()) == 0) {
            return;
        }
        String name = "";
        for (IFWidget w : widgets) {
            name = w.getWidgetName();
            if (IFUIHelper.equalsNoCap(target, name)) {
                w.doHyperLinkDynamic(paras);
                return;
            }
        }
    }

    public ArrayList<IFWidget> getLastWidgets() {
        return lastWidgets;
    }

    public void setLastWidgets(ArrayList<IFWidget> lastWidgets) {
        this.lastWidgets = lastWidgets;
    }
}
