/*
 * Keeps one shared progress dialog: initProgress replaces any dialog already showing with a new
 * one, and hindProgress dismisses it.
 */
package com.valdanix.maps.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class ProgressDialogUtil {

	static ProgressDialog mDialog;

	public static void initProgress(Activity ctx, String msg) {
		try {
			// The earlier dialog is dismissed first, so at most one is shown; any exception during
			// setup is ignored.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			mDialog = new ProgressDialog(ctx);
			mDialog.setCanceledOnTouchOutside(false);
			// Back can cancel it, but taps outside cannot.
			mDialog.setCancelable(true);
			mDialog.setMessage(msg);
			mDialog.show();

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					onProgressDissmiss();
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * 操作progress dialog消失时的回调
	 */
	public static void onProgressDissmiss() {

	}

	public static void hindProgress() {
		if (mDialog != null) {
			mDialog.dismiss();
		}

	}

}
