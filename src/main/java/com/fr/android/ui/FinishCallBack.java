/*
 * Like Callback, but its failure carries the server's body and the cause.
 */
package com.fr.android.ui;

/**
 * A request's result, or its failure with the body the server sent and the cause.
 */
public interface FinishCallBack<T> {

    void load(T data);

    void loadFail(String body, Throwable throwable);
}
