/*
 * Shows and hides one shared, non-cancellable progress dialog held in a static field. Every caller
 * works on that same instance, so each showLoadingDialog needs a matching cancelLoading.
 */
package com.quanero.ccavenue.utility;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context, String message) {
        // A call made while a dialog is showing is ignored, so the first dialog keeps its message
        // and context.
        if (!(progressDialog != null && progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void cancelLoading() {
        // Does nothing if no dialog was ever created or the current one is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
