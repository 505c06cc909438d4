/*
 * Static helpers shared by all test classes. start builds the launcher, waits for it to start the
 * main screen and builds MainActivity from that intent; startWithConsent and startAt first write
 * the preferences a returning user would have. Most helpers end by idling the main looper, so
 * posted work such as fragment transactions has run before a test reads the screen. Text helpers
 * walk view trees recursively and skip views that are not visible. The service callbacks are
 * fetched from the system properties on every call and reach whichever service the listener
 * currently holds.
 */
package com.sollador.nfaas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.sollador.androidcommons.activity.SplashScreenActivity;
import com.sollador.nfaas.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the tests: starting the app from its launcher against the stand-in service, waiting
 * for its background work, and reading what reached the service.
 */
final class TestSupport {
    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    static void waitFor(BooleanSupplier condition) {
        // The 30-second limit is checked after the condition, so a condition met on the last poll
        // still passes; each round idles, tests and sleeps 20 ms so background threads can
        // progress.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, ending the wait.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The launcher runs until it opens the main screen; returns the intent it opened it with. */
    static Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept on the poll that finds it
        // rather than read a second time.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app from its launcher and returns the main screen it opens. */
    static MainActivity start() {
        Intent intent = launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling after setup runs posted work such as the first fragment transaction.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A returning user: terms accepted, so the app opens on the dashboard. */
    static MainActivity startWithConsent() {
        // commit writes synchronously, so the launcher already sees the value.
        preferences().edit().putBoolean("CONSENT", true).commit();
        return start();
    }

    /** A returning user at an installation: the app registers its token for it on start. */
    static MainActivity startAt(String installationId) {
        preferences().edit().putString("INSTALLATION_NAME", installationId).commit();
        MainActivity main = startWithConsent();
        // Requires both regID on the phone and a matching row at the service; the token is read
        // from preferences again on each poll.
        waitFor(() -> preferences().getString("regID", null) != null
                && !stored("SELECT token FROM registrations WHERE token = ?", preferences().getString("regID", null)).isEmpty());
        return main;
    }

    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String title(MainActivity main) {
        CharSequence title = main.getSupportActionBar().getTitle();
        // Returns null when no title is set, rather than the text null.
        return title == null ? null : title.toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails with an assertion here rather than a NullPointerException.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list, as a person would. */
    static void tapRow(android.widget.AdapterView<?> list, int position) {
        // A fresh row view is built from the adapter and the position also serves as the row id,
        // so the list's item listener gets a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a drawer entry: 0 Dashboard, 1 Announcements, 2 Settings, 3 Feedback, 4 Terms of Use. */
    static void drawer(MainActivity main, int position) {
        // android.R.id.list is the drawer's list; positions follow the order above.
        tapRow((android.widget.ListView) main.findViewById(android.R.id.list), position);
    }

    /** Selects the toolbar's menu item with that title. */
    static void menu(MainActivity main, String title) {
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items count, and contentEquals compares the name with the item's
            // CharSequence title.
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                // The activity's menu callback is called directly with the options-panel feature,
                // as the framework does when an item is chosen.
                main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** The first view of that type under a view. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, each view before its children, so the first match in layout order wins;
        // null when none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static android.content.SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** The texts of every row of a list, shown on screen or not. */
    static List<String> rows(android.widget.ListView list) {
        List<String> texts = new ArrayList<>();
        // Each row is built fresh with no convertView, so rows off screen are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so blank views never show up in the compared lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Returns the list's toString rather than the list, so callers test with contains.
        return texts(dialog.getWindow().getDecorView()).toString();
    }

    /** Takes the stand-in service down (false) or brings it back (true). */
    @SuppressWarnings("unchecked")
    static void serviceAvailable(boolean available) {
        ((Consumer<Boolean>) System.getProperties().get("stand-in.available")).accept(available);
    }

    /** Rows of what the stand-in service stored, read through its own connection. */
    @SuppressWarnings("unchecked")
    static List<String[]> stored(String sql, String... args) {
        // If no listener has published the property, get returns null and this call throws.
        return ((BiFunction<String, String[], List<String[]>>) System.getProperties().get("stand-in.stored")).apply(sql, args);
    }
}
