/*
 * Gives activities a single managed waiting dialog that is shown and hidden through the platform's
 * showDialog and dismissDialog calls, always using the fixed id WAIT_DIALOG. The first show makes
 * the platform call onCreateDialog, which builds the dialog and stores it in waitingDialog. A
 * click on that dialog closes it and also cancels the current response handling and the HTTP
 * requests.
 */
package com.fr.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

public class IFDialogActivity extends Activity implements IFDialogListener{
    private IFIOSWaitingDialog waitingDialog;
    private static final int WAIT_DIALOG = 1;

    public void showWaitingDialog() {
        try {
            // Errors from the platform call are logged and swallowed, so a caller never receives
            // an exception from showing the dialog.
            showDialog(WAIT_DIALOG);
        } catch (Exception e) {
            IFLogger.error("Error in showDialog");
        }
    }

    public void hideWaitingDialog() {
        try{
            // dismissDialog throws when this id was never shown; that case ends as a log entry, so
            // hiding before showing, or hiding twice, does not propagate an error.
            dismissDialog(WAIT_DIALOG);
        }catch (Exception e){
            IFLogger.error("Error in dismissDialog");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored because the waiting dialog is the only dialog this activity creates.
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
                        if (null != waitingDialog) {
                            waitingDialog.dismiss();
                            if(IFContextManager.getResponseHandler() != null){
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
