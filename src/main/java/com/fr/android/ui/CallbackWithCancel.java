/*
 * Adds a third outcome, loadCancel, to the two of Callback.
 */
package com.fr.android.ui;

/**
 * A Callback that is also told when the user cancels the request from the waiting dialog.
 */
public interface CallbackWithCancel<T> extends Callback<T> {

    void loadCancel();
}
