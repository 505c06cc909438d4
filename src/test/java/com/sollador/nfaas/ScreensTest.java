/*
 * Walks the content screens reached from dashboard tiles: resources, checklists, disaster stages,
 * the terms page and the sixth tile's page. Each test starts a consenting user, clicks a tile
 * through TestSupport and inspects three things: the fragment in the content frame, the HTML given
 * to its WebView (read through Robolectric's shadow, which records what was loaded), and the
 * intents the activity starts. Between steps, onBackPressed returns to the listing, and later taps
 * look the list up again instead of reusing the one held before. Three private helpers read the
 * current stage page, a row label and the next started intent.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.fragment.WebViewFragment;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.ChecklistFragment;
import com.sollador.nfaas.fragment.ResourcesDetailFragment;
import com.sollador.nfaas.fragment.TransparentHtmlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void resourcesListOpensDetailsThatHideEmptyFieldsAndDialMailBrowse() {
        MainActivity main = startWithConsent();
        click(main, R.id.resources);
        ListView list = main.findViewById(R.id.listing);
        // rows builds every adapter row, not only the laid-out ones, so the order reflects the
        // data behind the list.
        assertEquals("[Family Assistance Center, Shelter Locator, Weather Alerts]", rows(list).toString());

        tapRow(list, 0);
        assertTrue(content(main) instanceof ResourcesDetailFragment);
        assertEquals("Family Assistance Center", ((TextView) main.findViewById(R.id.resourceTitle)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.resourceImage)).getDrawable());
        // The description is checked in the data passed to loadDataWithBaseURL, as recorded by the
        // WebView's shadow.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Help for families"));
        click(main, R.id.phoneLayout);
        // Each click starts one activity and nextIntent consumes them in order, so every intent is
        // read right after its own click.
        assertEquals("tel:+18005550100", nextIntent(main).getDataString());
        click(main, R.id.emailLayout);
        // The started intent carries the mail intent in EXTRA_INTENT, so the recipient array is
        // read from the inner one.
        Intent mail = nextIntent(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "help@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        click(main, R.id.webLayout);
        assertEquals("http://www.example.org/assistance", nextIntent(main).getDataString());

        main.onBackPressed();
        // The list is found again after going back rather than reusing list, since the returned
        // fragment may have built a new view.
        tapRow((ListView) main.findViewById(R.id.listing), 1);
        // Row 1 has only a web address, so the phone and email rows must be GONE.
        assertEquals(View.GONE, main.findViewById(R.id.phoneLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.emailLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.webLayout).getVisibility());

        main.onBackPressed();
        // Row 2 is the opposite case: a phone number but no web address.
        tapRow((ListView) main.findViewById(R.id.listing), 2);
        assertEquals(View.GONE, main.findViewById(R.id.webLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.phoneLayout).getVisibility());
    }

    @Test
    public void checklistsOpenPagesOrChecklistsWithGroupsTicksDescriptionsAndLinks() {
        MainActivity main = startWithConsent();
        click(main, R.id.checklists);
        ListView list = main.findViewById(R.id.checklist);
        assertEquals("[Emergency Kit, Evacuation Plan]", rows(list).toString());

        tapRow(list, 1);
        // Row 1 is a plain page, opened in a WebViewFragment titled with the row's name; row 0
        // below opens a real checklist.
        assertTrue(content(main) instanceof WebViewFragment);
        assertEquals("Evacuation Plan", title(main));
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("two ways out"));

        main.onBackPressed();
        tapRow((ListView) main.findViewById(R.id.checklist), 0);
        assertTrue(content(main) instanceof ChecklistFragment);
        ExpandableListView checklist = main.findViewById(R.id.checklist);
        ExpandableListAdapter adapter = checklist.getExpandableListAdapter();
        // Group indexes count labels and items alike: 0 and 3 carry labels, 1 and 2 are items with
        // checkboxes, and 6 is the link item.
        assertEquals(7, adapter.getGroupCount());
        assertEquals("WATER", label(adapter.getGroupView(0, false, null, checklist)));
        assertEquals("FOOD", label(adapter.getGroupView(3, false, null, checklist)));

        // A tick is remembered.
        View water = adapter.getGroupView(1, false, null, checklist);
        ((CheckBox) water.findViewById(R.id.checkbox)).performClick();
        // A fresh group view is built after the click, so a checked box here proves the tick was
        // kept outside the clicked view.
        assertTrue(((CheckBox) adapter.getGroupView(1, false, null, checklist).findViewById(R.id.checkbox)).isChecked());
        // The neighbouring item stays unticked, so a tick belongs to one item only.
        assertFalse(((CheckBox) adapter.getGroupView(2, false, null, checklist).findViewById(R.id.checkbox)).isChecked());

        // A description expands under its item; an item without one has none.
        water.findViewById(R.id.icon).performClick();
        // The click on the item's icon, not on the row, is what expands the group.
        assertTrue(checklist.isGroupExpanded(1));
        assertEquals("Store at least a three-day supply.", ((TextView) adapter.getChildView(1, 0, true, null, checklist)
                .findViewById(R.id.rowDescription)).getText().toString());
        // Item 2 has no description, so it has no child row at all.
        assertEquals(0, adapter.getChildrenCount(2));

        // The link item opens the browser.
        adapter.getGroupView(6, false, null, checklist).performClick();
        assertEquals("https://www.example.org/kit", nextIntent(main).getDataString());
    }

    @Test
    public void disasterStagesShowBeforeDuringAfterTabsBeforeFirst() {
        MainActivity main = startWithConsent();
        click(main, R.id.prepare);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // Right after opening, the selected tab is Before even though three exist.
        assertEquals("Before", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // page reads whatever fragment sits in fragment_container, so it follows the current tab;
        // the image name shows the tab's picture is referenced in its HTML.
        assertTrue(page(main).contains("Make a plan") && page(main).contains("prepare_before.png"));

        tabs.getTabAt(1).select();
        // The second tab's page appears only after looper work, so the check polls until its text
        // shows.
        waitFor(() -> page(main).contains("Follow the instructions"));

        // Leaving the stages takes their page away with them.
        main.onBackPressed();
        // Idling lets the pending removal finish before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void aTransparentPageReadBeforeItsViewExistsShowsOnceShown() {
        MainActivity main = startWithConsent();
        PausedExecutorService background = new PausedExecutorService();
        // Background tasks queue on a paused executor, so the page's HTML is read while the
        // fragment still has no view.
        ShadowPausedAsyncTask.overrideExecutor(background);
        TransparentHtmlFragment page = new TransparentHtmlFragment();
        page.loadData(main.getResources(), "html/terms_of_use.htm");
        // Running the queued work and then the main looper completes the load while the fragment
        // is detached; navigating afterwards must apply the kept data to the new WebView.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentHelper.navigate(main, page);
        shadowOf(Looper.getMainLooper()).idle();
        // Finding css/style.css in the loaded data shows that the held HTML reached the WebView
        // once it existed.
        assertTrue(shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("css/style.css"));
    }

    @Test
    public void sixthTilePageShowsItsHtmlFromTheDatabase() {
        MainActivity main = startWithConsent();
        click(main, R.id.nfaas);
        // The tile's page comes from the downloaded database, and its image path points into the
        // app's assets.
        String page = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Family accountability"));
        assertTrue(page.contains("file:///android_asset/Content/report.png"));
    }

    /**
     * Assumes fragment_container holds a TransparentHtmlFragment that has a view; otherwise the
     * cast or getView fails.
     */
    private static String page(MainActivity main) {
        TransparentHtmlFragment tab = (TransparentHtmlFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shadowOf((WebView) tab.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.label)).getText().toString();
    }

    /**
     * Consumes the next started activity and fails if there is none, so every call moves one
     * intent further.
     */
    private static Intent nextIntent(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
