package com.sollador.nfaas;

import static com.sollador.nfaas.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;

import com.sollador.nfaas.activity.MainActivity;
import com.sollador.nfaas.fragment.ContactManagerListingFragment;
import com.sollador.nfaas.fragment.ContactSelectedRecordsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts provider, which is the phone's and not the app's, with a few rows. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each contact row is an id and a display name, and every other table keys its rows by the
         * same id. The first contact has two numbers, and the third has no phone or email rows.
         */
        private static final Object[][] CONTACTS = { { "1", "Alice Able" }, { "2", "Bob Baker" }, { "3", "Carol Cole" } };
        /**
         * Phone rows use the column order contact_id, data2, data1, which ContactsContract uses
         * for the phone type and the number.
         */
        private static final Object[][] PHONES = { { "1", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "5550001" },
                { "1", ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "5550002" },
                { "2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "5550003" } };
        private static final Object[][] EMAILS = { { "1", "alice@example.org" }, { "2", "bob@example.org" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // The contact id comes from the first selection argument when there is one. Otherwise
            // it comes from a trailing numeric segment such as "/contacts/2", which gives "2".
            // With neither, the id is null and every row is returned.
            String id = args != null ? args[0] : path.matches("/contacts/\\d+") ? uri.getLastPathSegment() : null;
            MatrixCursor cursor;
            Object[][] rows;
            // Every path under "/contacts" is answered from CONTACTS, including the single-contact
            // lookup by id.
            if (path.startsWith("/contacts")) {
                cursor = new MatrixCursor(new String[] { "_id", "display_name" });
                rows = CONTACTS;
            } else if (path.equals("/data/phones")) {
                cursor = new MatrixCursor(new String[] { "contact_id", "data2", "data1" });
                rows = PHONES;
            } else {
                cursor = new MatrixCursor(new String[] { "contact_id", "data1" });
                rows = EMAILS;
            }
            for (Object[] row : rows) {
                // A null id keeps all rows. Otherwise only rows whose first value equals the id
                // string are kept.
                if (id == null || id.equals(row[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded. The write methods below do nothing and
            // report no change.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void registerPhoneContacts() {
        // Runs before each test, so every activity started in a test sees these rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void categoriesAskForThePermissionAndADenialShowsTheDialog() {
        MainActivity main = startWithConsent();
        click(main, R.id.contacts);
        assertEquals("[Family/Friends, Home/Renters Insurance, Car Insurance, Housing/Office, Doctor, Dentist, Vet, Other]",
                rows(main.findViewById(R.id.listing)).toString());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.READ_CONTACTS }, request.requestedPermissions);

        // The activity is fed a denial for the request it made, and the looper is idled so the
        // resulting dialog is posted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogMessage().contains("Contact permission is needed to use this feature."));
    }

    @Test
    public void aCategoryKeepsItsContactsAddedFromThePhoneOrTheEditorAndRemovedAfterConfirming() {
        // The permission is granted up front, so opening a category reads contacts without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = startWithConsent();
        click(main, R.id.contacts);
        tapRow((ListView) main.findViewById(R.id.listing), 0);
        assertTrue(content(main) instanceof ContactSelectedRecordsFragment);
        assertTrue(texts(content(main).getView()).contains("No contacts saved in this group."));

        menu(main, "Edit");
        // The same phone contact is added twice, but the assertion expects a single entry, so
        // duplicates are not stored twice.
        addExisting(main, 0);
        addExisting(main, 0);
        assertEquals("[Alice Able]", rows(main.findViewById(R.id.listing)).toString());

        // A new contact from the phone's contacts editor.
        click(main, R.id.contactActionButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.newContactButton).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, editor.getAction());
        // This stands in for the editor returning the new contact's URI. The provider resolves its
        // last segment, "2", to a contact row.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Alice Able, Bob Baker]", rows(main.findViewById(R.id.listing)).toString());

        // In edit mode a tap on a saved row asks for confirmation before it is removed.
        tapRow((ListView) main.findViewById(R.id.listing), 0);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogMessage().contains("Remove item from this group?"));
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Bob Baker]", rows(main.findViewById(R.id.listing)).toString());
        // The first category is stored under CONTACT_CATEGORY_1 as the saved ids. After the
        // removal only "2" is left.
        assertEquals("2", main.getSharedPreferences("CONTACT_LISTS", 0).getString("CONTACT_CATEGORY_1", null));

        // Family: a group message to every saved contact.
        menu(main, "Done");
        Button group = main.findViewById(R.id.contactActionButton);
        assertEquals("Group Message", group.getText().toString());
        group.performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        send.findViewById(R.id.smsButton).performClick();
        // The sms URI lists each saved contact's number followed by ", ". Only the remaining
        // contact with one mobile number is left, so the URI holds a single number.
        assertEquals("sms:5550003, ", shadowOf(main).getNextStartedActivity().getDataString());
        group.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.emailButton).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does,
        // and its recipients are the saved contacts' emails.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "bob@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * Opens the action dialog and chooses an existing contact, which shows all three phone
     * contacts. It then taps one row to add that contact to the open category.
     */
    private static void addExisting(MainActivity main, int row) {
        click(main, R.id.contactActionButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.existingContactButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(main) instanceof ContactManagerListingFragment);
        assertEquals("[Alice Able, Bob Baker, Carol Cole]", rows(main.findViewById(R.id.listing)).toString());
        tapRow((ListView) main.findViewById(R.id.listing), row);
    }
}
