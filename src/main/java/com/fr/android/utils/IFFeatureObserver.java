package com.fr.android.utils;

/**
 * 特征观察者
 * 各个观察者实现
 */

public interface IFFeatureObserver {

    /**
     * 观察者的观察内容
     */
    IFFeature feature();

}
