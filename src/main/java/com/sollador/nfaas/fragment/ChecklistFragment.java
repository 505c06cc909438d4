/*
 * Shows one checklist as an expandable list. The title comes from the "Title" argument and is used
 * both as the action-bar title and as the only parameter of the "checklistQuery" database query.
 * The query's rows feed a CheckListAdapter. While the view exists the toolbar uses the secondary
 * colour and back navigation is on; onDestroyView turns back navigation off again. Tapping a child
 * row keeps its group expanded and consumes the click.
 */
package com.sollador.nfaas.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.adapter.CheckListAdapter;
import com.sollador.nfaas.builder.ChecklistBuilder;

import java.io.IOException;
import java.util.List;

public class ChecklistFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    private ExpandableListView listing;
    /**
     * Created in onCreate, which runs before onCreateView, so the helper exists by the time the
     * query runs.
     */
    private DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the helper the application context rather than the activity itself.
        dbHelper = new DatabaseHelper(getActivity().getApplicationContext());
        Logger.logContentView("checklist", "fragment", "Checklist");
    }

    @Override
    public void onDestroyView() {
        // Undoes the setBackNavigation call made in onCreateView, so the activity's back arrow
        // goes away with this view.
        super.onDestroyView();
        ((MainActivity) getActivity()).removeBackNavigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = inflater.inflate(R.layout.checklist_layout, container, false);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        Bundle args = getArguments();
        // The caller must set arguments with a "Title" entry; without an arguments bundle this
        // line throws.
        String title = args.getString("Title");
        ab.setTitle(title);

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        mainActivity.setBackNavigation();

        // The same string that titles the screen also selects the rows, so the caller's title must
        // match the stored checklist name.
        String[] params = new String[]{title};
        try {
            // The builder is passed as its canonical class name string, not as an instance.
            List<DisplayRow> records = dbHelper.query("checklistQuery", ChecklistBuilder.class.getCanonicalName(), params);
            listing = (ExpandableListView) fragmentView.findViewById(R.id.checklist);
            // A null indicator removes the default expand/collapse arrows from group rows.
            listing.setGroupIndicator(null);
            listing.setDividerHeight(1);
            CheckListAdapter clAdapter = new CheckListAdapter(getActivity(), records,false );
            listing.setAdapter(clAdapter);
            listing.setOnChildClickListener(this);
        } catch (IOException e) {
            Logger.e("", "", e);
        } catch (Throwable e) {
            Logger.e("", "", e);
        }
        return fragmentView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A tap on a child keeps its group open, and returning true marks the click as handled so
        // no default handling follows.
        parent.expandGroup(groupPosition);
        return true;
    }
}
