/*
 * Checks the settings flow: the affiliation choice and consent on first run, registering the
 * messaging token with the chosen installation, notification category toggles, and the device name
 * dialog. Each test drives the activity through TestSupport helpers. It reads the app's default
 * shared preferences for what the phone stored, and it queries the service's database through
 * stored for what reached the service. Sending happens off the main thread, so checks against the
 * service poll with waitFor rather than asserting right after a click.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.DashboardFragment;
import com.sollador.nfaas.fragment.HtmlFragment;
import com.sollador.nfaas.fragment.SettingsFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void affiliationsActAsOneChoiceAndDoneStoresConsent() {
        MainActivity main = start();
        click(main, R.id.btnContinue);

        // Done with no affiliation chosen shows an error and leaves CONSENT unset.
        menu(main, "Done");
        assertTrue(dialogMessage().contains("You must select an affiliation to continue!"));
        assertFalse(preferences().getBoolean("CONSENT", false));

        click(main, R.id.reservist);
        // Ticking reservist and then active duty must leave only active duty checked and stored,
        // so the boxes act as a single choice.
        click(main, R.id.activeDuty);
        assertFalse(((CheckBox) main.findViewById(R.id.reservist)).isChecked());
        assertTrue(preferences().getBoolean("ACTIVE_DUTY", false));
        assertFalse(preferences().getBoolean("RESERVIST", true));

        menu(main, "Done");
        assertTrue(preferences().getBoolean("CONSENT", false));
        assertTrue(content(main) instanceof DashboardFragment);

        // A later start skips the terms, and Settings shows the stored choice.
        MainActivity again = start();
        assertTrue(content(again) instanceof DashboardFragment);
        // Drawer index 2 is Settings.
        drawer(again, 2);
        assertTrue(((CheckBox) again.findViewById(R.id.activeDuty)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.reservist)).isChecked());
    }

    @Test
    public void storedChoicesWithoutConsentStillOfferDone() {
        // Affiliation and installation are stored but CONSENT is not, so the terms still come
        // first and Done must accept the stored choice.
        preferences().edit().putBoolean("ACTIVE_DUTY", true).putString("INSTALLATION_NAME", "ALPHA").commit();
        MainActivity main = start();
        click(main, R.id.btnContinue);
        menu(main, "Done");
        assertTrue(content(main) instanceof DashboardFragment);
    }

    @Test
    public void installationRegistersAndLoadsItsCategoriesAndTogglesAreSent() {
        // startAt waits until the token is in preferences and registered, so the row read here
        // already exists.
        MainActivity main = startAt("ALPHA");
        String token = preferences().getString("regID", null);
        // The row holds the installation's name, not the ALPHA identifier the phone stored.
        assertEquals("Naval Station Alpha", stored("SELECT installation FROM registrations WHERE token = ?", token).get(0)[0]);

        drawer(main, 2);
        assertTrue(content(main) instanceof SettingsFragment);
        LinearLayout list = main.findViewById(R.id.notifications_settings_list);
        // The category list fills in later, so the test waits for it to show with both rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("[Base Alerts, Weather]", texts(list).toString());

        // Weather off: stored on the phone and sent to the service.
        ViewGroup weather = (ViewGroup) list.getChildAt(1);
        ((Switch) weather.getChildAt(1)).performClick();
        // The switch is the row's second child; turning it off writes false under
        // ANNOUNCEMENT_CATEGORY_2, keyed by the Weather category's number.
        assertFalse(preferences().getBoolean("ANNOUNCEMENT_CATEGORY_2", true));
        // The subscription reaches the service off the main thread, so the row is polled for
        // before its action is read.
        waitFor(() -> !stored("SELECT action FROM subscriptions WHERE token = ? AND category = '2'", token).isEmpty());
        assertEquals("off", stored("SELECT action FROM subscriptions WHERE token = ? AND category = '2'", token).get(0)[0]);

        // Another installation: registered for it, its one category shown.
        ((Spinner) main.findViewById(R.id.installation)).setSelection(2);
        // Spinner index 2 is BRAVO, whose list has one category.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        assertEquals("BRAVO", preferences().getString("INSTALLATION_NAME", null));
        // The same token is registered again, so get(0) on that token eventually reads the new
        // installation name.
        waitFor(() -> "Naval Air Station Bravo".equals(stored("SELECT installation FROM registrations WHERE token = ?", token).get(0)[0]));
    }

    @Test
    public void firstUseTogglesACategoryBeforeAnyTokenExists() {
        List<Throwable> escaped = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads do not fail a test by themselves, so a default handler
        // collects them and the test asserts that none escaped.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> escaped.add(e));
        try {
            MainActivity main = start();
            click(main, R.id.btnContinue);
            click(main, R.id.activeDuty);
            ((Spinner) main.findViewById(R.id.installation)).setSelection(1);
            LinearLayout list = main.findViewById(R.id.notifications_settings_list);
            // The installation is chosen here before any token exists, and its two categories
            // still show.
            waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);

            // No messaging token yet: the app sends an empty one, and the service stores it.
            ((Switch) ((ViewGroup) list.getChildAt(1)).getChildAt(1)).performClick();
            assertFalse(preferences().getBoolean("ANNOUNCEMENT_CATEGORY_2", true));
            // No argument is bound here; the empty token is written into the SQL itself.
            waitFor(() -> !stored("SELECT action FROM subscriptions WHERE token = '' AND category = '2'").isEmpty());
            assertEquals("off", stored("SELECT action FROM subscriptions WHERE token = '' AND category = '2'").get(0)[0]);
            assertEquals("Naval Station Alpha", stored("SELECT installation FROM registrations WHERE token = ''").get(0)[0]);
            // Waits for every pooled AsyncTask to finish before the handler is restored, so a late
            // failure is still collected.
            waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // An empty list prints as [], so on failure the message lists the escaped exceptions.
        assertEquals("[]", escaped.toString());
    }

    @Test
    public void noInstallationRegistersNothing() {
        start();
        // With no installation stored, start never writes regID.
        assertNull(preferences().getString("regID", null));
    }

    @Test
    public void fiveTapsOnAPageSetTheDeviceNameSentWithTheRegistration() {
        MainActivity main = startAt("ALPHA");
        String token = preferences().getString("regID", null);
        drawer(main, 4);
        HtmlFragment page = (HtmlFragment) content(main);
        for (int i = 0; i < 5; i++) {
            // Five ACTION_UP events on the page's WebView open the device name dialog; the obtain
            // arguments are down time, event time, action, x, y and meta state.
            page.getView().findViewById(R.id.webView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> dialogTexts = texts(dialog.getWindow().getDecorView());
        assertTrue(dialogTexts.contains("Device Name"));
        // find returns the first EditText under the dialog's decor view.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Kitchen tablet");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The name travels with the registration for the same token and is sent off the main
        // thread, so it is polled for.
        waitFor(() -> "Kitchen tablet".equals(stored("SELECT device_name FROM registrations WHERE token = ?", token).get(0)[0]));
    }
}
