/*
 * Refreshes the local database on the splash screen before the main screen opens. onPreExecute
 * shows a progress dialog. When a new database is flagged, doInBackground downloads the database
 * file and the listed location images into the cache directory, has DatabaseHelper create the
 * database and records the new date in default preferences. onPostExecute closes the dialog and
 * starts the main activity by its action. The date is stored last, so any failure before it leaves
 * the old date in place.
 */
package com.sollador.nfaas.sync;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.sollador.androidcommons.activity.SplashScreenActivity;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DownloadDatabaseAsyncTask
 * 
 * This task is responsible for downloading the database and any related files if there
 * are any updates.
 * 
 * 
 */
public class DownloadDatabaseAsyncTask extends AsyncTask<Object, Integer, Object> {

    private ProgressDialog downloadProgressDialog;
    private boolean newDatabase;
    /**
     * Saved under CURRENT_DATABASE_DATE only after the database has been created.
     */
    private String newDatabaseDate;
    private SplashScreenActivity context;

    public DownloadDatabaseAsyncTask(SplashScreenActivity context, boolean newDatabase, String newDatabaseDate) {
        this.context = context;
        this.newDatabase = newDatabase;
        this.newDatabaseDate = newDatabaseDate;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        downloadProgressDialog = ProgressDialog.show(context, "Downloading Data", "Please wait...", false);
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            DatabaseHelper helper = new DatabaseHelper(context, context.getString(R.string.database));
            // When false, nothing is downloaded and the task only goes on to open the main screen.
            if (newDatabase) {
                try {
                    downloadDatabase();
                    downloadImages();
                } catch (Exception e) {
                    // The database is not replaced and the date not stored, so the next start
                    // downloads again.
                    Logger.e("", "", e);
                    return null;
                }
                // Runs after the downloads so the database is built from the file just stored; a
                // failure here is caught by the outer handler, and the date is then not stored.
                helper.createDatabase(true);
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("CURRENT_DATABASE_DATE", newDatabaseDate).apply();
            }
        } catch (Throwable t) {
            Logger.e("", "", t);
        }
        return null;
    }

    private void downloadDatabase() throws Exception {
        downloadFile(context.getString(R.string.serviceURL) + "/database/" + context.getString(R.string.database), "", context.getString(R.string.database));
    }

    /**
     * Saves the body at fileURL as fileName under the cache directory's subDirectory, overwriting
     * any existing file of that name.
     */
    private void downloadFile(String fileURL, String subDirectory, String fileName) throws Exception {
        URL url = new URL(fileURL);
        File directory = new File(context.getCacheDir() + "/" + subDirectory);
        File file = new File(directory, fileName);
        String directoryPath = directory.getCanonicalPath();
        // The trailing separator stops a sibling such as location_images2 from passing as inside
        // location_images.
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        // A name like "../x" resolves outside the directory and is rejected before any connection
        // is opened.
        if (!file.getCanonicalPath().startsWith(directoryPath)) {
            throw new IOException("File name resolves outside of directory: " + fileName);
        }
        URLConnection urlConnection = url.openConnection();
        try (InputStream inputStream = urlConnection.getInputStream();
             FileOutputStream fileOutput = new FileOutputStream(file)) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream; the try block
            // closes both streams.
            while ((bufferLength = bufferedInputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.flush();
        }
    }

    /*
     * Downloads the location images listed by the service into the cache
     * directory.
     */
    private void downloadImages() {
        // Any failure stops the remaining images and is only logged, so doInBackground still goes
        // on to install the database.
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(new URL(context.getString(R.string.serviceURL) + "/checkDate").openStream());
            NodeList nodeList = doc.getElementsByTagName("item");
            // mkdir creates only this one level, on top of the existing cache directory.
            new File(context.getCacheDir() + "/location_images/").mkdir();
            for (int x = 0; x < nodeList.getLength(); x++) {
                Node node = nodeList.item(x);
                String fileName = node.getAttributes().getNamedItem("filename").getNodeValue();
                String fileURLNode = node.getAttributes().getNamedItem("url").getNodeValue();
                // Entries ending in "db" are skipped; the database file itself is fetched by
                // downloadDatabase.
                if (!fileName.endsWith("db")) {
                    Logger.d("Data Download", "Downloading file:" + fileName);
                    downloadFile(fileURLNode, "location_images/", fileName);
                    publishProgress(x + 1);
                }
            }
        } catch (Exception e) {
            Logger.e("", "", e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Skips the dialog and the navigation when the splash activity is already closing.
        if (!context.isFinishing()) {
            if (downloadProgressDialog != null) {
                downloadProgressDialog.dismiss();
            }
            // Started even when the download failed, so the app continues with the data it already
            // has.
            context.startActivity(new Intent("com.sollador.nfaas.intent.action.MAIN"));
        }
    }
}
