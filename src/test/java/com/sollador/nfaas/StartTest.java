/*
 * Covers the launcher's first steps: downloading the data and images, remembering the database
 * date, and opening the main screen on the terms. Most tests start the app through
 * TestSupport.start, which runs the launcher until it opens the main screen. Tests that need finer
 * timing queue background work on a paused executor and run it step by step. Outages are made with
 * serviceAvailable and always undone in finally, because one service serves every test in the run.
 */
package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.sollador.androidcommons.activity.SplashScreenActivity;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.InitialTermsOfUseFragment;
import com.sollador.nfaas.fragment.SettingsFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDownloadsDataShowsTermsAndContinueOpensSettings() {
        MainActivity main = start();

        // The images are cached under location_images and the database is placed at the app's
        // database path.
        assertTrue(new File(context().getCacheDir(), "location_images/dashboard_background.png").exists());
        assertTrue(context().getDatabasePath("nfaas.db").exists());
        assertEquals("2026-12-01", PreferenceManager.getDefaultSharedPreferences(context()).getString("CURRENT_DATABASE_DATE", null));
        assertTrue(content(main) instanceof InitialTermsOfUseFragment);
        // The terms screen hides the action bar; Continue to Settings brings it back.
        assertFalse(main.getSupportActionBar().isShowing());

        click(main, R.id.btnContinue);
        assertTrue(content(main) instanceof SettingsFragment);
        assertEquals("Settings", title(main));
        assertTrue(main.getSupportActionBar().isShowing());
        // Settings shows the blurred background that the downloaded database names.
        ImageView background = main.findViewById(R.id.background);
        // A bitmap drawable shows that Settings loaded the background image.
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aSecondStartWithTheSameDateDownloadsNothing() {
        start();
        File cached = new File(context().getCacheDir(), "nfaas.db");
        // The first start leaves nfaas.db in the cache; a second start with the same stored date
        // must not bring it back, which shows no download took place.
        assertTrue(cached.delete());
        MainActivity main = start();
        assertFalse(cached.exists());
        assertTrue(content(main) instanceof InitialTermsOfUseFragment);
    }

    @Test
    public void aFailedDatabaseDownloadKeepsTheStoredDateSoTheNextStartTriesAgain() {
        start();
        // An older stored date makes the service's date newer, so the launcher must try to
        // download.
        preferences().edit().putString("CURRENT_DATABASE_DATE", "2026-01-01").commit();
        PausedExecutorService background = new PausedExecutorService();
        // A paused executor lets the outage be placed between the date check and the download.
        ShadowPausedAsyncTask.overrideExecutor(background);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The service goes down once the newer date has arrived, before the download starts.
        background.runAll();
        serviceAvailable(false);
        try {
            // Idling delivers the date result, and the second runAll then runs the download
            // against the stopped service.
            shadowOf(Looper.getMainLooper()).idle();
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            serviceAvailable(true);
        }
        // The launcher still opens the main screen after the failure, and the older date remains,
        // so the next start downloads again.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("2026-01-01", preferences().getString("CURRENT_DATABASE_DATE", null));
    }

    @Test
    public void withTheServiceDownTheAppStillOpens() {
        serviceAvailable(false);
        try {
            MainActivity main = start();
            assertTrue(content(main) instanceof InitialTermsOfUseFragment);
            // No database file is created, yet the terms screen still shows.
            assertFalse(context().getDatabasePath("nfaas.db").exists());
        } finally {
            serviceAvailable(true);
        }
    }
}
