/*
 * Gives list activities the same waiting-dialog handling as the plain dialog activity base, using
 * the platform's managed dialog calls with one fixed id. onCreateDialog builds the dialog on the
 * first show and keeps it in waitingDialog. Clicking the dialog dismisses it, sends a cancel
 * message to the current response handler when one exists, and cancels the HTTP requests for the
 * device context.
 */
package com.fr.android.base;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.view.View;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

public class IFDialogListActivity extends ListActivity implements IFDialogListener {
    private IFIOSWaitingDialog waitingDialog;
    private static final int WAIT_DIALOG = 1;

    public void showWaitingDialog() {
        try {
            // Any failure inside showDialog is only logged, and the caller carries on without a
            // dialog.
            showDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in showDialog");
        }
    }

    public void hideWaitingDialog() {
        try {
            // Hiding a dialog that was never shown makes dismissDialog throw; here that only
            // produces a log line.
            dismissDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in dismissDialog");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every id gets the waiting dialog, since WAIT_DIALOG is the only id passed to showDialog.
        return createWaitingDialog();
    }

    /**
     * 等待对话框，点击时取消当前请求
     */
    private Dialog createWaitingDialog() {
        waitingDialog = IFIOSWaitingDialog.createDialog(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is assigned by createDialog's return before any click can
                        // arrive, so this check only guards the case where creation produced no
                        // dialog.
                        if (null != waitingDialog) {
                            waitingDialog.dismiss();
                            if (IFContextManager.getResponseHandler() != null) {
                                IFContextManager.getResponseHandler().sendCancelMessage();
                            }
                            HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                        }
                    }
                });
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        return waitingDialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
