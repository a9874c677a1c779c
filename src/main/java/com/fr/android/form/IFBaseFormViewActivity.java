/*
 * Displays a form page: it puts a full-screen white frame in place, loads the form JSON and passes
 * it to hooks that subclasses implement. Content comes from the offline cache when the app is
 * offline; otherwise it comes from an asynchronous request. That request is built from overridable
 * getters for URL, op, cmd and parameter map. A reload with parameters sends the same request plus
 * a "__parameters__" entry. changeLayoutState closes a running pull-to-refresh on formUI and
 * clears the shared refresh flag. onActivityResult sends the parameter-screen result (request code
 * 20) into that reload and all other results into formUI.
 */
package com.fr.android.form;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.effects.BaseEffects;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 这是页面级别的Activity
 */
public abstract class IFBaseFormViewActivity extends IFBaseViewActivity {
    /**
     * Target of refresh-end notices, activity results and fragment returns; only changeLayoutState
     * checks it for null.
     */
    public IFForm formUI;
    protected String sessionID;
    protected boolean hasParam;
    protected IFParameterUI parameterUI;
    protected JSONObject paraJSON;
    protected FrameLayout viewFlipper;
    public static final int DURATION = 500;
    /**
     * 需要多参数等情况
     * @return
     */
    protected String getBaseUrl(){
        // Subclasses override this when the form request needs another address; the default is the
        // context manager's current URL.
        return IFContextManager.getCurrentUrl();
    }

    /**
     * 获取form 内容接口 请求
     * @return
     */
    protected String getFormContentOp() {
        return "fr_form";
    }
    /**
     * 获取form内容command
     * @return
     */
    protected String getFormContentCmd() {
        return "load_content";
    }
    /**
     * 获取form内容Map
     * @return
     */
    protected Map<String, String> getFormMap() {
        // The map holds only the session; a null sessionID is stored as a null value, because
        // HashMap accepts it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        return map;
    }

    /**
     * 获取有参数的请求
     * @param result
     * @return
     */
    protected Map<String, String> getFormMapWithParas(String result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        // Carries the parameter string as handed over, e.g. the "result" extra from the parameter
        // screen in onActivityResult.
        map.put("__parameters__", result);
        return map;
    }

    /**
     * 请求全部
     */
    public abstract void startLoad();

    protected void initViewFlipper() {
        // A plain FrameLayout; addParaView stacks parameterUI on top of whatever the subclass put
        // in it, because later children draw above earlier ones.
        viewFlipper = new FrameLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewFlipper.setLayoutParams(lp);
        viewFlipper.setBackgroundColor(Color.WHITE);
        setContentView(viewFlipper);
        viewFlipper.setId(999);
    }

    protected abstract void initParamUI(boolean inflateFromXML);

    /**
     * 获取表单内容
     */
    protected void loadFormContent() {
        // Offline mode never touches the network and only reads the cached JSON; when there is no
        // cache object, the method returns without ending a running refresh.
        if (IFAppConfig.isOffLine) {
            if (baseViewCacheValue != null) {
                JSONObject json = baseViewCacheValue.getShowValueJSON2OffLine();
                if (json != null) {
                    changeLayoutState(true);
                    loadFormContentSuccess(json);
                } else {
                    changeLayoutState(false);
                    IFUIHelper.showNoOffLine(this);
                }
            }
        } else {
            // The online path shows a wait dialog while the request runs; on success it stores the
            // response in the cache, ends the refresh as successful, then hands the JSON to the
            // subclass.
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
                    getBaseUrl(),
                    getFormContentOp(),
                    getFormContentCmd(),
                    getFormMap(),
                    new CallbackWithCancel<JSONObject>() {
                        @Override
                        public void load(JSONObject t) {
                            if (baseViewCacheValue != null) {
                                // Saving here is what lets a later offline load find this content
                                // in the offline branch above.
                                baseViewCacheValue.setShowValueJSON2OffLine(t);
                            }
                            changeLayoutState(true);
                            loadFormContentSuccess(t);

                        }

                        @Override
                        public void loadFail() {
                            changeLayoutState(false);
                        }

                        @Override
                        public void loadCancel() {

                        }
                    }, this
            );
        }

    }

    /**
     * 结束下拉刷新状态
     * @param isSuc
     */
    protected void changeLayoutState(boolean isSuc) {
        // Acts only while a pull-to-refresh is in progress, so ordinary loads that call this are
        // no-ops.
        if (!IFContextManager.isDoingRefresh()) {
            return;
        }

        if (formUI != null) {
            formUI.notifyRefreshEnd(isSuc);
        }

        // Clearing the shared flag makes later calls skip the notification until a new refresh
        // sets it again.
        IFContextManager.setDoingRefresh(false);
    }

    /**
     * 加载表单请求成功返回
     * @param json
     */
    protected abstract void loadFormContentSuccess(JSONObject json);

    /**
     * 参数提交
     */
    protected void loadFormContentWithParas(String paraString) {
        // Sends the same request as loadFormContent with the parameters added; the reply is not
        // cached, and the refresh state is ended only on failure.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(
                getBaseUrl(),
                getFormContentOp(),
                getFormContentCmd(),
                getFormMapWithParas(paraString),
                new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject t) {
                        loadFormContentWithParasSuccess(t);
                    }

                    @Override
                    public void loadFail() {
                        changeLayoutState(false);
                    }

                }, this);
    }

    /**
     * 加载表单带参数请求的返回
     * @param json
     */
    protected abstract void loadFormContentWithParasSuccess(JSONObject json);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 is the parameter screen: RESULT_OK reloads the form with its "result" string;
        // any other result code closes the activity on phones but keeps it open on pads.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                loadFormContentWithParas(data.getStringExtra("result"));
            } else {
                if (!IFContextManager.isPad()) {
                    this.finish();
                }
                IFLogger.info("Result been cancelled");
            }
        } else {
            // 获取统一的参数值
            if (data == null) {
                // Other codes come from value pickers; a null Intent is ignored, otherwise "value"
                // and "realValue" reach the form layout through formUI.getResult.
                return;
            }
            formUI.getResult(requestCode, data.getStringExtra("value"),
                    data.getStringExtra("realValue"));
        }
    }

    public void onFragmentReturn(String fragTag) {
        formUI.onFragReturn(fragTag);
    }

    public void onFragParaReturn(int requestCode, IFParaBaseEditor result) {
        parameterUI.getEditorResult(requestCode, result);
    }

    protected void addParaView() {
        if (parameterUI != null) {
            // Removing first keeps addView from throwing for a child that already has a parent,
            // and re-adding places the parameter view on top as the last child.
            viewFlipper.removeView(parameterUI);
            viewFlipper.addView(parameterUI);
            start(Effectstype.Slideright);
        }
    }

    /**
     * 横竖屏切换 用于重新渲染view
     */
    @Override
    public void restoreViewWhenConfigChange() {
        try {
            // Pops the top fragment so views can be redrawn after rotation; any exception is only
            // logged by its message.
            getFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    protected void start(Effectstype type) {
        // Runs the chosen effect on parameterUI for 500 ms, so parameterUI must already exist;
        // addParaView checks this.
        BaseEffects animator = type.getAnimator();
        animator.setDuration(500);
        animator.start(parameterUI);
    }
}
