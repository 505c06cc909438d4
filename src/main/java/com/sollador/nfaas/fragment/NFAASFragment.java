/*
 * Each time its view is created, switches MainActivity to the secondary toolbar colour with back
 * navigation, loads the page from nfaasQuery and hands it to the parent with setContent before the
 * parent builds the view. onDestroyView undoes the back navigation.
 */
package com.sollador.nfaas.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollador.androidcommons.builder.HTMLBuilder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;

import java.util.List;

/**
 * The dashboard's sixth tile: its page is an HTML field of the local database, read through
 * HTMLBuilder and shown like any transparent HTML page.
 */
public class NFAASFragment extends TransparentHtmlFragment {

    @Override
    public void onDestroyView() {
        // Pairs with setBackNavigation in onCreateView, so each created view removes its back
        // navigation when destroyed.
        super.onDestroyView();
        ((MainActivity) getActivity()).removeBackNavigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be hosted by MainActivity; any other activity fails this cast.
        MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        rootActivity.setBackNavigation();
        DatabaseHelper helper = new DatabaseHelper(getActivity().getApplicationContext());
        try {
            // HTMLBuilder is a top-level class, so its canonical name is the same name
            // Class.forName expects.
            List<DisplayRow> rows = helper.query("nfaasQuery", HTMLBuilder.class.getCanonicalName());
            helper.close();
            if (!rows.isEmpty()) {
                // Only the first row counts, and its source is passed as the content.
                setContent(rows.get(0).getSource());
            }
        } catch (Throwable t) {
            // A missing database or failed query is only logged; the view is still built without
            // content.
            Logger.e("", "", t);
        }
        Logger.logContentView("nfaas", "fragment", "NFAAS");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
