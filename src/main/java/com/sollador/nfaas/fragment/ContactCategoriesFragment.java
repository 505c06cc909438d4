/*
 * Lists every ContactCategory and opens the saved contacts of the one the user taps. Reading
 * contacts needs READ_CONTACTS: the permission is requested as soon as the view is built, and
 * again on any tap while it is missing. If the user refuses, MainActivity shows a denial message.
 * A tap with the permission granted passes the category's id and name to a new
 * ContactSelectedRecordsFragment. Like the other sub-screens, it uses the secondary toolbar colour
 * and back navigation while visible.
 */
package com.sollador.nfaas.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.androidcommons.util.Logger;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.adapter.ContactCategoryListAdapter;
import com.sollador.nfaas.type.ContactCategory;

import java.util.Arrays;

public class ContactCategoriesFragment extends Fragment implements AdapterView.OnItemClickListener{

    private ListView listing;
    private ArrayAdapter<ContactCategory> adapter;
    /**
     * Identifies this request in onRequestPermissionsResult, so results of other requests are
     * ignored there.
     */
    private static final int MY_REQUEST_PERMISSION_CODE_READ_CONTACTS = 2;

    @Override
    public void onDestroyView() {
        // Turns off the back navigation enabled in onCreateView.
        super.onDestroyView();
        ((MainActivity) getActivity()).removeBackNavigation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.contact_category_listing, container, false);

        listing = (ListView) rootView.findViewById(R.id.listing);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setTitle("Contacts");
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        mainActivity.setBackNavigation();

        // One row per enum constant, in declaration order; adapter.getItem(position) in
        // onItemClick maps a row back to its constant.
        adapter = new ContactCategoryListAdapter<>(getActivity(), Arrays.asList(ContactCategory.values()));
        listing.setAdapter(adapter);
        listing.setOnItemClickListener(this);

        // Asking up front means the permission is usually settled before the user taps a category.
        if (!isContactPermissionGranted()) {
            requestContactPermission();
        }

        Logger.logContentView("categories", "fragment", "Categories");
        return rootView;
    }

    private boolean isContactPermissionGranted() {
        // ContextCompat performs the check the same way on every API level; the result is true
        // only for an explicit grant.
        return ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestContactPermission() {
        // Uses the fragment's own requestPermissions, so the result is delivered to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                MY_REQUEST_PERMISSION_CODE_READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so only the first result is read; an empty result
        // array, as on a cancelled request, is ignored.
        if (requestCode == MY_REQUEST_PERMISSION_CODE_READ_CONTACTS && (grantResults.length > 0)) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ((MainActivity) getActivity()).showPermissionDenied("Contact");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked again on each tap because the user may have refused or revoked the permission
        // since the view was created.
        if(isContactPermissionGranted()) {
            ContactCategory category = adapter.getItem(position);
            Bundle args = new Bundle();
            // These keys must match what ContactSelectedRecordsFragment reads: "contact_category"
            // for the id and "contact_category_title" for the heading.
            args.putInt("contact_category", category.getID());
            args.putString("contact_category_title", category.getName());
            ContactSelectedRecordsFragment frag = new ContactSelectedRecordsFragment();
            frag.setArguments(args);
            FragmentHelper.navigate(getActivity(), frag);
        } else {
            requestContactPermission();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Sets the title again on resume, for example after returning from a category screen that
        // set its own title.
        ab.setTitle(getString(R.string.contacts));
    }


}
