/*
 * Robolectric tests for the dashboard and the navigation drawer, on an activity started after
 * consent. Each dashboard tile and drawer entry is tapped in turn, with the resulting content
 * fragment class and toolbar title checked. The test goes back to the dashboard, or reopens the
 * drawer, between taps. The slide panel is driven by synthetic touch events and by advancing the
 * main looper's clock. Its state is read from which bitmap the background shows and which arrow
 * the handle shows.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.fragment.AnnouncementFragment;
import com.sollador.androidcommons.fragment.SupportFragment;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.ContactCategoriesFragment;
import com.sollador.nfaas.fragment.DashboardFragment;
import com.sollador.nfaas.fragment.LocationsFragment;
import com.sollador.nfaas.fragment.MainChecklistFragment;
import com.sollador.nfaas.fragment.MenuFragment;
import com.sollador.nfaas.fragment.NFAASFragment;
import com.sollador.nfaas.fragment.PrepareFragment;
import com.sollador.nfaas.fragment.ResourcesFragment;
import com.sollador.nfaas.fragment.SettingsFragment;
import com.sollador.nfaas.fragment.TermOfUseHtmlFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void sixTilesOpenTheirScreens() {
        // Contact and location permissions are granted first, so those tiles open their screens
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startWithConsent();
        // Each row holds a tile's view id, the fragment class it should show and the title
        // expected in the toolbar.
        Object[][] tiles = {
                { R.id.resources, ResourcesFragment.class, "Resources" },
                { R.id.contacts, ContactCategoriesFragment.class, "Contacts" },
                { R.id.prepare, PrepareFragment.class, "Disaster Stages" },
                { R.id.checklists, MainChecklistFragment.class, "Checklists" },
                { R.id.locations, LocationsFragment.class, "Locations" },
                { R.id.nfaas, NFAASFragment.class, "NFAAS" } };
        for (Object[] tile : tiles) {
            assertTrue(content(main) instanceof DashboardFragment);
            click(main, (Integer) tile[0]);
            assertEquals(tile[1], content(main).getClass());
            assertEquals(tile[2], title(main));
            // Back, followed by idling the looper, returns to the dashboard that the next loop
            // pass asserts on.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void slidePanelSwitchesBetweenClearAndBlurredBackground() {
        MainActivity main = startWithConsent();
        ImageView background = main.findViewById(R.id.background);
        // At start the background holds the blurred bitmap. Its identity is kept for the
        // assertSame checks below.
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        View slide = main.findViewById(R.id.slide_view);

        // A swipe from y 100 to y 300 moves downward. It swaps in a different bitmap and changes
        // the handle to the up arrow.
        swipe(slide, 100, 300);
        Bitmap clear = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertNotSame(blurred, clear);
        assertEquals(R.drawable.btn_dashboard_up_arrow, shadowOf(((ImageView) main.findViewById(R.id.slide_handle)).getDrawable()).getCreatedFromResId());

        swipe(slide, 300, 100);
        // Swiping back up shows the very same blurred bitmap object, not a new copy.
        assertSame(blurred, ((BitmapDrawable) background.getDrawable()).getBitmap());
        assertEquals(R.drawable.btn_dashboard_down_arrow, shadowOf(((ImageView) main.findViewById(R.id.slide_handle)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void slidePanelClosesByItselfAfterFiveSeconds() {
        MainActivity main = startWithConsent();
        ImageView background = main.findViewById(R.id.background);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Advancing the looper clock by five seconds runs delayed work. Afterwards the background
        // no longer shows the blurred bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotSame(blurred, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndCloseTheDrawer() {
        MainActivity main = startWithConsent();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Drawer positions 0 to 4 map, in order, to these fragments and to the titles below.
        Class<?>[] screens = { DashboardFragment.class, AnnouncementFragment.class, SettingsFragment.class,
                SupportFragment.class, TermOfUseHtmlFragment.class };
        String[] titles = { "Dashboard", "Announcements", "Settings", "Feedback", "Terms of Use" };
        for (int i = 0; i < screens.length; i++) {
            // The drawer is opened and idled before each tap, so the assertion that it closed
            // again means something.
            drawer.openDrawer(android.view.Gravity.START);
            shadowOf(Looper.getMainLooper()).idle();
            drawer(main, i);
            Fragment screen = content(main);
            assertEquals(screens[i], screen.getClass());
            // The dashboard shows an empty title, while every other entry shows its own title.
            assertEquals(i == 0 ? "" : titles[i], title(main));
            assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        }
        // This menu has no badge rows, and refreshing their counts redraws it.
        ((MenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.left_drawer)).refreshCounts(0, 0);
        // The terms page loads its asset only after its view is made, so the test polls for the
        // WebView's data.
        waitFor(() -> shadowOf((android.webkit.WebView) content(main).getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) content(main).getView().findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("Terms of Use"));
    }

    /**
     * Sends a down event and an up event 10 ms apart at the same x position. A smaller fromY than
     * toY gives a downward swipe. The looper is then idled so that posted panel changes apply.
     */
    private static void swipe(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
