package com.sollador.androidcommons.rest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.sollador.androidcommons.dialog.LoadDialog;
import com.sollador.androidcommons.exception.InvalidServerResponseException;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

/**
 * Extends AsyncTask to perform common features like displaying the load dialog and Exception handling.
 * The load dialog is displayed while the background method is running and an alert dialog can be
 * displayed if an exception occurs on the background thread.
 */
public abstract class BaseAsyncTask extends AsyncTask<Void,Void,Object> {

    private String customErrorMessage;
    private Throwable exception;
    private AlertDialog alertDialog;
    private final boolean showLoadingAnimation;
    private final Context context;

    protected void setCustomErrorMessage(String message){
        this.customErrorMessage = message;
    }

    /**
     * Package-private, and always shows the loading dialog.
     */
    BaseAsyncTask(Context context){
        this.showLoadingAnimation = true;
        this.context = context;
    }

    protected BaseAsyncTask(Context context, boolean showLoadingAnimation){
        this.showLoadingAnimation = showLoadingAnimation;
        this.context = context;
    }

    protected Context getContext(){
        return context;
    }

    Throwable getException() {
        return exception;
    }

    @Override
    protected void onPostExecute(Object object) {
        if (showLoadingAnimation && alertDialog != null) {
            // The dialog is null when onPreExecute could not create it. The reference is cleared
            // so the finished task does not hold the dialog.
            alertDialog.cancel();
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.onPostExecute(object);
    }

    @Override
    protected void onPreExecute() {
        if (showLoadingAnimation) {
            try {
                // A failure to create the loading dialog is ignored, and the task still runs.
                alertDialog = LoadDialog.make(context);
            } catch (Exception ex) {
            }
        }
        super.onPreExecute();
    }

    protected void setException(Throwable throwable){
        exception = throwable;
    }

    /**
     * Creates the AlertDialog and shows it.
     */
    void showErrorMessage(){
        try {
            String message = context.getResources().getString(R.string.failed_load);

            // Precedence: a server response error always wins, then the custom message, then the
            // exception's own message. failed_load is shown only when there is neither an
            // exception nor a custom message.
            if(customErrorMessage != null){
                message = customErrorMessage;
            }


            if (getException() != null) {
                if(getException() instanceof InvalidServerResponseException) {
                    InvalidServerResponseException ex = (InvalidServerResponseException) getException();
                    // The reason and code are appended to the localized text, for example a reason
                    // of "Not Found" with code 404 ends in "Not Found (404)".
                    message = context.getResources().getString(R.string.invalid_server_response) + ex.getReason() + " (" + ex.getCode() + ")";
                } else if (customErrorMessage == null) {
                    message = getException().getMessage();
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(context.getResources().getString(R.string.async_task_error));

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog exceptionDialog = builder.create();
            exceptionDialog.show();
        } catch(Exception ex){
            Logger.e("", "", ex);
        }
    }
}
