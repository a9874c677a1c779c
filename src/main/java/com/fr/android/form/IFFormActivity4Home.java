/*
 * Shows a home-page form. The template loads as in the parent class, but the form view is set
 * directly as the content view with a fixed home title and is animated with IFRotationHelper.
 * showView plays the entry rotation when the intent's "front" extra is "First". backRotation plays
 * the reverse rotation when back is pressed with no fragment on the back stack, and it first
 * builds an empty form view if none exists.
 */
package com.fr.android.form;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFMainPageAbstract;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;

public class IFFormActivity4Home
extends IFFormActivityWithPath {
    /**
     * Recreated for each rotation: showView builds one with 3 and backRotation one with 6.
     */
    private IFRotationHelper rotateHelper;
    /**
     * Value of the intent's "front" extra; it stays empty when the bundle or the extra is absent.
     */
    private String tag = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the new-version handling on every creation of the home screen.
        IFMainPageAbstract.dealNewVersion(this);
    }

    @Override
    protected void loadFormViewFail() {
        // Unlike the parent, there is no running-activity check, and confirming goes to
        // jumpToFirst instead of closing.
        String errorInfo = IFWelcome.isOutAppUsing ?
                "网络异常" :
                "网络异常, 您可以开启离线模式 \n继续查看";
        IFUIMessager.operation(this,errorInfo ,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        jumpToFirst();
                    }
                });
    }
    public void showView(){
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null) {
            tag = bundle.getString("front","");
        }
        if (IFComparatorUtils.equals("First",tag)) {
            rotateHelper = new IFRotationHelper(this, 3);
            rotateHelper.applyLastRotation(formUI, 90.0F, 0.0F);
        }
    }
    
    /**
     * 报表加载成功回调函数
     * 
     * @param data
     */
    @Override
    protected void loadFormContentSuccess(JSONObject data) {
        // No caching and no favourites here: every view is built with the favourite flag false,
        // and the landscape phone view gets its last flag true.
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID());
        if (IFContextManager.isPad()) {
           formUI = new IFForm4PadHome(this, jsCx, scope, data, sessionID,false,entryinfoid);
            formUI.getToolbar().hideFilter(!hasParam);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                formUI = new IFForm4PhoneHome(this, jsCx, scope, data, sessionID, false,entryinfoid);
                formUI.getToolbar().hideFilter(!hasParam);
            } else {
                formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, data, sessionID, false, hasParam,true,entryinfoid);
            }
        }
        formUI.setHandler(this);
        formUI.setTitle("首页");
        // The form replaces the whole content view instead of going into the view flipper.
        setContentView(formUI);
        formUI.setId(998);
        // The rotation runs only after the view is set as content, so there is a view to animate.
        showView();
        initFormJS();
    }
    public void backRotation(){
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(getEntryID());
        rotateHelper = new IFRotationHelper(this, 6);
        // With no loaded form, an empty-JSON view of the right type is built so the rotation has
        // something to animate.
        if (formUI == null) {
            if (IFContextManager.isPad()) {
                 formUI = new IFForm4PadHome(this, jsCx, scope, new JSONObject(), sessionID,false,entryinfoid);
                formUI.getToolbar().hideFilter(!hasParam);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    formUI = new IFForm4PhoneHome(this, jsCx, scope, new JSONObject(), sessionID,false,entryinfoid);
                    formUI.getToolbar().hideFilter(!hasParam);
                } else {
                    formUI = new IFForm4PhoneHorizontal(this, jsCx, scope, new JSONObject(), sessionID,false, hasParam,true,entryinfoid);
                }
            }
            formUI.setHandler(this);
            formUI.setTitle("首页");
            setContentView(formUI);
            formUI.setId(998);
        }
        // Rotates from 0 to 90 degrees, the reverse of showView's 90 to 0.
        rotateHelper.applyFirstRotation(formUI, 0.0F, 90.0F);
    }

    @Override
    public void onBackPressed() {
        // A widget's editor open over the home page closes, and the home page stays.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        backRotation();
    }


}
