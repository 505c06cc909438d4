/*
 * Builds alert dialogs with a title, message and one OK button. showOkDialog creates and shows its
 * dialog in one step and logs any exception instead of throwing it. createOkDialogWithListener
 * returns a dialog that is not yet shown, whose OK button runs the caller's listener.
 */
package com.sollador.androidcommons.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

public class BasicDialog {

	public static void showOkDialog(Context context, String title, String message)
	{
		try {
			createOkDialog(context, title, message).show();
		} catch (Exception e) {
			Logger.e("","",e);
		}
	}
		
	private static AlertDialog createOkDialog(Context c, String title,String message)
	{		
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(message).setTitle(title);
		// The default OK handler only dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
		           public void onClick(DialogInterface dialog, int id) {
		               // User clicked OK button
		        	   dialog.dismiss();
		           }
		});

		return builder.create();
	}

	public static AlertDialog createOkDialogWithListener(Context c, String title,String message, final DialogInterface.OnClickListener onClickListener)
	{		
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(message).setTitle(title);
		// Uses the app's own ok string rather than the platform one; the caller must call show()
		// on the result.
		builder.setPositiveButton(R.string.ok, onClickListener);

		return builder.create();
	}


}
