/*
 * Contract for toolbars that can hide controls and swap the collect icon.
 */
package com.fr.android.parameter.ui.uitools;

public interface IFToolBar {

    abstract void hideFilter(boolean hide);

    abstract void setCollectIcon(int resid);

    abstract void hideSubmit();

    abstract void hideCollect();
}
