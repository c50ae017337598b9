package com.dev.team.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	// One button that only closes the dialog
	public static void showDialog(Context context, String title, String message, String okLabel) {
		showDialog(context, title, message, okLabel, null, null, null);
	}

	/**
	 * An empty title hides the title bar and a null label hides its button; every button also
	 * dismisses the dialog.
	 */
	public static void showDialog(Context context, String title, String message, String posLabel, DialogInterface.OnClickListener posListener,
			String negLabel, DialogInterface.OnClickListener negListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(posLabel, posListener)
				.setNegativeButton(negLabel, negListener)
				.show();
	}
}
