/*
 * Lets the user pick a device contact to add to one contact category. All contacts come from
 * ContactFinder.forAll. Each category's members are stored in the "CONTACT_LISTS" preferences as a
 * comma-separated id string under "CONTACT_CATEGORY_<id>". A tap appends the chosen id unless it
 * is already present, then pops back to the previous screen. The category id comes from the
 * "CATEGORY_ID" argument set by ContactSelectedRecordsFragment.
 */
package com.sollador.nfaas.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.adapter.ContactManagerListAdapter;
import com.sollador.nfaas.domain.Contact;
import com.sollador.nfaas.finder.ContactFinder;

import java.util.List;
import java.util.StringTokenizer;

public class ContactManagerListingFragment extends Fragment implements AdapterView.OnItemClickListener{

    private ListView listing;
    private ArrayAdapter<Contact> adapter;
    /**
     * Selects the preference key this screen writes to.
     */
    private int categoryID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.contact_manager_listing, container, false);
        listing = (ListView) rootView.findViewById(R.id.listing);

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        mainActivity.setBackNavigation();

        Bundle args = getArguments();
        // getInt returns 0 when "CATEGORY_ID" is absent.
        categoryID = args.getInt("CATEGORY_ID");

        List<Contact> contacts = new ContactFinder(getActivity()).forAll();
        adapter = new ContactManagerListAdapter<>(getActivity(), contacts);
        listing.setAdapter(adapter);
        listing.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact contact = adapter.getItem(position);
        SharedPreferences prefs = getActivity().getSharedPreferences("CONTACT_LISTS", Context.MODE_PRIVATE);
        // Example: categoryID 3 reads "CONTACT_CATEGORY_3", which may hold "12,45"; an empty
        // string means nothing has been saved yet.
        String strCategoryIDs = prefs.getString("CONTACT_CATEGORY_" + categoryID, "");

        if(isContactAlreadySet(strCategoryIDs, contact.getId())){
            //Already exists - ignore request
        } else {
            // Adds a comma only between ids: "" with id 7 becomes "7", and "12,45" with id 7
            // becomes "12,45,7".
            if(!strCategoryIDs.isEmpty()) {
                strCategoryIDs = strCategoryIDs + "," + contact.getId();
            } else {
                strCategoryIDs = strCategoryIDs + contact.getId();
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("CONTACT_CATEGORY_" + categoryID, strCategoryIDs);
            editor.apply();
            editor.commit();
        }

        // Returns to the previous screen whether or not the contact was added.
        getFragmentManager().popBackStack();

    }

    /**
     * Compares whole tokens, so "12" does not match inside "123"; an empty string yields no tokens
     * and returns false.
     */
    private static boolean isContactAlreadySet(String contacts, String newContactID) {
        StringTokenizer st = new StringTokenizer(contacts, ",");
        while(st.hasMoreElements()) {
            String token = st.nextToken();
            if(token.equals(newContactID)) {
                return true;
            }
        }
        return false;
    }

}
