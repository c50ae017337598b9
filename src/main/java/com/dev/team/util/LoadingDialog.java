/*
 * Shows and hides a single app-wide progress spinner held in static fields. show always hides any
 * existing dialog first, so at most one is referenced. hide dismisses it and clears the reference.
 * A cancel by the user calls whichever LoadingDialogCancelListener is stored when the cancel
 * happens.
 */
package com.dev.team.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

public class LoadingDialog {

    /**
     * Static, so it keeps a reference to the Context it was built with until hide clears the
     * field.
     */
    private static Dialog dialog;
    private static LoadingDialogCancelListener cancelListener;

    /**
     * show overwrites this field, so a listener set before show is replaced. To keep a custom
     * listener, call this after show.
     */
    public static void setLoadingDialogCancelListener(LoadingDialogCancelListener l) {
        cancelListener = l;
    }

    public static Dialog getDialog() {
        return dialog;
    }

    public static boolean isShow() {
        if (dialog == null) {
            return false;
        }

        return dialog.isShowing();
    }

	/*
     * 다이얼로그 실행
	 */
    public static void show(Context context, boolean isCancelable) {
        try {
            // Dismissing the previous dialog here stops an earlier spinner from staying on screen
            // without any reference left to close it.
            if (dialog != null) {
                hide();
            }

            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ProgressBar progressWheel = new ProgressBar(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            dialog.addContentView(progressWheel, params);
            dialog.setCancelable(isCancelable);
            dialog.show();

            // A Context that implements the interface becomes the listener. Any other Context
            // clears it.
            if (context instanceof LoadingDialogCancelListener) {
                cancelListener = (LoadingDialogCancelListener) context;
            } else {
                cancelListener = null;
            }

            // The callback reads the field only when a cancel happens, so a listener set after
            // show is still used. A cancel is only possible when isCancelable was true.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    LogUtil.d("cancelListener = " + cancelListener);

                    if (cancelListener != null) {
                        cancelListener.onLoadingDialogCancel();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("------------------------------------------");
            LogUtil.e(e);
            LogUtil.e("------------------------------------------");
        }

    }

	/*
     * 다이얼로그 종료
	 */
    public static void hide() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            // Cleared even if dismiss throws, so isShow reports false and the next show builds a
            // fresh dialog.
            dialog = null;
        }
    }
}
