/*
 * Shows the full HTML description of one announcement in a WebView. onCreate reads the
 * announcement id from the launching intent, sets up the WebView with JavaScript disabled, and
 * starts a RetrieveDetailTask. The task fetches the detail off the main thread through
 * AnnouncementFinder, using the serviceURL string resource. Back on the UI thread it loads the
 * description into the WebView. A failed fetch is stored through setException and logged, and the
 * WebView stays empty.
 */
package com.sollador.nfaas.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollador.androidcommons.dto.AnnouncementDetailDTO;
import com.sollador.androidcommons.rest.ItemAsyncTask;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.finder.AnnouncementFinder;

public class AnnouncementDetailActivity extends Activity {

    private WebView  webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.html);
        this.webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(false);

        // The activity must be started with a string extra under the key "AnnouncementID"; it is
        // passed unchanged to the background fetch.
        String detailID = getIntent().getExtras().getString("AnnouncementID");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        new RetrieveDetailTask(this, detailID).execute();

    }

    /**
     * A non-static inner class, so onPostExecute can write into the enclosing activity's webView.
     */
    private class RetrieveDetailTask extends ItemAsyncTask<AnnouncementDetailDTO> {

        private final String detailID;

        public RetrieveDetailTask(final Context context, final String detailID) {
            super(context);
            this.detailID = detailID;
        }

        /**
         * The fetched DTO is handed over through setItem rather than returned; the return value is
         * always null, and onPostExecute reads getItem instead.
         */
        @Override
        protected String[] doInBackground(final Void... voidParam) {
            try {

                AnnouncementFinder finder = new AnnouncementFinder();
                setItem(finder.getDetail(getContext().getString(R.string.serviceURL), detailID));

            } catch (final Exception exception) {
                setException(exception);
                Logger.e("", "", exception);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Object result) {
            if (getItem() != null) {
                // The base URL and history URL are null, so the description string is rendered as
                // UTF-8 HTML.
                webView.loadDataWithBaseURL(null, getItem().getDescription(), "text/html", "UTF-8", null);
            }
            // The base class's post-execute handling runs only after the page has been loaded.
            super.onPostExecute(result);
        }
    }


}
