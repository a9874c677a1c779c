/*
 * Abstract activity base for report views. onCreate reads the IFEntryNode from the intent, sets up
 * a per-entry IFBaseViewCacheValue, fixes the orientation, builds a Rhino JavaScript scope and
 * only then calls the subclass's initViewContentUI. The JS bridge objects are created with the
 * activity and wired together in initScriptScope before scripts can see them. On pause it captures
 * the content view into a cover thumbnail once per activity instance, and on destroy it cancels
 * this activity's HTTP requests. Back navigation can replace the activity with the pad or phone
 * main page.
 */
package com.fr.android.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.script.IFJSGlobalObject;
import com.fr.android.script.object.IFJSContentPane;
import com.fr.android.script.object.IFJSCurLGP;
import com.fr.android.script.object.IFJSForm;
import com.fr.android.script.object.IFJSOptions;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.test.IFTestHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.http.HttpUtil;

import java.io.IOException;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

/** 基本的activity的定义，处理配置变换，缩略图等
 */
public abstract class IFBaseViewActivity extends IFDialogActivity implements IFHyperLinkDynamicHandler {

    //缩略图 width : height = 100 : 70
    protected static final float H_W_RATIO = 0.7f;

    /**
     * Largest thumbnail width in pixels; generateCover scales down any capture wider than this.
     */
    protected static final float MAX_WIDHT = 500;
    //缩略图相关
    protected boolean hasThumb = false;

    protected Map<String, String> parameters;

    /**
     * Entry node from the "node" intent extra; when it is null, getEntryID returns -1.
     */
    protected IFEntryNode node;

    protected org.mozilla.javascript.Context jsCx;

    protected Scriptable scope;

    protected IFJSGlobalObject globalObject = new IFJSGlobalObject();

    protected IFJSOptions optionsObject = new IFJSOptions();

    protected IFJSForm formObject = new IFJSForm();

    protected IFJSContentPane contentPaneObject = new IFJSContentPane();

    protected IFJSCurLGP curLGPObject = new IFJSCurLGP();

    protected IFBaseViewCacheValue baseViewCacheValue;

    /**
     * Order matters: the node and cache value are set, and the script scope is built, before
     * initViewContentUI runs. A cache value that is already set, for example through
     * setBaseViewCacheValue, is kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFContextManager.registerDeviceContext(this);
        Intent intent = getIntent();
        node = intent.getParcelableExtra("node");
        // The cache value is keyed by the node id when a node was passed, and is created without
        // an id otherwise.
        if(baseViewCacheValue == null) {
            if (node != null) {
                baseViewCacheValue = new IFBaseViewCacheValue(node.getId());
            } else {
                baseViewCacheValue = new IFBaseViewCacheValue();
            }
        }
        IFTestHelper.startTotal(getTestViewName());
        initActivityOrientation();
        initScriptScope();
        // 报表初始化
        IFContextManager.setInParaUI(false);
        initViewContentUI();
    }

    public int getEntryID(){
        return node == null ? -1 :  node.getId();
    }

    public IFBaseViewCacheValue getBaseViewCacheValue() {
        return baseViewCacheValue;
    }

    public void setBaseViewCacheValue(IFBaseViewCacheValue baseView) {
        this.baseViewCacheValue = baseView;
    }

    protected abstract String getTestViewName();

    protected abstract void initViewContentUI();

    protected void initActivityOrientation(){
        if(IFContextManager.isPad()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * After a configuration change, restoreViewWhenConfigChange runs first and then the content UI
     * is rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restoreViewWhenConfigChange();
        initViewContentUI();
    }

    public abstract void restoreViewWhenConfigChange();

    /**
     * Enters a Rhino context on the calling thread and exposes this activity and the class loader
     * as javaContext and javaLoader. It then runs the before.js asset, links the bridge objects
     * and exposes options and contentPane. Because they are added last, options and contentPane
     * are not yet in scope while before.js runs.
     */
    protected void initScriptScope() {
        jsCx = ContextFactory.getGlobal().enterContext();
        // Optimization level -1 makes Rhino interpret scripts instead of compiling them to JVM
        // bytecode, which Android cannot load.
        jsCx.setOptimizationLevel(-1);
        scope = jsCx.initStandardObjects();
        IFGeneralUtils.putProperty(scope, "javaContext", IFGeneralUtils.javaToJS(this, scope));
        IFGeneralUtils.putProperty(scope, "javaLoader", IFGeneralUtils.javaToJS(
                IFBaseViewActivity.class.getClassLoader(), scope));
        try {
            //初始化source
            jsCx.evaluateString(scope, IFStableUtils.readFromAsserts(this, "before.js"), "prepare", 0, null);
        } catch (IOException e) {
            // A missing or unreadable before.js is only logged, and the bridge objects below are
            // still set up.
            IFLogger.error(e.getMessage(), e);
        }

        // options and curLGP share the single formObject, and contentPane reaches the form through
        // curLGP.
        optionsObject.setForm(formObject);
        curLGPObject.setForm(formObject);
        contentPaneObject.setCurLGP(curLGPObject);

        IFGeneralUtils.putProperty(scope, "options", IFGeneralUtils.javaToJS(optionsObject, scope));
        IFGeneralUtils.putProperty(scope, "contentPane", IFGeneralUtils.javaToJS(contentPaneObject, scope));
    }

