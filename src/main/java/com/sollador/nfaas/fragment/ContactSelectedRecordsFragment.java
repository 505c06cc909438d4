/*
 * Shows the contacts saved in one ContactCategory and manages that group. Membership is stored in
 * the "CONTACT_LISTS" preferences as a comma-separated id string per category, and resolved
 * through ContactFinder.forID. The contacts list is the same instance the adapter displays:
 * getContactsForCategory clears and refills it in place, and every change is followed by
 * notifyDataSetChanged and refreshScreen. Options-menu taps toggle edit mode. In edit mode, row
 * taps remove a contact after confirmation, and the action button offers to create a new contact
 * or pick an existing one. Outside edit mode, row taps open the contact, and the button sends a
 * group SMS or email.
 */
package com.sollador.nfaas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollador.androidcommons.fragment.FragmentHelper;
import com.sollador.nfaas.R;
import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.adapter.ContactListAdapter;
import com.sollador.nfaas.domain.Contact;
import com.sollador.nfaas.finder.ContactFinder;
import com.sollador.nfaas.type.ContactCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ContactSelectedRecordsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

    private LinearLayout noRecordsLayout;
    private ListView listing;
    private ArrayAdapter<Contact> adapter;
    private ContactFinder finder;
    private Button contactActionButton;
    private ContactCategory category;
    /**
     * The adapter holds this same list, and getContactsForCategory returns this instance, so
     * refilling it updates what is displayed.
     */
    private List<Contact> contacts = new ArrayList<>();

    private MenuItem editButton;
    private MenuItem doneButton;
    private MenuItem deleteButton;

    /**
     * Extra added to the insert intent asking the contacts editor to finish after saving, so
     * control returns to onActivityResult.
     */
    public static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";
    /**
     * Request code matched in onActivityResult to recognise the contact-creation result.
     */
    private static final int CONTACT_REQUEST_ID = 23976;

    /**
     * Starts false; any options-menu selection flips it, and the button text, button visibility
     * and row-tap behaviour all depend on it.
     */
    private boolean isEditMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.contact_selected_records, container, false);

        Bundle args = getArguments();
        String heading = args.getString("contact_category_title");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(heading);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.secondary_toolbar_color)));
        mainActivity.setBackNavigation();

        listing = (ListView) rootView.findViewById(R.id.listing);
        finder = new ContactFinder(getActivity());
        noRecordsLayout = (LinearLayout) rootView.findViewById(R.id.no_records);
        contactActionButton = (Button) rootView.findViewById(R.id.contactActionButton);
        contactActionButton.setOnClickListener(this);

        setHasOptionsMenu(true);

        // Resolves the category from the id passed by ContactCategoriesFragment, then replaces the
        // heading set above with the category's own name.
        category = ContactCategory.forID(args.getInt("contact_category"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(category.getName());
        // Must run after category and finder are assigned, because it uses both.
        contacts = getContactsForCategory();

        adapter = new ContactListAdapter<>(getActivity(), contacts);
        listing.setAdapter(adapter);
        listing.setOnItemClickListener(this);

        // Sets the initial visibility of the list, the empty panel and the button from the loaded
        // contacts.
        refreshScreen();

        return rootView;
    }

    /**
     * Example: with no contacts, only the no-records panel shows; with contacts in FAMILY, the
     * list and the button show; with contacts in any other category, only the list shows.
     */
    private void refreshScreen() {
        if(contacts.isEmpty()){
            noRecordsLayout.setVisibility(View.VISIBLE);
            listing.setVisibility(View.GONE);
            contactActionButton.setVisibility(View.GONE);
        } else {
            noRecordsLayout.setVisibility(View.GONE);
            listing.setVisibility(View.VISIBLE);
            if(ContactCategory.FAMILY == category) {
                contactActionButton.setVisibility(View.VISIBLE);
            } else {
                contactActionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        editButton = menu.add(Menu.NONE, 1, Menu.NONE, "Edit");
        editButton.setIcon(R.drawable.ico_edit);
        editButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        doneButton = menu.add(Menu.NONE, 1, Menu.NONE, "Done");
        doneButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        deleteButton = menu.add(Menu.NONE, 1, Menu.NONE, "Delete");
        deleteButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Visibility follows the current mode, so a menu recreated in edit mode shows Done instead
        // of Edit.
        editButton.setVisible(!isEditMode);
        doneButton.setVisible(isEditMode);
        // Delete is added but kept hidden in both modes.
        deleteButton.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is not inspected; every selection flips the mode.
        isEditMode = !isEditMode;
        if(isEditMode) {
            // In edit mode the button always shows as "add contact", even for an empty or
            // non-FAMILY group, so contacts can be added there.
            contactActionButton.setText(R.string.add_contact);
            contactActionButton.setVisibility(View.VISIBLE);
        } else {
            contactActionButton.setText(R.string.group_message);
            // Leaving edit mode hands visibility back to refreshScreen's rules.
            refreshScreen();
        }

        editButton.setVisible(!isEditMode);
        doneButton.setVisible(isEditMode);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current mode on return, for example from the contacts app or the picker
        // screen.
        if(isEditMode) {
            contactActionButton.setText(R.string.add_contact);
            contactActionButton.setVisibility(View.VISIBLE);
        } else {
            contactActionButton.setText(R.string.group_message);
            refreshScreen();
        }

    }


    /**
     * Example: a stored "12,45" looks up 12 and 45 in order; an id for which forID returns null is
     * skipped but stays in the stored string until saveContacts rewrites it.
     */
    private List<Contact> getContactsForCategory() {
        SharedPreferences prefs = getActivity().getSharedPreferences("CONTACT_LISTS", Context.MODE_PRIVATE);
        String storedContacts = prefs.getString("CONTACT_CATEGORY_" + category.getID(), "");

        // Clears in place rather than creating a new list, so the adapter keeps seeing the
        // refilled contents.
        contacts.clear();
        if(!storedContacts.isEmpty()) {
            StringTokenizer st = new StringTokenizer(storedContacts, ",");
            while(st.hasMoreElements()) {
                String token = st.nextToken();
                Contact contact = finder.forID(token);
                if(contact != null) {
                    contacts.add(contact);
                }
            }
        }

        return contacts;
    }

    /**
     * Rewrites the category's stored string from the in-memory list: contacts 12 and 45 become
     * "12,45", and an empty list stores "".
     */
    private void saveContacts() {
        SharedPreferences prefs = getActivity().getSharedPreferences("CONTACT_LISTS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String ids = "";
        for(Contact c : contacts) {
            if(!ids.isEmpty()) {
                ids = ids + ",";
            }
            ids = ids + c.getId();
        }
        editor.putString("CONTACT_CATEGORY_" + category.getID(), ids);
        editor.apply();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(isEditMode) {
            // Indexing contacts works because the adapter shows this same list, so a row position
            // matches a list index.
            final Contact contact = contacts.get(position);
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Confirmation");
            dialog.setMessage("Remove item from this group?");
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the contact, redraws the list, persists the shortened list, then
                    // updates visibility in case the group is now empty.
                    contacts.remove(contact);
                    adapter.notifyDataSetChanged();
                    saveContacts();
                    refreshScreen();
                }
            });
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Contact contact = adapter.getItem(position);
            // Appends the contact id to the contacts content URI, so ACTION_VIEW opens that
            // contact.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact.getId());
            intent.setData(uri);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if(isEditMode){
            // In edit mode the button opens the add dialog; otherwise it opens the message dialog.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_contact);

            Button btnContactCreate = (Button) dialog.findViewById(R.id.newContactButton);
            btnContactCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
                    // The created contact comes back through onActivityResult under
                    // CONTACT_REQUEST_ID.
                    startActivityForResult(intent, CONTACT_REQUEST_ID);
                    dialog.dismiss();
                }
            });
            Button btnContactAddExisting = (Button) dialog.findViewById(R.id.existingContactButton);
            btnContactAddExisting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // The "CATEGORY_ID" key must match what ContactManagerListingFragment reads;
                    // that screen appends to this category's stored string.
                    args.putInt("CATEGORY_ID", category.getID());
                    ContactManagerListingFragment frag = new ContactManagerListingFragment();
                    frag.setArguments(args);
                    FragmentHelper.navigate(getActivity(), frag);
                    dialog.dismiss();
                }
            });
            Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_contacts_send_message);

            Button btnContactSMS = (Button) dialog.findViewById(R.id.smsButton);
            btnContactSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGroupSMS();
                    dialog.dismiss();
                }
            });
            Button btnContactEmail = (Button) dialog.findViewById(R.id.emailButton);
            btnContactEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGroupEmail();
                    dialog.dismiss();
                }
            });
            Button btnCancel = (Button) dialog.findViewById(R.id.cancelButton);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Acts only on a successful result of this fragment's own insert request; a cancelled
        // insert changes nothing.
        if(CONTACT_REQUEST_ID == reqCode && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            String[] projection = new String [] {
                    ContactsContract.Contacts._ID
            };
            // Queries only the _ID column of the contact URI returned by the editor; the first row
            // holds the new contact's id.
            Cursor c = getActivity().getApplicationContext().getContentResolver().query(contactData,projection, null, null, null);
            c.moveToFirst();
            String newContactID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            c.close();

            SharedPreferences prefs = getActivity().getSharedPreferences("CONTACT_LISTS", Context.MODE_PRIVATE);
            String strCategoryIDs = prefs.getString("CONTACT_CATEGORY_" + category.getID(), "");

            // Appends with the same comma rule as ContactManagerListingFragment, but without its
            // duplicate check.
            if(!strCategoryIDs.isEmpty()) {
                strCategoryIDs = strCategoryIDs + "," + newContactID;
            } else {
                strCategoryIDs = strCategoryIDs + newContactID;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("CONTACT_CATEGORY_" + category.getID(), strCategoryIDs);
            editor.apply();

            // Reloads the shared list from the updated preference and tells the list, before
            // visibility is recalculated.
            getContactsForCategory();
            adapter.notifyDataSetChanged();
            refreshScreen();

        }
    }

    /**
     * Collects every email of every contact in the group into one recipient array and lets the
     * user choose the mail app.
     */
    private void sendGroupEmail() {
        List<String> to = new ArrayList<>();
        for(Contact c : contacts) {
            for(String email : c.getEmails()) {
                to.add(email);
            }
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Message from NFAAS Mobile Application");
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to.toArray(new String[0]));

        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }

    /**
     * Builds an "sms:" URI listing every mobile number followed by ", ": numbers 111 and 222 give
     * "sms:111, 222, ".
     */
    private void sendGroupSMS() {
        List<String> numbers = new ArrayList<>();
        for(Contact c : contacts) {
            for(String mobile : c.getMobileNumber()) {
                numbers.add(mobile);
            }
        }

        StringBuilder smsTo = new StringBuilder("sms:");
        for(String number : numbers) {
            smsTo.append(number).append(", ");
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(Uri.parse(smsTo.toString()));

        startActivity(intent);
    }

}
