/*
 * Two callbacks: one receives only text, the other a value together with text.
 */
package com.fr.android.utils;

/**
 * 超链弹出框处理
 */

public interface IFHyperLinkDynamicHandler {

    void doHyperLinkDynamic(String text);

    void doRelatedHyperlink(String value, String text);

}
