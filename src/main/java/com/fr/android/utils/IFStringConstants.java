/*
 * Holds fixed Chinese user-facing messages: no parameter view, favourite add failed, favourite add
 * succeeded, and remove favourite.
 */
package com.fr.android.utils;

public class IFStringConstants {
    public final static String NO_PARAMETER = "没有参数界面";
    public final static String COLLECT_FAIL = "收藏失败";
    public final static String COLLECT_SUCCEED = "收藏成功";
    public final static String CANCEL_COLLECT = "取消收藏";

}
