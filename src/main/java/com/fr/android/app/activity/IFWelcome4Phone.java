package com.fr.android.app.activity;

/**
 * 手机的欢迎界面
 */
public class IFWelcome4Phone extends IFWelcome {

    @Override
    protected Class getServerPageClass() {
        return IFServerPage.class;
    }
}
