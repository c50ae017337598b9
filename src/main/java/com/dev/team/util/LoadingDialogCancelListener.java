/*
 * Callback that LoadingDialog calls when its spinner is cancelled.
 */
package com.dev.team.util;

public interface LoadingDialogCancelListener {

    void onLoadingDialogCancel();

}
