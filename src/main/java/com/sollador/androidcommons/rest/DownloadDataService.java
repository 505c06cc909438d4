/*
 * Downloads the files listed by the server into the app's cache directory and then builds the
 * local database from them, reporting progress and the result to one listener. A start command
 * records whether a new database is wanted and its date, then posts a message to a private handler
 * thread. That thread parses the item list and hands each item to an RxJava IO worker. The shared
 * mDataDownloading flag is both the running state and the cancel signal: a failed item clears it,
 * which stops the other workers' read loops and turns completion into an error. A stored
 * CURRENT_DATABASE_DATE decides whether only the database file is fetched.
 */
package com.sollador.androidcommons.rest;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The DownloadDataService provides a mechanism for data to be downloaded asynchronously.  See
 * the DownloadDataServiceListener listener for provided callback methods and how to interact with the
 * service.
 */
public class DownloadDataService extends Service {
    private static final String TAG = "downloadService";
    private static final int MSG_DOWNLOAD_DATA = 127;
    public static final String EXTRA_NEW_DATABASE = "com.sollador.androidcommons.rest.DownloadDataService.EXTRA_NEW_DATABASE";
    public static final String EXTRA_DATABASE_DATE = "com.sollador.androidcommons.rest.DownloadDataService.EXTRA_DATABASE_DATE";
    /**
     * True when an earlier completed download stored a database date; image files are then
     * skipped, and progress is a byte percentage of the database file instead of a file count.
     */
    private boolean mDatabaseDownloadOnly;

    /**
     * Callbacks are invoked on the handler thread or on RxJava IO threads, and the service does
     * not post them to the main thread, so a listener that updates views must switch threads
     * itself.
     */
    public interface DownloadDataServiceListener {
        void onDownloadDataComplete();
        void onDownloadError(String message);
        void onProgressUpdate(int currentCount);
        void onMaxChanged(int maxCount);
    }

    /**
     * Kept alongside the callbacks so a client that binds mid-download can read the current
     * maximum and position through the getters.
     */
    private int mMaxProgress;
    private int mCurrentProgress;
    /**
     * Volatile because IO workers read it inside their read loops while other workers and the
     * handler thread write it.
     */
    private volatile boolean mDataDownloading;
    private DownloadDataServiceListener mListener;
    /**
     * Set from the start intent before the message is posted, so downloadData on the handler
     * thread sees the values of the latest start command.
     */
    private boolean newDatabase;
    private String newDatabaseDate;

    // Binder given to clients
    private final IBinder mBinder = new DownloadDataServiceBinder();
    private final Handler mHandler;

    /**
     * getLooper blocks until the started thread has prepared its looper, so the handler is bound
     * to that thread and every downloadData call runs off the main thread.
     */
    public DownloadDataService() {
        HandlerThread ht = new HandlerThread("DownloadDataService");
        ht.start();
        Looper looper = ht.getLooper();
        mHandler = new DownloadDataServiceHandler(looper, this);
    }