    public IFJSGlobalObject getGlobalObject() {
        return globalObject;
    }

    public IFJSOptions getOptionsObject() {
        return optionsObject;
    }

    public IFJSForm getFormObject() {
        return formObject;
    }

    public IFJSContentPane getContentPaneObject() {
        return contentPaneObject;
    }

    public IFJSCurLGP getCurLGPObject() {
        return curLGPObject;
    }

    protected abstract Map<String, String> getParametersFromHyperlinkIntent();

    @Override
    protected void onDestroy() {
        // Unregisters this activity from the drilled-activity list before the framework teardown.
        IFContextManager.removeDrilledActivity(this);
        super.onDestroy();
        //每个Activity都要求在销毁时关闭其网络请求
        HttpUtil.cancelRequests(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //生成缩略图,生成成功后不需要再生成了
        generateThumb();
    }

    /**
     * The thumbnail key is the current server string followed by the node id. hasThumb limits this
     * to one capture per activity instance, so later pauses keep the first cover.
     */
    public void generateThumb() {
        IFEntryNode node = getIntent().getParcelableExtra("node");
        if (node != null && !hasThumb) {
            String reportId = String.valueOf(node.getId());
            generateCover(IFContextManager.getCurrentServer() + reportId);
            hasThumb = true;
        }
    }

    /**
     * 生成缩略图，缩略图id带上后缀
     * */
    public void generateThumb(String suffix) {
        // Unlike generateThumb(), this neither checks nor sets hasThumb, so each call writes a
        // cover under the suffixed id.
        IFEntryNode node = getIntent().getParcelableExtra("node");
        if (node != null) {
            String reportId = String.valueOf(node.getId());
            generateCover(IFContextManager.getCurrentServer() + reportId + suffix);
        }
    }

    /**
     * Captures an area min(width, height) wide and 0.7 of that high, then scales it to MAX_WIDHT
     * when it is wider. For example, a 1080x1920 screen gives a 1080x756 capture; the ratio
     * 500/1080 ≈ 0.463 saves about 500x350. When the side is 500 px or less, the ratio is at least
     * 1 and the unscaled capture is saved.
     */
    protected void generateCover(String coverId) {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int size = Math.min(displaysMetrics.widthPixels, displaysMetrics.heightPixels);
        int height = (int) (size * H_W_RATIO);
        // ARGB_4444 uses half the memory of ARGB_8888, at the cost of color depth.
        Bitmap bitmap = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Only the top-left size-by-height area of the content view lands in the bitmap.
        getWindow().findViewById(Window.ID_ANDROID_CONTENT).draw(canvas);
        float scaleRatio = MAX_WIDHT / size;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        Bitmap bmp = null;
        if (scaleRatio < 1) {
            bmp = Bitmap.createBitmap(bitmap, 0, 0, size, height, matrix, true);
        }
        if (bmp != null) {
            // The scaled copy is saved and then recycled; the full capture is recycled below in
            // both branches.
            IFFileDealer.createCoverFile(this, bmp, coverId);
            bmp.recycle();
            bmp = null;
        } else {
            IFFileDealer.createCoverFile(this, bitmap, coverId);
        }
        bitmap.recycle();
        bitmap = null;
    }

    /**
     * Hides the soft keyboard after the default back handling. When the static
     * IFMainPage.isShowMainPage flag is set and the intent carried "replaceview" as true, it
     * clears the flag and jumps to the main page.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (IFMainPage.isShowMainPage && getIntent().getBooleanExtra("replaceview", false)) {
            IFMainPage.isShowMainPage = false;
            jumpToFirst();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0, 0 suppresses the transition animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void doHyperLinkDynamic(String paras) {

    }

    /**
     * Starts IFMainPage4Pad on pads and IFMainPage otherwise, with a "second" extra and no
     * animation, then finishes this activity.
     */
    public void jumpToFirst() {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("second", "Second");
        in.putExtras(bundle);
        if(IFContextManager.isPad()){
            in.setClass(this, IFMainPage4Pad.class);
        } else {
            in.setClass(this, IFMainPage.class);
        }
        startActivity(in);
        this.overridePendingTransition(0, 0);
        finish();
    }
}
