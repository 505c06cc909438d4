/*
 * Shows a spinner dialog with an empty title and the app's loading text, and returns it already
 * visible so the caller can dismiss it later.
 */
package com.sollador.androidcommons.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.sollador.nfaas.R;

/**
 * Utilty for creating loading dialogs
 *
 */
public class LoadDialog {
	
	public static AlertDialog make(Context context) {
		return ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
	}
}
