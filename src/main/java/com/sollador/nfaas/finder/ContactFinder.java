/*
 * Reads contacts from the Android contacts provider through one ContentResolver. forAll lists
 * every contact with only its id and display name, sorted by name; forID loads one contact by id
 * and then fills its mobile numbers and emails with two further queries keyed on the same id. Each
 * cursor is closed on every normal return path.
 */
package com.sollador.nfaas.finder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.sollador.nfaas.domain.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactFinder {

	private final ContentResolver contentResolver;
	public final static String PREFS_NAME = "CONTACT_LISTS";

	public ContactFinder(Context context) {
		contentResolver = context.getContentResolver();
	}

	public List<Contact> forAll() {
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null, null,
				null, Contacts.DISPLAY_NAME + " ASC");
		List<Contact> contacts = new ArrayList<Contact>();
		if (cursor.getCount() > 0) {
			// The cursor starts before the first row, so moveToNext visits every row from the
			// first.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));
				String name = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				Contact contact = new Contact();
				contact.setId(id);
				contact.setName(name);
				contacts.add(contact);
				// Logs each id and name at warning level.
				Log.w("CONTACTS", "ID: " + id + ", NAME:" + name);

			}
		}
		cursor.close();
		return contacts;
	}

	public Contact forID(String idFromCursor) {
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI, null,
				Contacts._ID + " = ?", new String[] { idFromCursor }, null);
		// Only the first matching row is read; with no match the method returns null.
		if (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex(Contacts.DISPLAY_NAME));
			Contact contact = new Contact();
			contact.setId(idFromCursor);
			contact.setName(name);
			retrieveMobilePhoneNumbersForContact(idFromCursor, contact);
			retrieveEmailsForContact(idFromCursor, contact);
			cursor.close();
			return contact;
		}
		cursor.close();
		return null;
	}

	private void retrieveEmailsForContact(String idFromCursor, Contact contact) {
		Cursor cursorEmail = contentResolver.query(
				CommonDataKinds.Email.CONTENT_URI, null,
				CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { idFromCursor }, null);
		while (cursorEmail.moveToNext()) {
			String email = cursorEmail.getString(cursorEmail
					.getColumnIndex(CommonDataKinds.Email.DATA));
			contact.addEmail(email);
		}
		cursorEmail.close();
	}

	private void retrieveMobilePhoneNumbersForContact(String idFromCursor,
			Contact contact) {
		Cursor cursorPhone = contentResolver.query(Phone.CONTENT_URI, null,
				Phone.CONTACT_ID + " = ?", new String[] { idFromCursor }, null);
		while (cursorPhone.moveToNext()) {
			int phoneType = cursorPhone.getInt(cursorPhone
					.getColumnIndex(Phone.TYPE));
			// Only mobile, pager and work mobile numbers are kept; every other phone type is
			// skipped.
			if (Phone.TYPE_MOBILE == phoneType || Phone.TYPE_PAGER == phoneType
					|| Phone.TYPE_WORK_MOBILE == phoneType) {
				String phone = cursorPhone.getString(cursorPhone
						.getColumnIndex(Phone.DATA));
				contact.addMobileNumber(phone);

			}
		}

		cursorPhone.close();
	}

}
