/*
 * The two outcomes of a request: load with its data, or loadFail.
 */
package com.fr.android.ui;

/**
 * What a request hands its result to.
 */
public interface Callback<T> {

    void load(T data);

    void loadFail();
}
