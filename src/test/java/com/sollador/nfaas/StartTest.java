package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.InitialTermsOfUseFragment;
import com.sollador.nfaas.fragment.SettingsFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartDownloadsDataShowsTermsAndContinueOpensSettings() {
        MainActivity main = start();

        assertTrue(new File(context().getCacheDir(), "location_images/dashboard_background.png").exists());
        assertTrue(context().getDatabasePath("nfaas.db").exists());
        assertEquals("2026-12-01", PreferenceManager.getDefaultSharedPreferences(context()).getString("CURRENT_DATABASE_DATE", null));
        assertTrue(content(main) instanceof InitialTermsOfUseFragment);
        assertFalse(main.getSupportActionBar().isShowing());

        click(main, R.id.btnContinue);
        assertTrue(content(main) instanceof SettingsFragment);
        assertEquals("Settings", title(main));
        assertTrue(main.getSupportActionBar().isShowing());
        // Settings shows the blurred background that the downloaded database names.
        ImageView background = main.findViewById(R.id.background);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aSecondStartWithTheSameDateDownloadsNothing() {
        start();
        File cached = new File(context().getCacheDir(), "nfaas.db");
        assertTrue(cached.delete());
        MainActivity main = start();
        assertFalse(cached.exists());
        assertTrue(content(main) instanceof InitialTermsOfUseFragment);
    }

    @Test
    public void withTheServiceDownTheAppStillOpens() {
        serviceAvailable(false);
        try {
            MainActivity main = start();
            assertTrue(content(main) instanceof InitialTermsOfUseFragment);
            assertFalse(context().getDatabasePath("nfaas.db").exists());
        } finally {
            serviceAvailable(true);
        }
    }
}
