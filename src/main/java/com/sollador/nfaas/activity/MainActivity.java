/*
 * Host screen that hosts a toolbar, a left navigation drawer holding MenuFragment, a full-screen
 * background image and a swappable content area. onCreate first wires the toolbar and drawer. It
 * then loads a clear and a blurred background bitmap from the cache, using file names from the
 * first row of a database query. It starts installation setup and notifications, and shows the
 * terms-of-use screen until the "CONSENT" preference is true, and the dashboard after that.
 * Fragments drive this shell through its public methods, which switch content, toggle blur, swap
 * between the drawer icon and a back arrow, lock the drawer and block back presses.
 */
package com.sollador.nfaas.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.finder.ImageFinder;
import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.gcm.NotificationActivator;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.builder.BackgroundBuilder;
import com.sollador.nfaas.fragment.DashboardFragment;
import com.sollador.nfaas.fragment.InitialTermsOfUseFragment;
import com.sollador.nfaas.fragment.MenuFragment;
import com.sollador.nfaas.util.InstallationHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MenuFragment.MenuFragmentListener {

    public final static String ACTION_ANNOUNCEMENT = "com.sollador.androidcommons.activity.ACTION_ANNOUNCEMENT";
    private Bitmap backgroundImage;
    private Bitmap blurredBackgroundImage;
    private boolean enableBackButton = true;
    private ImageView backgroundImageView;
    public boolean slideMenuShown = false;
    public boolean dashboardFragmentHidden;
    private DrawerLayout        drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar mToolbar;
    private MenuFragment        menuFragment;


    /**
     * Records which bitmap is on screen, so setBackgroundImage only touches the ImageView on a
     * real change. UNKNOWN at start means the first call always sets an image.
     */
    private BackgroundState currentBackgroundState = BackgroundState.UNKNOWN;
    private GoogleMap map;

    /**
     * BLURRED and CLEAR match the two cached bitmaps. UNKNOWN exists only so that the first call
     * to setBackgroundImage always applies a bitmap.
     */
    private enum BackgroundState { CLEAR, BLURRED, UNKNOWN }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        this.mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The drawer layout must be found before removeBackNavigation runs, because that method
        // builds the drawer toggle around it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Begin state for side menu
        removeBackNavigation();

        // The menu fragment gets this activity as its listener, so onMenuItemSelected can close
        // the drawer after each pick.
        menuFragment = new MenuFragment();

        menuFragment.setMenuFragmentListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, menuFragment).commit();

        backgroundImageView = (ImageView) findViewById(R.id.background);

        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), getString(R.string.database));
        try {

            // Each row is built by BackgroundBuilder. Only the first row is read, and its extras
            // carry the cached file names under "image" and "blurredImage".
            List<DisplayRow> imageRows = dbHelper.query("dashboardBackgroundQuery", BackgroundBuilder.class.getCanonicalName());

            // The rows returned are used without the connection, which the finally block below
            // closes.

            Bundle extras = imageRows.get(0).getExtras();

            // With null extras both bitmaps stay null, and setBackgroundImage will later show an
            // empty background.
            if (extras != null) {
                // Builds the file path as the cache dir plus "/location_images/" plus the stored
                // name. For example, the name "a.png" gives <cacheDir>/location_images/a.png.
                backgroundImage = ImageFinder.getBitmapFromCache(getCacheDir() + "/location_images/" + extras.getString("image"));
                blurredBackgroundImage = ImageFinder.getBitmapFromCache(getCacheDir() + "/location_images/" + extras.getString("blurredImage"));
            }

        } catch (ConnectException e) {
            // ConnectException is a subclass of IOException, so it must be caught before it. In
            // both cases the error is only logged and startup goes on without background bitmaps.
            Logger.e("", "", e);
        } catch (IOException e) {
            Logger.e("", "", e);
        } finally {
            // The helper is closed whether or not the query succeeded.
            dbHelper.close();
        }

        InstallationHelper.init(getApplicationContext());

        activateNotifications();

        // The preference defaults to false, so a fresh install with no stored "CONSENT" counts as
        // first-time use.
        if (isFirstTimeUse()) {
            switchContentNoBackstack("", new InitialTermsOfUseFragment());
        } else {
            switchContentNoBackstack("Dashboard", new DashboardFragment());
        }

    }

    public GoogleMap getMap(){
        return map;
    }

    public void setMap(final GoogleMap map){
        this.map = map;
    }

    private void activateNotifications() {
        NotificationActivator activator = new NotificationActivator(this);
        activator.activateNotifications();
    }

    /**
     * Example: calling it with blur=true twice sets the blurred bitmap once and moves the state to
     * BLURRED; the second call changes nothing. A later call with false switches the view to the
     * clear bitmap.
     */
    public void setBackgroundImage(final boolean blur) {

        if (blur && currentBackgroundState != BackgroundState.BLURRED) {

            backgroundImageView.setImageBitmap(blurredBackgroundImage);
            currentBackgroundState = BackgroundState.BLURRED;

        } else if (!blur && currentBackgroundState != BackgroundState.CLEAR) {

            backgroundImageView.setImageBitmap(backgroundImage);
            currentBackgroundState = BackgroundState.CLEAR;

        }

    }

    public void setToolbarBackground(ColorDrawable d) {

        getSupportActionBar().setBackgroundDrawable(d);

    }

    /**
     * The toolbar arrow goes through this activity's onBackPressed, so it is ignored while
     * enableBackButton is false.
     */
    public void setBackNavigation() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                onBackPressed();

            }
        });

    }

    /**
     * Puts the drawer icon back and clears the title. It runs at the end of onCreate and again
     * each time a fragment leaves a back-arrow screen.
     */
    public void removeBackNavigation() {

        mToolbar.setNavigationOnClickListener(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // A new toggle replaces the previous one on every call. The drawerToggle field is the one
        // that onPostCreate, onConfigurationChanged and onOptionsItemSelected use, so it must be
        // set before those run. Invalidating the options menu on open and close makes
        // onPrepareOptionsMenu hide or show the items.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // Redraws the toggle icon for the drawer's current open state.
        drawerToggle.syncState();

        mToolbar.setTitle("");

    }

    public boolean isFirstTimeUse() {

        // Consent is a boolean in the default shared preferences. A missing value reads as false,
        // which means first-time use.
        return !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("CONSENT", false);

    }

    public void switchContentNoBackstack(String title, final Fragment fragment) {

        getSupportActionBar().setTitle(title);
        FragmentHelper.navigateNoBackstack(MainActivity.this, fragment);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * true unlocks the drawer. false locks it closed, so a swipe cannot open it.
     */
    public void enableFullScreenTouchModeForSlidingMenu(final boolean fullScreen) {

        this.drawerLayout.setDrawerLockMode(fullScreen ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The keyboard is hidden before any menu item is handled, including the home button.
        hideSoftKeyboard();

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (item.getItemId() == android.R.id.home) {

            // The home item is consumed even when the toggle does not handle it, so it never
            // reaches the superclass.
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }

            return true;

        }

        // Handle your other action bar items...
        return super.onOptionsItemSelected(item);
    }

    private void hideSoftKeyboard() {

        // Acts only when the focused view is an EditText.
        if(getCurrentFocus() != null && getCurrentFocus() instanceof EditText){
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }

    }

    public void switchContent(String title, final Fragment fragment) {

        getSupportActionBar().setTitle(title);
        FragmentHelper.navigate(this, fragment);

    }

    /**
     * Leaves the current screen through super.onBackPressed, which skips the enableBackButton
     * check. It then shows a dialog that cannot be cancelled. "Settings" opens this package's
     * app-details page, and "Cancel" just dismisses the dialog.
     */
    public void showPermissionDenied(final String permission) {

        super.onBackPressed();

        new AlertDialog.Builder(this)
                .setTitle("Missing Permission")
                .setMessage(permission + " permission is needed to use this feature.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", MainActivity.this.getPackageName(), null));

                        // Starts the settings page as a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(intent);

                    }

                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {}

        }).setCancelable(false).create().show();

    }

    @Override
    public void onBackPressed() {

        // When disabled, every back press is dropped, including the one from the toolbar arrow.
        if (enableBackButton) {
            super.onBackPressed();
        }

    }

    public void setEnableBackButton(boolean enableBackButton) {
        this.enableBackButton = enableBackButton;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content view
        boolean drawerOpen = drawerLayout.isDrawerOpen(Gravity.START);

        // Every menu item is hidden while the start drawer is open and shown while it is closed.
        toggleMenuItems(menu, !drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }

    private void toggleMenuItems(Menu menu, boolean show) {
        for(int i = 0; i < menu.size(); i++){
            menu.getItem(i).setVisible(show);
        }
    }

    @Override
    public void onMenuItemSelected() {
        drawerLayout.closeDrawer(Gravity.START); // Handles closing the SlideMenu after a selection
    }


}