    @Override
    public void onDestroy() {
        // Ends the handler thread, and a message still queued is dropped; downloads already handed
        // to RxJava keep running.
        mHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so nothing is scheduled.
        if(intent == null){
            return START_NOT_STICKY;
        }

        this.newDatabase = intent.getBooleanExtra(EXTRA_NEW_DATABASE, false);
        this.newDatabaseDate = intent.getStringExtra(EXTRA_DATABASE_DATE);
        
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_DATA);
        return START_NOT_STICKY;
    }

    public void setListener(DownloadDataServiceListener listener){
        this.mListener = listener;
    }

    public int getMaxProgress(){
        return this.mMaxProgress;
    }

    public int getCurrentProgress(){
        return this.mCurrentProgress;
    }

    public synchronized boolean isDataDownloading(){
        return this.mDataDownloading;
    }

    private void downloadData() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: with no stored date, ten items give a maximum of 10 and every file is fetched;
        // once a date is stored, the maximum is 100 and only names ending in "db" are fetched.
        mDatabaseDownloadOnly = preferences.getString("CURRENT_DATABASE_DATE", null) != null;
        final DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Without the new-database extra, nothing is downloaded and the flag is left unchanged.
        if(newDatabase) {
            setDataDownloading(true);
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Do not expand entity references from the downloaded document.
                documentBuilderFactory.setExpandEntityReferences(false);
                // The checkDate response must hold item elements with filename and url attributes;
                // a missing attribute makes getNodeValue fail below, which is reported through the
                // generic catch.
                org.w3c.dom.Document dom = documentBuilderFactory.newDocumentBuilder().parse(new URL(getString(R.string.serviceURL) + "/checkDate").openStream());
                NodeList nl = dom.getElementsByTagName("item");

                File cacheDir = getCacheDir();
                // The images folder must exist before FileOutputStream opens files in it; mkdir
                // just returns false if it is already there.
                new File(cacheDir + "/location_images/").mkdir();
                mMaxProgress = mDatabaseDownloadOnly ? 100 : nl.getLength();
                if(mListener != null){
                    mListener.onMaxChanged(mMaxProgress);
                }
                final List<DownloadItem> downloadItems = new ArrayList<>(nl.getLength());
                for (int s = 0; s < nl.getLength(); s++) {
                    Node node = nl.item(s);
                    String fileName = node.getAttributes().getNamedItem("filename").getNodeValue();
                    String url = node.getAttributes().getNamedItem("url").getNodeValue();
                    downloadItems.add(new DownloadItem(fileName, url));
                }

                // Download the data
                final AtomicInteger progressCount = new AtomicInteger(0);
                // flatMap subscribes each inner observable on Schedulers.io, so items download in
                // parallel and all update progressCount, which is why the count is an
                // AtomicInteger.
                Observable.from(downloadItems).flatMap(new Func1<DownloadItem, Observable<?>>() {
                    @Override
                    public Observable<?> call(DownloadItem item) {
                        return Observable.just(item).doOnNext(new Action1<DownloadItem>() {
                            @Override
                            public void call(DownloadItem downloadItem) {
                                try {
                                    Logger.d(TAG, "Starting download: " + downloadItem.fileName);
                                    // Items that start after another item has failed skip their
                                    // download, so one failure ends the whole batch quickly.
                                    if(isDataDownloading()){
                                        downloadItem(downloadItem.getFileName(), downloadItem.getPath(), progressCount);
                                    }
                                } catch (Throwable t){
                                    Logger.e(TAG, "Download item " + downloadItem.getFileName() + " (" + downloadItem.getPath() + ")  Failed", t);
                                    // Clearing the flag is how an item's failure reaches
                                    // doOnCompleted, because the exception itself is swallowed
                                    // here.
                                    setDataDownloading(false);
                                }
                            }
                        }).retry(1).subscribeOn(Schedulers.io());
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs once after every item has finished, on whichever IO thread finished
                        // last.
                        if(!isDataDownloading()){
                            setErrorState();
                            // Download was stopped.  Do not continue.
                        } else {
                            boolean isSuccess = true;
                            Logger.d(TAG, "download completed.");
                            SharedPreferences.Editor editor = preferences.edit();
                            // The date is written before the database is built; if building fails,
                            // setErrorState removes it again, so the next run downloads
                            // everything.
                            editor.putString("CURRENT_DATABASE_DATE", newDatabaseDate);
                            editor.apply();
                            try{
                                databaseHelper.createDatabase(true);
                            } catch(Throwable t){
                                Logger.e(TAG, "Cannot create database.", t);
                                isSuccess = false;
                                setErrorState();
                            }

                            if(isSuccess && mListener != null) {
                                mListener.onDownloadDataComplete();
                            }
                        }
                        // Cleared in both branches so that isDataDownloading reports false once
                        // the listener has been told the result.
                        setDataDownloading(false);
                    }

                    private void setErrorState(){
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("CURRENT_DATABASE_DATE");
                        editor.apply();
                        if(mListener != null){
                            mListener.onDownloadError("Download failed.");
                        }
                    }
                }).subscribe();
            } catch (IOException ex){
                // Covers an unreachable service or a failed read of the item list; nothing has
                // been subscribed yet, so the flag is reset here.
                Logger.d(TAG, ex.getMessage());
                setDataDownloading(false);
                if(mListener != null) {
                    mListener.onDownloadError("Error downloading data.  Please restart the application and try again.");
                }
            } catch(Throwable ex){
                Logger.e(TAG, "", ex);
                setDataDownloading(false);
                if(mListener != null) {
                    mListener.onDownloadError("Error downloading data.  Please restart the application and try again.");
                }
            }
        }
     }

    public synchronized void setDataDownloading(boolean downloading){
        this.mDataDownloading = downloading;
    }

    private void downloadItem(String fileName, String url, AtomicInteger progressCount) throws Exception{
        // Image files are fetched only in full mode; in database-only mode, a name not ending in
        // "db" matches neither branch and is skipped without progress.
        if(!fileName.endsWith("db") && !mDatabaseDownloadOnly) {
            Logger.d(TAG, "Downloading file:" + fileName);
            downloadFile(url, "location_images/", fileName);
            // incrementAndGet reports the count with this file, so the last finished file
            // publishes the maximum.
            publishProgress(progressCount.incrementAndGet());

        } else if(fileName.endsWith("db")){
            // In database-only mode, progress comes from the byte percentage inside downloadFile
            // rather than from the count.
            downloadDatabase(url);
            if(!mDatabaseDownloadOnly) {
                publishProgress(progressCount.incrementAndGet());
            }
        }
    }

    private void downloadDatabase(String urlString) throws Exception {
        // The database always lands directly in the cache directory under the name from
        // R.string.database, whatever the server calls the file.
        downloadFile(urlString, "", getString(R.string.database));
    }

    private void downloadFile(String urlString, String folderName, String fileName) throws Exception {
        URL url = new URL(urlString);
        File baseDir = new File(getCacheDir() + "/" + folderName);
        File outputFile = new File(baseDir, fileName);
        // Example: a fileName of "../x" resolves outside cacheDir/location_images, so its
        // canonical path lacks the base prefix, and the item fails with IOException before any
        // connection is opened.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if(!outputFile.getCanonicalPath().startsWith(basePath)){
            throw new IOException("Invalid file name: " + fileName);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(false);
        int contentLength = 0;
        int totalBytes = 0;
        int bytesRead = 0;
        try (InputStream inputStream = conn.getInputStream();
             FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];

            List<String> totalBytesList = conn.getHeaderFields().get("content-length");
            if(totalBytesList != null && !totalBytesList.isEmpty()) {
                String contentLengthString = totalBytesList.get(0);
                try{
                    // A missing or non-numeric length leaves contentLength at 0, which turns off
                    // percentage progress for this file.
                    contentLength = contentLengthString != null ? Integer.parseInt(contentLengthString) : 0;
                } catch(NumberFormatException ex){
                    contentLength = 0;
                }
            }

            // Stop when the download is cancelled or no more bytes are read.
            while(mDataDownloading && (bytesRead = (bufferedInputStream.read(buffer))) > 0) {
                fileOutputStream.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
                if(mDatabaseDownloadOnly && mDataDownloading && contentLength > 0){
                    // Publish progress if:
                    // - downloading the database
                    // - Downloading is still active
                    // - contentLength is available.
                    int percentComplete = (int) ((totalBytes * 100L)  / contentLength);
                    // The multiplication is done in long so that files over about 21 MB do not
                    // overflow int; for example, 512 of 2048 bytes gives 25.
                    publishProgress(percentComplete);
                }
            }

            fileOutputStream.close();
            bufferedInputStream.close();
        } catch(InterruptedIOException ioEx){
            Logger.w(TAG, ioEx.getMessage());
            // The download was interrupted or timed out, so the file is incomplete: stop the
            // download, which deletes it below and reports the error.
            setDataDownloading(false);
        }

        // The flag is also cleared by failures in other items, so whenever it is clear at this
        // point, this file is deleted even if its own bytes all arrived.
        if(!mDataDownloading){
            // Delete the partially-downloaded file.
            outputFile.delete();
        }
    }

    /**
     * Called from several IO threads at once; mCurrentProgress holds whichever value was written
     * last.
     */
    private void publishProgress(int currentProgress){
        this.mCurrentProgress = currentProgress;
        if(mListener != null){
            mListener.onProgressUpdate(currentProgress);
        }
    }

    /**
     * Used for binding with DownloadDataService.
     */
    public class DownloadDataServiceBinder extends Binder {
        public DownloadDataService getService() {
            // Return this instance of DownloadDataService so clients can call public methods
            return DownloadDataService.this;
        }
    }

    /**
     * Holds the service weakly so that a queued message does not keep a destroyed service alive;
     * if the service has been collected, the message is ignored.
     */
    private static class DownloadDataServiceHandler extends Handler {
        final WeakReference<DownloadDataService> serviceReference;

        DownloadDataServiceHandler(Looper looper, DownloadDataService service){
            super(looper);
            this.serviceReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_DOWNLOAD_DATA) {
                DownloadDataService downloadDataService = serviceReference.get();
                if(downloadDataService != null){
                    downloadDataService.downloadData();
                }
            }
        }
    }

    private static class DownloadItem {
        private final String fileName;
        private final String path;

        DownloadItem(String fileName, String path){
            this.fileName = fileName;
            this.path = path;
        }

        String getFileName(){
            return this.fileName;
        }

        String getPath(){
            return this.path;
        }
    }
}
