package com.sollador.nfaas.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.sollador.androidcommons.adapter.RowMenuAdapter;
import com.sollador.androidcommons.domain.AppMenuItem;
import com.sollador.androidcommons.domain.AppMenuItemType;
import com.sollador.androidcommons.domain.AppMenuRow;
import com.sollador.androidcommons.domain.AppMenuSectionHeader;
import com.sollador.androidcommons.fragment.AnnouncementFragment;
import com.sollador.androidcommons.fragment.SupportFragment;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Application navigation drawer. Displays menu options for switching between various {@link Fragment}s
 */
public class MenuFragment extends ListFragment {
    private AppMenuItem authMenuItem, prescriptionMenuItem;
    private ArrayAdapter<AppMenuRow> adapter;

    public void setMenuFragmentListener(MenuFragmentListener menuFragmentListener) {
        this.menuFragmentListener = menuFragmentListener;
    }

    private MenuFragmentListener menuFragmentListener;

    /**
     * createMenu fills this list and the adapter is built on it, so a click position in
     * onListItemClick indexes the same entry the adapter shows.
     */
    List<AppMenuRow> rows = new ArrayList<AppMenuRow>();

    /**
     * Creates the menu rows
     *
     * @return list of menu rows
     */
    private List<AppMenuRow> createMenu() {
        rows.clear();
        rows.add(createRow("Dashboard", "ico_dashboard", DashboardFragment.class, true));
        rows.add(createRow("Announcements", "ico_announcements", AnnouncementFragment.class, true));
        rows.add(createRow("Settings", "ico_settings", SettingsFragment.class, true));
        rows.add(createRow("Feedback", "ico_feedback", SupportFragment.class, true));
        // Terms of Use needs a source path before it is added. onListItemClick passes it to
        // loadData when the created fragment is a TermOfUseHtmlFragment.
        AppMenuItem termOfUseMenuItem = createRow("Terms of Use", "ico_terms_of_use", TermOfUseHtmlFragment.class, true);
        termOfUseMenuItem.setSource("html/terms_of_use.htm");
        rows.add(termOfUseMenuItem);
        return rows;
    }

    /**
     * Creates a menu row item
     *
     * @param title             the menu row title
     * @param iconName          the name of the icon image
     * @param fragmentClass     the instance of {@link Fragment} that is associated with the row. On menu row clicked, that instance will be started.
     * @param showLineSeparator <code>true</code>if the line separator to be shown before
     * @return the created menu row item
     */
    private AppMenuItem createRow(String title, String iconName, Class fragmentClass, boolean showLineSeparator) {
        AppMenuItem row = new AppMenuItem();
        row.setTitle(title);
        row.setIconName(iconName);
        row.setShowLineSeparator(showLineSeparator);
        // A null class leaves the row without a fragment, and onListItemClick ignores clicks on
        // such rows.
        if (fragmentClass != null) {
            row.setFragmentClass(fragmentClass.getCanonicalName());
        }
        return row;
    }

    /**
     * Creates the section header
     *
     * @param label             the section header label
     * @param showLineSeparator <code>true</code>if the line separator to be shown before the section header
     * @return the created {@link AppMenuSectionHeader} instance
     */
    private AppMenuSectionHeader createHeader(String label, boolean showLineSeparator) {
        AppMenuSectionHeader header = new AppMenuSectionHeader();
        header.setLabel(label);
        header.setShowLineSeparator(showLineSeparator);
        return header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local is the same list object as the rows field, as returned by createMenu.
        List<AppMenuRow> rows = createMenu();
        getListView().setDividerHeight(0);
        adapter = new RowMenuAdapter<>(getActivity(), rows);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated without a parent, so the view is not attached here.
        return inflater.inflate(R.layout.menu_list, null);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only ITEM rows navigate; headers and other types ignore clicks. The cast below relies on
        // ITEM rows being AppMenuItem instances.
        if (rows.get(position).getType() == AppMenuItemType.ITEM) {
            AppMenuItem item = (AppMenuItem) rows.get(position);
            if (item.getFragmentClass() == null) {
                return;
            }
            MainActivity activity = (MainActivity) getActivity();
            // Created by reflection from the stored canonical class name, so the class needs a
            // public no-argument constructor.
            Fragment newContent = Fragment.instantiate(getActivity(), item.getFragmentClass());
            // These three checks are independent. A class matching more than one type gets
            // loadData called once per match.
            if (newContent instanceof HtmlFragment) {
                ((HtmlFragment) newContent).loadData(getResources(), item.getSource());
            }
            if (newContent instanceof TransparentHtmlFragment) {
                ((TransparentHtmlFragment) newContent).loadData(getResources(), item.getSource());
            }

            if (newContent instanceof TermOfUseHtmlFragment) {
                ((TermOfUseHtmlFragment) newContent).loadData(getResources(), item.getSource());
            }

            activity.switchContent(item.getTitle(), newContent);
            if (menuFragmentListener != null) {
                menuFragmentListener.onMenuItemSelected();
            }
        }
    }

    /**
     * Updates the badge counts on the two items, where the menu has them, in place, then redraws
     * the list. The adapter must be non-null when this is called.
     */
    public void refreshCounts(int authorizationCount, int prescriptionCount) {
        if (authMenuItem != null) {
            authMenuItem.setCount(authorizationCount);
        }
        if (prescriptionMenuItem != null) {
            prescriptionMenuItem.setCount(prescriptionCount);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called after a menu click has switched the main content.
     */
    public interface MenuFragmentListener {
        public void onMenuItemSelected();
    }
}
