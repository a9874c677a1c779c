/*
 * Lets callers show and hide a waiting dialog without knowing the activity type.
 */
package com.fr.android.base;

public interface IFDialogListener {
    public void showWaitingDialog();

    public void hideWaitingDialog();
}
