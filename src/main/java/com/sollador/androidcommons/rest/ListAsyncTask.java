/*
 * Base for background fetches that produce a list. A subclass stores its rows with
 * setRetrievedRows, then copies them into a target list, such as an adapter's, with updateRows.
 */
package com.sollador.androidcommons.rest;

import android.content.Context;

import com.sollador.nfaas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseAsyncTask with the rows produced by the task.  Requires a network connection
 * before running, and displays an error dialog if the task failed.
 *
 * @param <T> The type of the rows produced by the task.
 */
public abstract class ListAsyncTask<T> extends BaseAsyncTask {
    /**
     * Starts empty, so getRetrievedRows returns a list even before any set.
     */
    private List<T> retrievedRows = new ArrayList<T>();

    protected ListAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        if(!ConnHelper.isOnline(getContext())){
            // AsyncTask.execute runs onPreExecute on the calling thread, so this exception reaches
            // whoever called execute, and the task never starts.
            throw new IllegalStateException(getContext().getResources().getString(R.string.notConnected));
        }
        super.onPreExecute();
    }

    /**
     * Never null: a failed or empty fetch gives an empty list.
     */
    protected List<T> getRetrievedRows() {
        return retrievedRows;
    }

    protected void setRetrievedRows(List<T> rows) {
        this.retrievedRows = rows == null ? new ArrayList<T>() : rows;
    }

    /**
     * Replaces the content of the given list, such as an adapter's, with the retrieved rows.
     */
    protected void updateRows(List<T> rows) {
        // Clearing first makes the target equal to the retrieved rows. Passing retrievedRows
        // itself would leave it empty.
        rows.clear();
        rows.addAll(retrievedRows);
    }

    @Override
    protected void onPostExecute(Object object) {
        // The superclass's handling runs first; the error dialog appears only when BaseAsyncTask
        // recorded an exception.
        super.onPostExecute(object);
        if (getException() != null) {
            showErrorMessage();
        }
    }
}
