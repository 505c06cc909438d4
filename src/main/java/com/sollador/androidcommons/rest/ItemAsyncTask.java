package com.sollador.androidcommons.rest;

import android.content.Context;

import com.sollador.nfaas.R;

/**
 * Extends BaseAsyncTask with an item produced by the task.  Requires a network connection
 * before running, and displays an error dialog if no item was set or the item is false.
 *
 * @param <T> The type of the item produced by the task.
 */
public abstract class ItemAsyncTask<T> extends BaseAsyncTask {
    private T item;

    @Override
    protected void onPreExecute() {
        // Offline, the task is cancelled before the loading dialog or doInBackground runs, and the
        // error dialog shows the reason.
        if(!ConnHelper.isOnline(getContext())){
            setException(new IllegalStateException(getContext().getResources().getString(R.string.notConnected)));
            cancel(true);
            showErrorMessage();
            return;
        }
        super.onPreExecute();
    }

    protected ItemAsyncTask(Context context){
        super(context);
    }

    protected ItemAsyncTask(Context context, boolean showLoadingAnimation){
        super(context, showLoadingAnimation);
    }

    protected T getItem(){
        return this.item;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);

        // A null item, or a Boolean item equal to false, counts as failure. super runs first so
        // the loading dialog is gone before the error dialog appears.
        if(this.item == null || this.item instanceof Boolean && !((Boolean) item)){
            showErrorMessage();
        }
    }

    protected void setItem(T item){
        this.item = item;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        return null;
    }
}
