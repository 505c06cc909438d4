package com.sollador.androidcommons.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sollador.androidcommons.exception.InvalidServerResponseException;
import com.sollador.androidcommons.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Connection helper methods.  This class takes care of the dirty work for performing the GET and POST
 * operations.
 */
public class ConnHelper {
    /**
     * Built on first use by getClient and shared by every request afterwards.
     */
    private static OkHttpClient client;
    private static final int CONN_TIMEOUT_SECONDS  = 20;
    private static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");

    public static boolean isOnline(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting also counts as online.
        if(netInfo != null && netInfo.isConnectedOrConnecting()){
            return true;
        }

        return false;
    }

    /**
     * Returns the data specified by the path through an OkHttp POST operation.
     * @param url the web service URL to access.
     * @param xml the XML that should be written to the request body.
     * @return the text response from the server.
     * @throws InvalidServerResponseException if the network request is unsuccessful.
     * @throws RuntimeException if anything else goes wrong.  Check the cause.
     */
    public static String post(String url, String xml){
        try {
            RequestBody body = RequestBody.create(XML, xml);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            OkHttpClient client = getClient();
            Response response = client.newCall(request).execute();
            Logger.w("", "Response Code:" + response.code());
            if (!response.isSuccessful()) {
                // Any non-2xx status becomes InvalidServerResponseException carrying the code and
                // message. post rethrows it unchanged and wraps every other failure in a
                // RuntimeException.
                response.close();
                throw new InvalidServerResponseException(response.code(), response.message());
            }

            // string() reads the whole body into memory and closes it.
            return response.body().string();
        } catch(InvalidServerResponseException ex){
            Logger.e("", "Unable to download data for " + url, ex);
            throw ex;
        } catch(Throwable t){
            throw new RuntimeException(t);
        }
    }

    /**
     * Returns the data specified by the path through an OkHttp GET operation.
     * @param url the web service URL to access.
     * @return the text response from the server.
     * @throws RuntimeException if anything goes wrong.  Check the cause.
     */
    public static String get(String url){
        // Unlike post, this wraps InvalidServerResponseException in a RuntimeException too, so
        // callers must inspect getCause() to find the status code.
        try { return getResponse(url).string(); } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets the data to download through a GET request and returns its input stream.
     * Note: it is important to close this stream when the method is done consuming
     * its data.
     * @param url the web service URL to access.
     * @return an InputStream for consuming data from the server.
     * @throws RuntimeException if anything goes wrong.  Check the cause.
     */
    public static InputStream getWithStream(String url){
        try { return getResponse(url).byteStream(); } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates the GET request and retrieves the data.
     * @param url the web service URL to access.
     * @return OkHttp ResponseBody.
     * @throws InvalidServerResponseException if the network request is unsuccessful.
     * @throws RuntimeException if anything else goes wrong.  Check the cause.
     */
    private static ResponseBody getResponse(String url){
        try{
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Response response = getClient().newCall(request).execute();
            Logger.w("", "Response Code:" + response.code());
            if (!response.isSuccessful()) {
                response.close();
                throw new InvalidServerResponseException(response.code(), response.message());
            }

            // Returned unread and open. The caller's string() or stream consumption is what
            // releases the connection.
            return response.body();
        } catch(InvalidServerResponseException ex){
            Logger.e("", "Unable to download data for " + url, ex);
            throw ex;
        } catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    public static OkHttpClient getClient(){
        if(client != null){
            return client;
        }

        List<ConnectionSpec> connectionSpecs = new ArrayList<>();
        // Only MODERN_TLS is allowed and cleartext is not listed, so plain http URLs are refused
        // by the client.
        connectionSpecs.add(ConnectionSpec.MODERN_TLS);
        // Keeps at most 3 idle connections and evicts each one after 2 seconds idle.
        ConnectionPool connectionPool =
                new ConnectionPool(3, 2, TimeUnit.SECONDS);


        // Connection failures are retried by OkHttp. Connect and read each time out after 30
        // seconds.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectionSpecs(connectionSpecs)
                .connectionPool(connectionPool)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        return client;
    }
}
