/*
 * Map fragment that lays a full-size, transparent FrameLayout over the view built by
 * SupportMapFragment. The layer is added as the last child, so it draws above the map. The cast
 * assumes the superclass returns a ViewGroup.
 */
package com.sollador.nfaas.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TransparentSupportMapFragment extends SupportMapFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        int color = getResources().getColor(android.R.color.transparent);
        frameLayout.setBackgroundColor(color);
        ((ViewGroup) view).addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
