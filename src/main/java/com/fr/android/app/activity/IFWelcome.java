package com.fr.android.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFLaunchImageManager;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

/**
 * 欢迎界面：显示启动图，有自动登录的用户时直接登录进入主界面，否则进入服务器界面。
 */
public abstract class IFWelcome extends IFDialogActivity {

    /**
     * True when the app runs inside another app, false for the app itself.
     */
    public static boolean isOutAppUsing = false;

    private IFLoginInfo info;

    /**
     * Login answers: 0 opens the main page (IFLoginInfo does that); any other code goes to the
     * server page with the reason shown.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0 && !isFinishing()) {
                IFUIMessager.errorNorth(IFWelcome.this, IFLoginInfo.getLoginErrorInfo(msg.what));
                toServerPage();
            }
        }
    };

    /**
     * The server page of this device kind.
     */
    protected abstract Class getServerPageClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFContextManager.registerDeviceContext(this);
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig();
        setContentView(createWelcomeView());

        info = IFLoginInfo.getInstance(this);
        if (info != null && info.isAutoLogin()
                && IFStringUtils.isNotEmpty(info.getUsername()) && IFStringUtils.isNotEmpty(info.getPassword())) {
            info.login(this, loginHandler);
        } else {
            toServerPage();
        }
    }

    /**
     * The server's launch image when one was kept, else the app's icon, name and version.
     */
    protected View createWelcomeView() {
        Bitmap launchImage = IFLaunchImageManager.getInstance().getLaunchImage(this);
        if (launchImage != null) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(launchImage);
            return image;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(this);
        icon.setImageResource(IFResourceUtil.getDrawableId(this, IFVersionHelper.getOEMIcon()));
        icon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 96), IFHelper.dip2px(this, 96)));
        root.addView(icon);

        TextView name = new TextView(this);
        name.setText(IFVersionHelper.getOEMAppName());
        name.setTextSize(22);
        name.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        name.setGravity(Gravity.CENTER);
        name.setPadding(0, IFHelper.dip2px(this, 16), 0, IFHelper.dip2px(this, 4));
        root.addView(name);

        TextView version = new TextView(this);
        version.setText(IFVersionHelper.getOEMVersionInfo());
        version.setTextSize(14);
        version.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        version.setGravity(Gravity.CENTER);
        root.addView(version);
        return root;
    }

    /**
     * Opens the server page with the selected server's name and leaves the welcome screen.
     */
    protected void toServerPage() {
        Intent intent = new Intent(this, getServerPageClass());
        if (info != null) {
            intent.putExtra("server", info.getServerName());
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
