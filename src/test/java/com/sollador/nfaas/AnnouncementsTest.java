/*
 * Robolectric tests for the announcements screen, opened from drawer entry 1. Each test waits on
 * the list adapter to fill, taps children through their flat list positions, and then checks the
 * page shown in the content fragment's WebView or the intent that was started. Some tests turn the
 * service off to force failed fetches. Those tests turn it back on in a finally block, so later
 * tests start with the service up even when a wait fails.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.sollador.nfaas.activity.AnnouncementDetailActivity;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.HtmlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

    @Test
    public void enabledCategoriesShowExpandedAndAnItemOpensItsDetailOrLink() {
        MainActivity main = startAt("ALPHA");
        // With category 2 switched off, only one group should come back, which is why the waits
        // below expect a group count of 1.
        preferences().edit().putBoolean("ANNOUNCEMENT_CATEGORY_2", false).commit();
        ExpandableListView list = open(main);
        // The list fills only after a fetch, so the test polls the adapter rather than reading it
        // at once.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // texts gives the group title first, then each child's title, body and added line, in list
        // order.
        assertEquals("[Base Alerts, Gate 3 closed, Gate 3 is closed for repairs., Added 2026-12-10, "
                + "Family readiness brief, The slides are online., Added 2026-12-09]", texts(list).toString());
        assertTrue(list.isGroupExpanded(0));

        tapChild(list, 0, 0);
        waitFor(() -> content(main) instanceof HtmlFragment);
        assertTrue(page(main).contains("Gate 3 is closed until Friday."));

        // Going back rebuilds the list screen, so the list is looked up again by id instead of
        // reusing the old reference.
        main.onBackPressed();
        ExpandableListView again = main.findViewById(R.id.announcementList);
        waitFor(() -> again.getExpandableListAdapter().getGroupCount() == 1);
        tapChild(again, 0, 1);
        // The second child carries a web link, so the tap starts an ACTION_VIEW intent for it
        // instead of opening the in-app page.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/Brief", browser.getDataString());
    }

    @Test
    public void anItemWhoseLinkIsNotAWebAddressShowsItAsThePage() {
        MainActivity main = startAt("ALPHA");
        ExpandableListView list = open(main);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // This child's link is not a web address, so its text is loaded into the HtmlFragment
        // page.
        tapChild(list, 1, 0);
        assertTrue(content(main) instanceof HtmlFragment);
        assertTrue(page(main).contains("Stay indoors tonight."));
    }

    @Test
    public void aFailedFetchShowsTheErrorDialog() {
        MainActivity main = startAt("ALPHA");
        serviceAvailable(false);
        try {
            open(main);
            waitFor(AnnouncementsTest::errorDialogShows);
        } finally {
            serviceAvailable(true);
        }
    }

    @Test
    public void aFailedDetailFetchShowsTheErrorDialog() {
        MainActivity main = startAt("ALPHA");
        ExpandableListView list = open(main);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        serviceAvailable(false);
        try {
            tapChild(list, 0, 0);
            waitFor(AnnouncementsTest::errorDialogShows);
        } finally {
            serviceAvailable(true);
        }
        // After a failed detail fetch the list screen stays in place and no page fragment replaces
        // it.
        assertFalse(content(main) instanceof HtmlFragment);
    }

    @Test
    public void detailScreenOpenedOfflineShowsTheErrorDialog() {
        // A null active network makes the device look offline, so the error dialog already shows
        // by the end of setup and no wait is needed.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AnnouncementDetailActivity.class,
                new Intent(context(), AnnouncementDetailActivity.class).putExtra("AnnouncementID", "201")).setup();
        assertTrue(dialogMessage().contains("No network connection."));
    }

    @Test
    public void detailScreenShowsTheAnnouncementItIsOpenedWith() {
        start();
        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class,
                new Intent(context(), AnnouncementDetailActivity.class).putExtra("AnnouncementID", "201")).setup().get();
        WebView webView = detail.findViewById(R.id.webView);
        // The WebView is filled after a fetch, so the test polls until loadDataWithBaseURL has
        // been called.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Night runway work this week."));
    }

    /**
     * Used as a waitFor condition: it is false until a dialog exists and its window text contains
     * "Error".
     */
    private static boolean errorDialogShows() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Error");
    }

    private static ExpandableListView open(MainActivity main) {
        drawer(main, 1);
        return main.findViewById(R.id.announcementList);
    }

    /**
     * The packed child position is turned into a flat position, which counts group headers and
     * expanded children. For example, with group 0 expanded and two children, child (0, 1) is flat
     * position 2. A child view is built because performItemClick needs one. The main looper is
     * then idled so that posted work runs before the caller asserts.
     */
    private static void tapChild(ExpandableListView list, int group, int child) {
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), position, 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String page(MainActivity main) {
        // Reads the last data passed to loadDataWithBaseURL on the WebView inside the current
        // content fragment.
        return shadowOf((WebView) content(main).getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }
}
