/*
 * Runs the settings screen: one affiliation chosen from four checkboxes, an installation chosen
 * from a spinner, and on/off toggles for notification categories fetched for that installation.
 * onCreateView wires the views, then calls loadSettings, which restores the boxes and the spinner
 * from the default shared preferences. The spinner listener drives changeInstallation. That stores
 * the installation, may re-register the device, and starts a background fetch whose result goes
 * through setNotificationSettings into AnnouncementSettingsAdapter. The adapter's data-set
 * observer then rebuilds the category rows inside a plain LinearLayout. Affiliation flags,
 * category toggles and the "regID" registration id all share one preferences file, and each
 * category toggle also starts a server call.
 */
package com.sollador.nfaas.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.dao.GCMRegisterDao;
import com.sollador.androidcommons.dialog.BasicDialog;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.dto.AnnouncementNotificationSettingsCategoryDTO;
import com.sollador.androidcommons.util.AnnouncementHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.androidcommons.widget.SettingToggleView;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.finder.AnnouncementFinder;
import com.sollador.nfaas.util.InstallationHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {
    /**
     * Refilled in onCreateView with the new view's boxes. The click listener and
     * isAffiliationSelected both walk this list.
     */
    private final List<CheckBox> affiliationCheckboxes = new ArrayList<CheckBox>();
    /**
     * The click listener saves each of these boxes under the box's own view tag, which it reads as
     * a String.
     */
    private CheckBox activeDuty;
    private CheckBox reservist;
    private CheckBox familyMember;
    private CheckBox dodCivilian;
    /**
     * Visible while a category fetch is pending; setNotificationSettings hides it and reveals
     * settingsView.
     */
    private ProgressBar settingsProgress;
    private Spinner installations;
    private ArrayAdapter<DisplayRow> installationAdapter;
    private LinearLayout settingsView;
    /**
     * Shown by the data-set observer when a fetch yields no categories; changeInstallation hides
     * it again before the next fetch.
     */
    private View noNotificationsView;
    private SharedPreferences preferences;
    private AnnouncementSettingsAdapter announcementSettingsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same default preferences file the adapter opens, so category toggles and affiliation
        // flags are read and written in one place.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        Logger.logContentView("settings", "fragment", "Settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((MainActivity) getActivity()).setBackgroundImage(true);
        announcementSettingsAdapter = new AnnouncementSettingsAdapter(this.getActivity());
        // Menu is requested only on first-time use; onCreateOptionsMenu repeats the check before
        // adding the Done item.
        setHasOptionsMenu(((MainActivity) getActivity()).isFirstTimeUse());
        View rootView = inflater.inflate(R.layout.settings_fragment,
                container, false);
        activeDuty = (CheckBox) rootView.findViewById(R.id.activeDuty);
        reservist = (CheckBox) rootView.findViewById(R.id.reservist);
        familyMember = (CheckBox) rootView.findViewById(R.id.familyMember);
        dodCivilian = (CheckBox) rootView.findViewById(R.id.dod);
        settingsProgress = (ProgressBar) rootView.findViewById(R.id.notifications_settings_list_progress);
        // onCreateView can run again for the same fragment instance, so the old view's boxes are
        // dropped before the new ones are added.
        affiliationCheckboxes.clear();
        affiliationCheckboxes.add(activeDuty);
        affiliationCheckboxes.add(reservist);
        affiliationCheckboxes.add(familyMember);
        affiliationCheckboxes.add(dodCivilian);
        // The four listener instances hold no state of their own; they all act on
        // affiliationCheckboxes.
        activeDuty.setOnClickListener(new AffiliationCheckboxListener());
        reservist.setOnClickListener(new AffiliationCheckboxListener());
        familyMember.setOnClickListener(new AffiliationCheckboxListener());
        dodCivilian.setOnClickListener(new AffiliationCheckboxListener());
        noNotificationsView = rootView.findViewById(R.id.noNotifications);
        settingsView = (LinearLayout) rootView.findViewById(R.id.notifications_settings_list);
        // Kept hidden until a fetch delivers rows, so stale rows from an earlier installation are
        // never shown.
        settingsView.setVisibility(View.GONE);
        // Fires on each setData call, through notifyDataSetChanged.
        announcementSettingsAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The data set has been updated, re-create the views
                settingsView.removeAllViews();
                int announcementSettingsCount = announcementSettingsAdapter.getCount();
                for (int announcementSettingsIndex = 0; announcementSettingsIndex < announcementSettingsCount; announcementSettingsIndex++) {
                    // Passing null as convertView makes the adapter build a new SettingToggleView
                    // for every row on every rebuild.
                    View view = announcementSettingsAdapter.getView(announcementSettingsIndex, null, settingsView);
                    settingsView.addView(view);
                }
                // A non-empty result leaves noNotificationsView as changeInstallation set it,
                // which is hidden whenever a fetch was started.
                if (announcementSettingsCount == 0) {
                    noNotificationsView.setVisibility(View.VISIBLE);
                }
            }
        });
        installations = (Spinner) rootView.findViewById(R.id.installation);
        // Each row's getSource() is the installation id that changeInstallation stores and that
        // loadSettings matches against.
        installationAdapter = new ArrayAdapter<DisplayRow>(getActivity(), R.layout.row_installation, InstallationHelper.getInstallationRows());
        installations.setAdapter(installationAdapter);
        // Selections made in code, such as the one loadSettings restores, also reach this
        // listener, so changeInstallation runs when the screen is first built.
        installations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> spinner, View view, int selectItemIndex, long id) {
                // Example: picking the row at index 2 passes that row's getSource() value, not its
                // display text, to changeInstallation.
                String installation = installationAdapter.getItem(selectItemIndex).getSource();
                changeInstallation(installation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // An empty id clears the stored installation and starts no task, so the progress
                // bar stays visible and the list hidden.
                changeInstallation("");
            }
        });
        // Runs after the spinner listener is attached so that the restored selection goes through
        // changeInstallation.
        loadSettings();
        return rootView;
    }

    /**
     * True as soon as any one of the four boxes is checked; false when none is, or when the list
     * is empty.
     */
    private boolean isAffiliationSelected() {
        for (CheckBox affiliationCheckbox : affiliationCheckboxes) {
            if (affiliationCheckbox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caller must pass a non-null id because equals is called on it. Example: stored "A", new "B"
     * gives changed = true, so the device is re-registered and categories are fetched. Choosing
     * "A" again only refetches. An empty id hides the list and shows progress, then stops.
     */
    public void changeInstallation(String installation) {
        settingsView.setVisibility(View.GONE);
        settingsProgress.setVisibility(View.VISIBLE);
        boolean changed = !installation.equals(InstallationHelper.getInstallationId());
        // Stored before the tasks start: they read the installation on their own threads.
        InstallationHelper.setInstallation(installation);
        if (!installation.isEmpty()) {
            noNotificationsView.setVisibility(View.GONE);
            if (changed) {
                // Uses the stored registration id, or an empty string if none has been saved.
                new RegisterInstallationTask(getActivity(), preferences.getString("regID", "")).execute();
            }
            // The task keeps a reference to this fragment and delivers its result to
            // setNotificationSettings.
            new GetAnnouncementSettingsCategoriesTask(this).execute();
        }
    }

    /**
     * Reached only from the fetch task's onPostExecute, and only while the fragment is visible.
     * setData then triggers the row rebuild.
     */
    private void setNotificationSettings(List<AnnouncementNotificationSettingsCategoryDTO> announcementNotificationSettings) {
        settingsProgress.setVisibility(View.GONE);
        settingsView.setVisibility(View.VISIBLE);
        announcementSettingsAdapter.setData(announcementNotificationSettings);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Done is offered only during first-time use, even when an affiliation and an installation
        // are already stored.
        if (!((MainActivity) getActivity()).isFirstTimeUse()) {
            return;
        }
        // Item id 1 is never checked: onOptionsItemSelected treats any selected item as Done.
        MenuItem menuItemDone = menu.add(Menu.NONE, 1, Menu.NONE, "Done");
        menuItemDone.setIcon(R.drawable.ic_action_done);
        menuItemDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Consumes every item, including the home button, by always returning true. With an
     * affiliation checked, it records CONSENT, turns on back and home navigation and replaces this
     * screen with DashboardFragment. Otherwise it shows an error dialog and stays here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isAffiliationSelected()) {
            preferences.edit().putBoolean("CONSENT", true).apply();
            MainActivity main = (MainActivity) getActivity();
            Fragment newContent = new DashboardFragment();
            main.setEnableBackButton(true);
            //noinspection ConstantConditions
            main.getSupportActionBar().setHomeButtonEnabled(true);
            main.switchContent("Programs", newContent);
        } else {
            BasicDialog.showOkDialog(getActivity(), "Error", "You must select an affiliation to continue!");
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
    }

    /**
     * The category code is the preference key. For affiliations that key is the checkbox tag.
     */
    private void processCheckBox(String categoryCode, boolean isChecked) {
        preferences.edit().putBoolean(categoryCode, isChecked).apply();
    }

    /**
     * Missing keys read as unchecked. If no spinner row matches the stored installation id, the
     * spinner keeps its default selection.
     */
    private void loadSettings() {
        Boolean activeDutyPreference = preferences.getBoolean("ACTIVE_DUTY", false);
        activeDuty.setChecked(activeDutyPreference);
        Boolean reservistPreference = preferences.getBoolean("RESERVIST", false);
        reservist.setChecked(reservistPreference);
        Boolean familyMemberPreference = preferences.getBoolean("FAMILY_MEMBER", false);
        familyMember.setChecked(familyMemberPreference);
        Boolean dodPreference = preferences.getBoolean("DOD_CIVILIAN", false);
        dodCivilian.setChecked(dodPreference);
        // Stops at the first row whose source equals the stored id.
        for (int installationIndex = 0; installationIndex < installationAdapter.getCount(); installationIndex++) {
            if (installationAdapter.getItem(installationIndex).getSource().equals(InstallationHelper.getInstallationId())) {
                installations.setSelection(installationIndex);
                break;
            }
        }
    }

    /**
     * Makes the four boxes behave like radio buttons that cannot be cleared by tapping. The tapped
     * box keeps its new state, except that one already saved as true is forced back on. Every
     * other box is unchecked and saved as false. Example: Reservist is saved true and tapped, so
     * it toggles off, is re-checked and saved true again. Tapping Family Member then checks and
     * saves it, and the other three are saved false.
     */
    public class AffiliationCheckboxListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (CheckBox checkBox : affiliationCheckboxes) {
                if (v == checkBox) {
                    // Read before saving, so this is the box's value from before the click.
                    Boolean preferenceFlag = preferences.getBoolean((String) v.getTag(), false);
                    boolean checked = ((CheckBox) v).isChecked();
                    if (preferenceFlag && !checked) {
                        ((CheckBox) v).setChecked(true);
                        checked = true;
                    }
                    checkBox.setChecked(checked);
                    processCheckBox((String) v.getTag(), checked);
                } else {
                    checkBox.setChecked(false);
                    processCheckBox((String) checkBox.getTag(), false);
                }
            }
        }
    }

    /**
     * A static class, so only the explicit fragment reference is held. The activity is captured at
     * construction and used as the Context in doInBackground.
     */
    private static class GetAnnouncementSettingsCategoriesTask extends
            AsyncTask<Void, Void, List<AnnouncementNotificationSettingsCategoryDTO>> {
        private final Context context;
        private final SettingsFragment fragment;

        private GetAnnouncementSettingsCategoriesTask(SettingsFragment fragment) {
            this.context = fragment.getActivity();
            this.fragment = fragment;
        }

        @Override
        protected List<AnnouncementNotificationSettingsCategoryDTO> doInBackground(Void... nothing) {
            List<AnnouncementNotificationSettingsCategoryDTO> announcementSettingsCategoryDTOs;
            try {
                AnnouncementFinder finder = new AnnouncementFinder();
                // The installation description is read on the worker thread, which is why
                // changeInstallation stores the installation before starting this task.
                announcementSettingsCategoryDTOs = finder.findAnnouncementSettings(context.getString(R.string.serviceURL), InstallationHelper.getInstallationDescription());
            } catch (Throwable throwable) {
                // Any failure becomes an empty list, so the screen ends up showing the
                // no-notifications view.
                Logger.e("", "Unable to retrieve settings.", throwable);
                announcementSettingsCategoryDTOs = new ArrayList<AnnouncementNotificationSettingsCategoryDTO>();
            }
            return announcementSettingsCategoryDTOs;
        }

        @Override
        protected void onPostExecute(List<AnnouncementNotificationSettingsCategoryDTO> announcementNotificationSettings) {
            // Guards against the finder returning null, so setData always receives a list.
            if (announcementNotificationSettings == null) {
                announcementNotificationSettings = new ArrayList<AnnouncementNotificationSettingsCategoryDTO>();
            }
            // When the fragment is not visible the result is dropped, and the progress bar stays
            // up until changeInstallation runs again.
            if (fragment.isVisible()) {
                fragment.setNotificationSettings(announcementNotificationSettings);
            }
        }
    }

    /**
     * Registers the stored registration id with the service for the installation stored at run
     * time. Errors are only logged, and nothing is reported back to the screen.
     */
    private static class RegisterInstallationTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final String registrationID;

        private RegisterInstallationTask(Context context, String registrationID) {
            this.context = context;
            this.registrationID = registrationID;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            try {
                GCMRegisterDao registrar = new GCMRegisterDao(context);
                registrar.register(registrationID, context.getString(R.string.serviceURL), InstallationHelper.getInstallationDescription(), true);
            } catch (Throwable throwable) {
                Logger.e("", "Unable to retrieve data.", throwable);
            }
            return null;
        }

    }

    /**
     * Turns one announcement category on or off at the service for the given registration id. The
     * preference change is already saved before this runs.
     */
    private static class AnnouncementCategoryRegistrationTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final String registrationID;
        private final String announcementCategory;
        private final boolean on;

        public AnnouncementCategoryRegistrationTask(Context context,
                                                    String registrationID,
                                                    String announcementCategory,
                                                    boolean on) {
            this.context = context;
            this.registrationID = registrationID;
            this.announcementCategory = announcementCategory;
            this.on = on;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            AnnouncementFinder finder = new AnnouncementFinder();
            finder.registerAnnouncementCategory(context.getString(R.string.serviceURL), registrationID, announcementCategory, on);
            return null;
        }
    }

    /**
     * Serves only as a data holder and row factory for the data-set observer; it is never attached
     * to an AdapterView. Item ids are simply positions.
     */
    private static class AnnouncementSettingsAdapter extends BaseAdapter {
        private final Context context;
        private final List<AnnouncementNotificationSettingsCategoryDTO> announcementSettings = new ArrayList<AnnouncementNotificationSettingsCategoryDTO>();
        private final SharedPreferences preferences;

        public AnnouncementSettingsAdapter(Context context) {
            this.context = context;
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public int getCount() {
            return announcementSettings.size();
        }

        @Override
        public AnnouncementNotificationSettingsCategoryDTO getItem(int index) {
            return announcementSettings.get(index);
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // The observer always passes null, so a new toggle view is created here each time.
            if (convertView == null) {
                convertView = new SettingToggleView(context);
            }
            final AnnouncementNotificationSettingsCategoryDTO announcementSettings = getItem(index);
            SettingToggleView view = (SettingToggleView) convertView;
            view.setLabel(announcementSettings.getTitle());
            // The preference key comes from the category id. The default of true means a category
            // with no stored value shows as enabled.
            final String key = new AnnouncementHelper(context).getPreferenceKeyForCategory(announcementSettings.getId());
            // On a new view no listener is attached yet, so restoring the stored state here causes
            // no save or server call.
            view.setChecked(preferences.getBoolean(key, true));
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(key, checked);
                    editor.apply();
                    // The local preference is written first, then the service is told using the
                    // stored registration id, or an empty string if none exists.
                    new AnnouncementCategoryRegistrationTask(context,
                            preferences.getString("regID", ""),
                            announcementSettings.getId(),
                            checked).execute();
                }
            });
            return convertView;
        }

        /**
         * Replaces the whole list; null is treated as empty. The change notification then makes
         * the observer rebuild the rows.
         */
        public void setData(List<AnnouncementNotificationSettingsCategoryDTO> settings) {
            this.announcementSettings.clear();
            if (settings != null) {
                announcementSettings.addAll(settings);
            }
            notifyDataSetChanged();
        }
    }
}
