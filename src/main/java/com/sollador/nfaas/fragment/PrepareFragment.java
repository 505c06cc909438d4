/*
 * Builds a tabbed screen of Before, During and After pages from rows returned by a database query.
 * Each matching row becomes a tab whose tag is a FragmentTabListener holding that row's HTML: a
 * shared style header, a cached image and the row's source. Selecting a tab adds that listener's
 * TransparentHtmlFragment into the fragment_container through the parent fragment manager, and
 * unselecting removes it. onCreate must run first because it creates the helper that onCreateView
 * queries, and onDestroyView undoes the back navigation and removes whatever page is still
 * showing.
 */
package com.sollador.nfaas.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.builder.PrepareBuilder;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class PrepareFragment extends Fragment {
    /**
     * Refilled on each onCreateView and cleared first, so a recreated view does not get duplicate
     * tabs.
     */
    private final List<DisplayRow> rows = new ArrayList<DisplayRow>();

    private DatabaseHelper helper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built on the application context rather than the activity; the database name comes from
        // a string resource.
        helper = new DatabaseHelper(getActivity().getApplicationContext(), getString(R.string.database));
        Logger.logContentView("prepare", "fragment", "Prepare");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverts the back navigation set in onCreateView, and removes the shown tab page, which
        // was added to the parent manager in this view's container.
        MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.removeBackNavigation();
        Fragment page = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (page != null) {
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved, where a plain commit would throw IllegalStateException.
            getFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View prepareLayout = inflater.inflate(R.layout.fragment_prepare, container, false);
        TabLayout tabLayout = (TabLayout) prepareLayout.findViewById(R.id.tab_layout);
        MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        // Sets the back navigation that onDestroyView reverts.
        rootActivity.setBackNavigation();
        // The listener must be registered before any tab is added: the first addTab auto-selects
        // its tab, and the later select() also fires, and either page is only added through this
        // listener.
        tabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // getFragmentManager() is the parent manager, so the page lands in the
                        // host's fragment_container, which is where onDestroyView looks for it.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ((FragmentTabListener) tab.getTag()).onTabSelected(ft);
                        ft.commit();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ((FragmentTabListener) tab.getTag()).onTabUnselected(ft);
                        ft.commit();
                    }

                    // Reselecting the current tab runs no transaction, so the page already shown
                    // stays.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

        // On any failure the error is logged and rows stays empty, since it was cleared before the
        // query, so no tabs are created; close is reached only after a successful query.
        try {
            rows.clear();
            rows.addAll(helper.query("prepareQuery", PrepareBuilder.class.getCanonicalName()));
            helper.close();
        } catch (ConnectException ce) {
            Logger.e("", "", ce);
        } catch (Throwable t) {
            Logger.e("", "", t);

        }
        for (DisplayRow displayRow : rows) {
            // Rebuilt for each row: white text in Roboto fonts loaded from the app assets, with
            // the top image stretched to full width.
            String headerStyle = "<style>@font-face {" +
                    "  font-family: 'Roboto Regular';" +
                    "  src: url('file:///android_asset/roboto/Roboto-Regular.ttf') format('truetype');" +
                    "  font-weight: normal;" +
                    "  font-style: normal;" +
                    "}" +
                    "@font-face {" +
                    "  font-family: 'Roboto Bold';" +
                    "  src: url('file:///android_asset/roboto/Roboto-Bold.ttf') format('truetype');" +
                    "  font-weight: normal;" +
                    "  font-style: normal;" +
                    "}" +
                    "body{" +
                    "  font: 14px 'Roboto Regular', Arial, Helvetica, sans-serif;" +
                    "  color: #ffffff;" +
                    "  padding: 16px;" +
                    "}" +
                    "  a:link { color: #ffffff; }" +
                    "div{" +
                    "  color:#ffffff" +
                    "}" +
                    ".top_image{" +
                    "  text-align: center;" +
                    "  margin: 0 auto;" +
                    "}" +
                    ".top_image img{" +
                    "  width: 100%;" +
                    "}" +
                    "</style>";
            // The image comes from the location_images folder in the cache directory, named by the
            // row's image name, and sits above the row's source HTML.
            String imgTag = "<p class='top_image'><img src='file:///" + getActivity().getCacheDir() + "/location_images/" + displayRow.getImageName() + "'></p>";
            headerStyle += imgTag;
            // Labels match case-insensitively, other labels get no tab, and the tab text comes
            // from resources, not from the label. For rows ordered After then Before, After is
            // added first and auto-selected, then Before is added and selected, which swaps the
            // pages.
            if ("Before".equalsIgnoreCase(displayRow.getLabel())) {
                TabLayout.Tab beforeTab = tabLayout.newTab().setText(R.string.before)
                        .setTag(new PrepareFragment.FragmentTabListener(headerStyle + displayRow.getSource()));
                tabLayout.addTab(beforeTab);
                beforeTab.select();
            } else if ("During".equalsIgnoreCase(displayRow.getLabel())) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.during)
                        .setTag(new PrepareFragment.FragmentTabListener(headerStyle + displayRow.getSource())));
            } else if ("After".equalsIgnoreCase(displayRow.getLabel())) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.after)
                        .setTag(new PrepareFragment.FragmentTabListener(headerStyle + displayRow.getSource())));
            }
        }
        return prepareLayout;
    }

    /**
     * One per tab. It lazily creates a single TransparentHtmlFragment for the tab's HTML and
     * reuses that same instance on every later selection.
     */
    private class FragmentTabListener {
        private final String htmlContent;
        private TransparentHtmlFragment fragment;

        public FragmentTabListener(String htmlContent) {
            this.htmlContent = htmlContent;
        }

        public void onTabSelected(FragmentTransaction ft) {
            if (fragment == null) {
                fragment = new TransparentHtmlFragment();
                fragment.setContent(htmlContent);
            }
            // Paired with the removal on unselect, so only the selected tab's page sits in the
            // container.
            ft.add(R.id.fragment_container, fragment);
        }

        public void onTabUnselected(FragmentTransaction ft) {
            // Creates the page here too if the tab was never selected, so remove always gets an
            // instance.
            if (fragment == null) {
                fragment = new TransparentHtmlFragment();
                fragment.setContent(htmlContent);
            }
            ft.remove(fragment);
        }
    }
}
