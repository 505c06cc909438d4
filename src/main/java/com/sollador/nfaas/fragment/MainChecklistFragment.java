/*
 * Lists the main checklists read from the local database and opens the one tapped. onCreate builds
 * the DatabaseHelper that onCreateView queries. Each row then opens a WebViewFragment with the
 * row's HTML when that extra is non-empty, and otherwise a ChecklistFragment keyed by the row's
 * source. Creating the view also titles the action bar "Checklists" and sets the toolbar colour
 * and back navigation, and onDestroyView removes the back navigation.
 */
package com.sollador.nfaas.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.adapter.ListAdapter;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.fragment.WebViewFragment;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.builder.MainChecklistBuilder;

import java.util.List;

public class MainChecklistFragment extends Fragment{
	private ListView listing;
	private DatabaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created with the application context in onCreate, so it exists before onCreateView
		// queries it.
		dbHelper = new DatabaseHelper(getActivity().getApplicationContext());
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		((MainActivity) getActivity()).removeBackNavigation();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

    	((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Checklists");
		
		MainActivity activity = (MainActivity) getActivity();
		activity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
		activity.setBackNavigation();

		View v = inflater.inflate(R.layout.checklist_main_layout, container, false);
		List<DisplayRow> data;
		try {
			// Rows come from the named query, with MainChecklistBuilder passed by its canonical
			// class name.
			data = dbHelper.query("mainChecklistsQuery", MainChecklistBuilder.class.getCanonicalName());
			listing = (ListView) v.findViewById(R.id.checklist);	
			final ListAdapter<DisplayRow> listAdapter = new ListAdapter<>(getActivity(), data, false);
			listing.setAdapter(listAdapter);

			listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
          
					DisplayRow row = listAdapter.getItem(position);
					// A row whose HTML extra is null or empty falls through to the checklist
					// branch.
					if(row.getExtras().getString("HTML") != null && !row.getExtras().getString("HTML").isEmpty()){
                        Bundle extras = new Bundle();
            	        extras.putString("Title", row.getLabel());
            	        extras.putString("html", row.getExtras().getString("HTML"));
            	        WebViewFragment frag = new WebViewFragment();
            	        frag.setArguments(extras);
            	        FragmentHelper.navigate(getActivity(), frag);
					}else{ 
            	        //create a extras bundle and add the checklist ID
            	        Bundle extras = new Bundle();
            	        extras.putString("Title", row.getLabel());
            	        // The row's source is the checklist id that ChecklistFragment receives
            	        // under "CheckListID".
            	        extras.putString("CheckListID", row.getSource());
						
           	        	//create the checklist fragment and navigate to it
            	        ChecklistFragment frag = new ChecklistFragment();
            	        frag.setArguments(extras);
            	        FragmentHelper.navigate(getActivity(), frag);
					}
				}
			});

		} catch (Throwable e) {
			// A failure while querying or wiring the list is logged, and the inflated view is
			// returned without a working list.
			Logger.e("", "", e);
		}		
		
		return v;
	}


}
