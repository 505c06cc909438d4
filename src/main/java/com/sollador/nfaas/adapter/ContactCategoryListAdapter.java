/*
 * Lists contact categories by name in an ArrayAdapter. Each call to getView inflates a new
 * rowlayout row, hides its icon and description, and sets the label to the category's name. One
 * holder object is shared by all rows and refilled on every call.
 */
package com.sollador.nfaas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollador.nfaas.R;
import com.sollador.nfaas.type.ContactCategory;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactCategoryListAdapter<T extends ContactCategory> extends ArrayAdapter<T> {

    private final WeakReference<Activity> activity;
    private final List<T>        rows;
    /**
     * A single holder for the whole adapter. After each getView its fields point to the views of
     * the row built most recently.
     */
    private final ViewHolder     holder = new ViewHolder();

    public ContactCategoryListAdapter(final Activity activity, final List<T> rows) {

        super(activity, R.layout.rowlayout, rows);
        this.activity = new WeakReference<Activity>(activity);
        this.rows = rows;

    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        ContactCategory row = rows.get(position);
        LayoutInflater inflater = this.activity.get().getLayoutInflater();

        View view = inflater.inflate(R.layout.rowlayout, null);

        holder.label = (TextView) view.findViewById(R.id.label);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.description = (TextView) view.findViewById(R.id.rowDescription);

        // GONE also removes the icon and description from the layout, so the label alone takes up
        // the row.
        holder.icon.setVisibility(View.GONE);
        holder.description.setVisibility(View.GONE);

        holder.label.setText(row.getName());

        return view;

    }

    private static class ViewHolder {

        TextView  label;
        TextView  description;
        ImageView icon;

    }

}
