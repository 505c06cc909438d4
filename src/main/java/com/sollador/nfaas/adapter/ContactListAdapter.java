/*
 * Lists contacts by name in an ArrayAdapter. Each call to getView inflates a new row_contact row
 * and sets its contactName text, without reusing convertView.
 */
package com.sollador.nfaas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollador.nfaas.R;
import com.sollador.nfaas.domain.Contact;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactListAdapter<T extends Contact> extends ArrayAdapter<T> {

    private final WeakReference<Activity> activity;
    private final List<T>        rows;

    public ContactListAdapter(final Activity activity, final List<T> rows) {

        super(activity, R.layout.row_contact, rows);
        this.activity = new WeakReference<Activity>(activity);
        this.rows = rows;

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        Contact row = rows.get(position);
        LayoutInflater inflater = this.activity.get().getLayoutInflater();

        // Inflated with no parent, so the list supplies the layout params when it attaches the
        // row.
        View view = inflater.inflate(R.layout.row_contact, null);
        ((TextView) view.findViewById(R.id.contactName)).setText(row.getName());

        return view;

    }

}
