/*
 * Robolectric tests for shared library pieces used by the app. They cover the data download
 * service and its listener events, the gallery, blank, web and feedback fragments, and the
 * directory cursor adapter. They also cover the HTML builder, the RSS and login-error parsers,
 * image loading, and the basic and loading dialogs. Fragments are shown by navigating a consented
 * MainActivity to them. Builders and parsers are called directly on in-memory cursors or service
 * responses.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.builder.HTMLBuilder;
import com.sollador.androidcommons.dialog.BasicDialog;
import com.sollador.androidcommons.dialog.LoadDialog;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.finder.ImageFinder;
import com.sollador.androidcommons.fragment.BlankFragment;
import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.fragment.ImageFragment;
import com.sollador.androidcommons.fragment.WebViewFragment;
import com.sollador.androidcommons.rest.DownloadDataService;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.adapter.DirectoryCursorAdapter;
import com.sollador.nfaas.builder.ResourcesBuilder;
import com.sollador.nfaas.fragment.FeedbackFragment;
import com.sollador.nfaas.parser.RSSFeedParser;
import com.sollador.nfaas.util.LoginErrorParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void downloadDataServiceReportsMaxProgressAndCompletionAndLeavesTheDatabase() throws Exception {
        // A CopyOnWriteArrayList lets listener calls add events while waitFor reads the list, with
        // no extra locking.
        List<String> events = new CopyOnWriteArrayList<>();
        download(events);
        // The expected order is one "max 9" event, nine progress events and a final "complete": 1
        // + 9 + 1 gives the 11 events checked next.
        assertEquals("max 9", events.get(0));
        assertEquals(11, events.size());
        assertTrue(events.contains("progress 1") && events.contains("progress 9"));
        assertEquals("complete", events.get(10));
        // After a successful download the resources query reads the new rows from the database.
        List<DisplayRow> resources = new DatabaseHelper(context()).query("resourcesQuery", ResourcesBuilder.class.getName());
        assertEquals("Family Assistance Center", resources.get(0).getLabel());
    }

    @Test
    public void downloadDataServiceReportsAnErrorWhenTheServiceIsDown() {
        serviceAvailable(false);
        try {
            List<String> events = new CopyOnWriteArrayList<>();
            DownloadDataService service = download(events);
            // With the service down, the only event is a single error, and the service no longer
            // reports that it is downloading.
            assertEquals("[error Error downloading data.  Please restart the application and try again.]", events.toString());
            assertFalse(service.isDataDownloading());
        } finally {
            serviceAvailable(true);
        }
    }

    @Test
    public void imageFragmentShowsTheGalleryWithTitlesAndSwipes() {
        Bundle extras = new Bundle();
        extras.putString("showTitle", "true");
        // The gallery is read from the "sample" asset folder. The expected title "Main Gate"
        // matches the asset name 01_Main-Gate.png with its first three characters dropped and the
        // dash shown as a space.
        extras.putString("titleStartIndex", "3");
        Bundle args = new Bundle();
        args.putString("extra", "sample");
        args.putString("source", "0");
        args.putBundle("extras", extras);
        ImageFragment gallery = new ImageFragment();
        gallery.setArguments(args);
        MainActivity main = show(gallery);
        TextView title = main.findViewById(R.id.imageLabel);
        assertEquals("Main Gate", title.getText().toString());

        // A swipe to the left across the image.
        View image = gallery.getView();
        // Down at x 200, move to 110, then up at 20 is a leftward swipe across the image, and it
        // advances to the second image's title.
        long time = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 110, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 20, 10, 0));
        assertEquals("Family Center", title.getText().toString());

        MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0);
        MotionEvent to = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 10, 0);
        // onFling is called directly with hand-built events and velocities. From the second image
        // this fling brings back the first title, and the reversed fling moves forward to the
        // second title again.
        gallery.onFling(from, to, -500, 0);
        assertEquals("Main Gate", title.getText().toString());
        gallery.onFling(to, from, 500, 0);
        assertEquals("Family Center", title.getText().toString());
    }

    @Test
    public void blankFragmentShowsAnEmptyView() {
        MainActivity main = show(new BlankFragment());
        // The blank fragment's view is an empty FrameLayout.
        assertEquals(0, ((FrameLayout) content(main).getView()).getChildCount());
    }

    @Test
    public void webViewFragmentShowsItsHtmlInAPageWithItsTitle() {
        Bundle args = new Bundle();
        args.putString("Title", "Kit");
        args.putString("html", "<p>Pack water.</p>");
        WebViewFragment page = new WebViewFragment();
        page.setArguments(args);
        MainActivity main = show(page);
        assertEquals("Kit", title(main));
        String html = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The page wraps the given HTML in a body and links the fragment's stylesheet.
        assertTrue(html.contains("webview_fragment.css") && html.contains("<body><p>Pack water.</p></body>"));
    }

    @Test
    public void feedbackFragmentOpensTheSupportSite() {
        MainActivity main = show(new FeedbackFragment());
        assertEquals("https://localhost:8443/service/support", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void directoryCursorAdapterMakesLetterSectionsAndHeaders() {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "Title" });
        cursor.addRow(new Object[] { 1, "Alpha" });
        cursor.addRow(new Object[] { 2, "Apple" });
        cursor.addRow(new Object[] { 3, "Bravo" });
        DirectoryCursorAdapter adapter = new DirectoryCursorAdapter(context(), R.layout.rowlayout, cursor,
                new String[] { "Title" }, new int[] { R.id.label });
        FrameLayout parent = new FrameLayout(context());
        // Rows whose titles share a first letter share a header id. So the two A rows match, and
        // the B row differs and is labelled "B".
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertEquals("B", ((TextView) adapter.getHeaderView(2, null, parent).findViewById(R.id.label)).getText().toString());
        // Section index 2 maps to position 2, the first B row.
        assertEquals(2, adapter.getPositionForSection(2));
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals("Apple", ((TextView) second.findViewById(R.id.label)).getText().toString());
        // Neighbouring rows get different background colours.
        assertNotEquals(((ColorDrawable) first.getBackground()).getColor(), ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void htmlBuilderUnescapesTitlesAndPointsUploadedImagesAtTheAssets() {
        MatrixCursor cursor = new MatrixCursor(new String[] { "title", "content" });
        // The title carries backslash-escaped quotes, and the image source points at an uploads
        // folder on a content host.
        cursor.addRow(new Object[] { "say \\\"hi\\\"", "<img src=\"http://www.content-host.example/_uploads/images/a.png\">" });
        List<DisplayRow> rows = new HTMLBuilder().build(context(), cursor);
        assertEquals("say \"hi\"", rows.get(0).getLabel());
        // The builder removes the escapes from the title and rewrites the uploaded image to the
        // app's Content asset folder. An empty cursor yields an empty list.
        assertEquals("<img src=\"file:///android_asset/Content/a.png\">", rows.get(0).getSource());
        assertTrue(new HTMLBuilder().build(context(), new MatrixCursor(new String[] { "title", "content" })).isEmpty());
    }

    @Test
    public void rssFeedParserReadsTheServiceFeedIntoWebAndDetailRows() {
        // A feed name and a full feed address both give the same two rows. A row that has a web
        // link gets the "web" module, and the other row gets "rssdetail".
        List<DisplayRow> rows = new RSSFeedParser("news", "").parseFeed();
        assertEquals(2, rows.size());
        assertEquals("Preparedness month", rows.get(0).getLabel());
        assertEquals("https://www.example.org/news/1", rows.get(0).getSource());
        assertEquals("web", rows.get(0).getModule().getName());
        assertEquals("rssdetail", rows.get(1).getModule().getName());
        assertEquals(2, new RSSFeedParser("https://localhost:8443/service/rss?do=news", "").parseFeed().size());
    }

    @Test
    public void loginErrorParserTakesTheMessageAfterTheCode() {
        // The message is the text after the bracketed code and colon inside the error div. HTML
        // without that div gives null.
        assertEquals("Wrong password", LoginErrorParser.parseError("<p><div class=\"error\">[E17]: Wrong password</div></p>"));
        assertNull(LoginErrorParser.parseError("<p>Welcome</p>"));
    }

    @Test
    public void imageFinderReadsCacheAssetsDrawablesAndTheNetwork() {
        start();
        assertNotNull(ImageFinder.getBitmapFromCache(context().getCacheDir() + "/location_images/prepare_after.png"));
        assertNull(ImageFinder.getBitmapFromCache(context().getCacheDir() + "/location_images/missing.png"));
        assertNotNull(ImageFinder.getBitmapFromAsset(context(), "galleries/sample/01_Main-Gate.png"));
        assertNull(ImageFinder.getBitmapFromAsset(context(), "galleries/sample/missing.png"));
        // Drawables are looked up by name without an extension. A name with ".png" throws
        // IllegalStateException.
        assertEquals(48, ImageFinder.getBitmapFromDrawable(context(), "btn_map_af").getWidth());
        assertEquals(24, ImageFinder.getScaledBitmapFromDrawable(context(), "btn_map_af", 20, 20).getWidth());
        assertThrows(IllegalStateException.class, () -> ImageFinder.getBitmapFromDrawable(context(), "btn_map_af.png"));
        assertEquals(64, ImageFinder.getBitmapFromNetwork("https://localhost:8443/service/images/prepare_after.png").getWidth());
    }

    @Test
    public void basicDialogAndLoadDialogShowTheirMessages() {
        MainActivity main = startWithConsent();
        // showOkDialog shows its dialog at once.
        BasicDialog.showOkDialog(main, "Title", "Saved.");
        assertTrue(dialogMessage().contains("Saved."));

        boolean[] pressed = new boolean[1];
        // createOkDialogWithListener returns a dialog that is not yet shown. After show, a click
        // and an idle, the listener receives BUTTON_POSITIVE.
        AlertDialog dialog = BasicDialog.createOkDialogWithListener(main, "", "Go on?", (d, which) -> pressed[0] = which == DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pressed[0]);

        // LoadDialog.make returns a ProgressDialog that is already showing its loading message.
        ProgressDialog loading = (ProgressDialog) LoadDialog.make(main);
        assertTrue(loading.isShowing());
        assertTrue(dialogMessage().contains("Loading…"));
    }

    private static MainActivity show(Fragment fragment) {
        MainActivity main = startWithConsent();
        // The looper is idled after navigating so the fragment transaction commits before the
        // caller looks for views.
        FragmentHelper.navigate(main, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static DownloadDataService download(List<String> events) {
        Intent intent = new Intent(context(), DownloadDataService.class)
                .putExtra(DownloadDataService.EXTRA_NEW_DATABASE, true)
                .putExtra(DownloadDataService.EXTRA_DATABASE_DATE, "2026-12-01");
        // The listener is set after create but before onStartCommand, so no event can be missed.
        // The test then polls until the last event is a completion or an error.
        DownloadDataService service = Robolectric.buildService(DownloadDataService.class, intent).create().get();
        service.setListener(new DownloadDataService.DownloadDataServiceListener() {
            public void onDownloadDataComplete() {
                events.add("complete");
            }

            public void onDownloadError(String message) {
                events.add("error " + message);
            }

            public void onProgressUpdate(int currentCount) {
                events.add("progress " + currentCount);
            }

            public void onMaxChanged(int maxCount) {
                events.add("max " + maxCount);
            }
        });
        service.onStartCommand(intent, 0, 1);
        waitFor(() -> !events.isEmpty() && (events.get(events.size() - 1).startsWith("complete")
                || events.get(events.size() - 1).startsWith("error")));
        return service;
    }
}
