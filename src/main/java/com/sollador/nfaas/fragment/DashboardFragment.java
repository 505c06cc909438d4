/*
 * Home screen that routes to the app's main sections. Six tiles each open a section fragment
 * through MainActivity.switchContent with a titled string. The flag dashboardFragmentHidden is set
 * first. Swiping the slide view down closes its content and switches MainActivity's background
 * image off; swiping up opens it and switches the background back on. On resume the title is
 * cleared and the primary toolbar colour is restored.
 */
package com.sollador.nfaas.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.listener.OnSwipeTouchListener;
import com.sollador.nfaas.widget.SlideView;

public class DashboardFragment extends Fragment implements View.OnClickListener{

    /**
     * Captured in onCreate and used by the tile, swipe and resume handlers.
     */
    private MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Every tile is routed to onClick, which chooses the destination by view id.
        view.findViewById(R.id.resources).setOnClickListener(this);
        view.findViewById(R.id.contacts).setOnClickListener(this);
        view.findViewById(R.id.checklists).setOnClickListener(this);
        view.findViewById(R.id.locations).setOnClickListener(this);
        view.findViewById(R.id.prepare).setOnClickListener(this);
        view.findViewById(R.id.nfaas).setOnClickListener(this);

        final SlideView slideView = (SlideView) view.findViewById(R.id.slide_view);
        slideView.setListener(new SlideView.SlideListener() {
            @Override
            public void scrolling() {

            }
        } );

        slideView.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public void downEvent() {
                // Closing the slide content and switching the activity background are paired, so
                // the two stay consistent in each swipe direction.
                slideView.closeContent();
                mainActivity.setBackgroundImage(false);
            }

            @Override
            public void upEvent() {
                slideView.openContent();
                mainActivity.setBackgroundImage(true);
            }

        });

        return view;
    }

    @Override
    public void onClick(View view){
        // Set before switching, so MainActivity knows the dashboard is no longer showing when it
        // swaps content.
        mainActivity.dashboardFragmentHidden = true;
        switch (view.getId()){
            case R.id.resources:
                mainActivity.switchContent(getString(R.string.resources), new ResourcesFragment());
                break;
            case R.id.contacts:
                mainActivity.switchContent(getString(R.string.contacts), new ContactCategoriesFragment());
                break;
            case R.id.prepare:
                mainActivity.switchContent(getString(R.string.disaster_stages), new PrepareFragment());
                break;
            case R.id.checklists:
                mainActivity.switchContent(getString(R.string.checklists), new MainChecklistFragment());
                break;
            case R.id.locations:
                mainActivity.switchContent(getString(R.string.locations), new LocationsFragment());
                break;
            case R.id.nfaas:
                mainActivity.switchContent(getString(R.string.NFAAS), new NFAASFragment());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar ab = mainActivity.getSupportActionBar();
        // An empty title and the primary colour undo the titles and secondary colour that section
        // screens set.
        ab.setTitle("");
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary_toolbar_color)));
    }

}
