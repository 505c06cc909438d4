/*
 * Lists resources returned by a database query and opens a ResourcesDetailFragment for the tapped
 * row. The tap handler copies the row's label, source and the image, website, phone, email and
 * content extras into the detail fragment's arguments, then navigates with FragmentHelper. The
 * helper is created in onCreate and closed after the query in onCreateView, and the back
 * navigation set there is removed in onDestroyView.
 */
package com.sollador.nfaas.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.adapter.ListAdapter;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.builder.ResourcesBuilder;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ResourcesFragment extends Fragment {
    private final List<DisplayRow> rows = new ArrayList<DisplayRow>();

    private DatabaseHelper helper;
    /**
     * Kept as a field so the click handler can read the tapped row by its position.
     */
    private ArrayAdapter<DisplayRow> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new DatabaseHelper(getActivity().getApplicationContext(), getString(R.string.database));
        Logger.logContentView("resources", "fragment", "Resources");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.removeBackNavigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Resources");
        View resourcesLayout = inflater.inflate(R.layout.resources_layout, container, false);
        FrameLayout frameLayout = (FrameLayout) resourcesLayout.findViewById(R.id.content);
        ListView listView = (ListView) resourcesLayout.findViewById(R.id.listing);
        MainActivity rootActivity = (MainActivity) getActivity();
        rootActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        rootActivity.setBackNavigation();
        // Hides the content frame, so only the list shows.
        frameLayout.setVisibility(View.GONE);
        // On any failure the error is logged and the list stays empty, since rows was cleared
        // before the query; close is skipped on that path.
        try {
            rows.clear();
            rows.addAll(helper.query("resourcesQuery", ResourcesBuilder.class.getCanonicalName()));
            helper.close();
        } catch (ConnectException ce) {
            Logger.e("", "", ce);
        } catch (Throwable t) {
            Logger.e("", "", t);

        }
        adapter = new ListAdapter<>(getActivity(), rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the click position indexes the adapter directly.
                DisplayRow displayRow = adapter.getItem(position);
                Bundle arguments = new Bundle();
                arguments.putString("source", displayRow.getSource());
                arguments.putString("label", displayRow.getLabel());

                // Each extra is cast to String, and a missing key stores null, which the detail
                // screen treats as absent and hides that row.
                String photo = (String) displayRow.getExtras().get("image");
                arguments.putString("image", photo);

                String website = (String) displayRow.getExtras().get("website");
                arguments.putString("website", website);

                String phone = (String) displayRow.getExtras().get("phone");
                arguments.putString("phone", phone);

                String email = (String) displayRow.getExtras().get("email");
                arguments.putString("email", email);

                String htmlContent = (String) displayRow.getExtras().get("content");
                arguments.putString("content", htmlContent);

                ResourcesDetailFragment fragment = new ResourcesDetailFragment();
                fragment.setArguments(arguments);
                FragmentHelper.navigate(ResourcesFragment.this.getActivity(), fragment);

            }
        });
        return resourcesLayout;
    }
}
