/*
 * Listener for the account check task (accountCheckTask) that PayWayByAccountAct$6 starts for pay
 * way 1. Before the task runs, it shows the loading dialog stored on the outer activity and
 * attaches a cancel hook. Afterwards it either opens a code confirmation screen, goes straight on
 * to payment, or shows a warning. The loading dialog and both task fields live on the outer
 * activity and are shared with PayWayByAccountAct$5 and PayWayByAccountAct$8.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.MemberIfExceptionResult;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.LoadingDialog;

final class PayWayByAccountAct$4 implements TaskListener {

	final PayWayByAccountAct activity;

	PayWayByAccountAct$4(PayWayByAccountAct activity) {
		this.activity = activity;
	}

	@Override
    public final void onPreExecute() {
        // No dialog is shown once the activity is finishing, so it cannot outlive the screen.
        if (!this.activity.isFinishing()) {
            if (this.activity.loadingDialog == null) {
                this.activity.loadingDialog = new LoadingDialog(this.activity.activity);
            }
            this.activity.loadingDialog.setCanceledOnTouchOutside(false);
            this.activity.loadingDialog.setCancelable(true);
            // Touch-outside is off but cancelling is on, so the back key cancels the dialog; that
            // runs PayWayByAccountAct$8, which cancels the check and pay tasks.
            this.activity.loadingDialog.setOnCancelListener(new PayWayByAccountAct$8(this.activity));
            // The dialog object is reused across tasks, so a still-visible instance is dismissed
            // before show() is called again.
            if (this.activity.loadingDialog.isShowing()) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.loadingDialog.show();
            this.activity.loadingDialog.setMessage(this.activity.activity.getString(R.string.sending_msg));
        }
    }

	@Override
    public final void onPostExecute(final Object obj) {
        final MemberIfExceptionResult result = (MemberIfExceptionResult) obj;

        // A cancelled task only removes the dialog and ignores the result, so no navigation
        // follows a user cancel.
        if (this.activity.accountCheckTask.isCancelled()) {
            if (!this.activity.isFinishing()) {
                this.activity.dismissProgressDialog();
            }
            return;
        }

        boolean success = false;
        // Default text, kept only for a null result; a result code other than "00" replaces it
        // with the result's reason.
        String warm = this.activity.getString(R.string.str_operation_failed);
        if (result != null) {
            if ("00".equals(result.result)) {
                success = true;
                // Flag "1" drops the dialog and opens CodeConfirmAct with request code 1002; any
                // other flag calls startPay with the dialog still showing.
                if ("1".equals(result.flag)) {
                    this.activity.dismissProgressDialog();
                    Intent intent = new Intent(
                            this.activity.activity, CodeConfirmAct.class);
                    this.activity.startActivityForResult(
                            intent, 1002);
                } else {
                    this.activity.startPay();
                }
            } else {
                warm = result.reason;
            }
        }

        // A null result or a failure code removes the dialog and shows a prompt holding the
        // warning text.
        if (!success) {
            this.activity.dismissProgressDialog();
            CommonUtils
                    .showDialog(
                            this.activity,
                            this.activity.getString(R.string.warm_prompt),
                            warm,
                            this.activity.getString(R.string.confirm),
                            false,
                            null,
                            null);
        }
    }

}
