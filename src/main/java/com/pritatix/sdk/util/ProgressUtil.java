/*
 * Tracks one non-cancelable progress dialog; showTip dismisses the tracked one before showing the
 * next.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressUtil {
    private static ProgressDialog mDialog;

    public static void showTip(Activity activity, String msg) {
        dismiss();
        mDialog = new ProgressDialog(activity);
        mDialog.setCancelable(false);
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public static void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so a second dismiss
            // does nothing.
            mDialog = null;
        }
    }
}
