package com.fr.android.app.activity;

/**
 * Pad的欢迎界面
 */
public class IFWelcome4Pad extends IFWelcome {

    @Override
    protected Class getServerPageClass() {
        return IFServerPage4Pad.class;
    }
}
