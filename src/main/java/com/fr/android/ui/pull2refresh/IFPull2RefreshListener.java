/*
 * Callback run once a pull passes the refresh threshold.
 */
package com.fr.android.ui.pull2refresh;

/**
 * 下拉刷新监听器
 */
public interface IFPull2RefreshListener {
    void doRefresh();
}
