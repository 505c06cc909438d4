/*
 * Adapts DisplayRows for an expandable list and picks one of three layouts by the row's module
 * name. "custom_emergency_kit" rows open the row's link in a browser when tapped. "title" rows
 * show the label in upper case. Every other row is a checklist item with a checkbox whose state is
 * saved in the default shared preferences under the row's source. It also has an arrow that
 * expands one child showing the row description. A row with an empty description has no child and
 * no visible arrow.
 */
package com.sollador.nfaas.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.util.DatabaseHelper;
import com.sollador.nfaas.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class CheckListAdapter extends BaseExpandableListAdapter {

    /**
     * Held weakly, and dereferenced each time a group or child view is built, to get the layout
     * inflater.
     */
    private final WeakReference<Activity> activity;
    private final List<DisplayRow>        rows;
    private final int[]                   colorMap;
    private final boolean                 rotateColors;
    private int                           colorPositionFromTitle;
    private final int                     arrowHeight;
    private final int                     arrowWidth;
    private final int[]                   colors  = { Color.WHITE, Color.parseColor("#f1efed") };
    private final DatabaseHelper          dbHelper;
    private SharedPreferences             preferences;

    public CheckListAdapter(final Activity activity, final List<DisplayRow> rows, final boolean rotateColors) {

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.activity = new WeakReference<Activity>(activity);
        this.rows = rows;
        this.dbHelper = new DatabaseHelper(activity, activity.getResources().getString(R.string.database));

        // The arrow bitmap is decoded once, only to learn its size for the rotation pivot in
        // makeChecklistItem.
        Bitmap arrow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_right_arrow);

        this.arrowHeight = arrow.getHeight();
        this.arrowWidth = arrow.getWidth();

        this.colorMap = new int[rows.size()];
        this.rotateColors = rotateColors;

    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        final DisplayRow row = rows.get(groupPosition);
        LayoutInflater inflater = this.activity.get().getLayoutInflater();
        final View view;
        ViewHolder holder = new ViewHolder();
        // The holder stores the group position, so the arrow's click handler knows which group to
        // expand or collapse.
        holder.position = groupPosition;

        if ("custom_emergency_kit".equals(row.getModule().getName())) {

            view = inflater.inflate(R.layout.row_custom_emergency_kit, parent, false);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // The URL is read from the row extras under "link" when the row is tapped, not
                    // when it is built.
                    browserIntent.setData(Uri.parse(row.getExtras().getString("link")));
                    v.getContext().startActivity(browserIntent);

                }
            });

        } else if ("title".equals(row.getModule().getName())) {

            view = inflater.inflate(R.layout.row_checklist_title, null);

            makeTitleItem(row, view, holder);

            // Reset on each title row and then incremented below for every group view. It counts
            // the views built since the last title, with the title itself counting as 1: a title
            // followed by two items gives 1, 2, 3.
            colorPositionFromTitle = 0;

        } else {

            view = inflater.inflate(R.layout.row_checklist, null);

            makeChecklistItem(isExpanded, (ExpandableListView) parent, row, view, holder);

        }

        colorPositionFromTitle++;

        return view;
    }

    private void makeTitleItem(final DisplayRow row, final View view, ViewHolder holder) {

        holder.label = (TextView) view.findViewById(R.id.label);
        holder.row = row;

        holder.label.setText(row.getLabel().toUpperCase());

    }

    private void makeChecklistItem(final boolean isExpanded, final ExpandableListView listView, final DisplayRow row, final View view, ViewHolder holder) {

        holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.label = (TextView) view.findViewById(R.id.label);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.row = row;
        holder.listView = listView;

        // The holder is put on the row, the icon and the checkbox, so each click handler can get
        // it back from its view.
        view.setTag(holder);
        holder.icon.setTag(holder);
        holder.checkbox.setTag(holder);

        // With no description the arrow is INVISIBLE, which keeps its space so labels stay
        // aligned, and getChildrenCount returns 0.
        if (row.getRowDescription().isEmpty()) {

            holder.icon.setVisibility(View.INVISIBLE);

        } else {

            // The arrow points down when expanded and right when collapsed. For example, a 40x40
            // bitmap turns 90 degrees about (20,20) and is then scaled by half to draw at 20x20.
            // The integer division rounds an odd size down.
            int degree = isExpanded ? 90 : 0;
            Matrix matrix = new Matrix();
            // setImageMatrix has an effect only with the MATRIX scale type.
            holder.icon.setScaleType(ImageView.ScaleType.MATRIX); // required
            matrix.postRotate(degree, arrowWidth / 2, arrowHeight / 2);
            matrix.postScale(.5f, .5f);
            holder.icon.setImageMatrix(matrix);

            holder.icon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The handler takes the list and position from the clicked view's holder
                    // instead of the outer parameters.
                    ViewHolder hldr = (ViewHolder) v.getTag();
                    ExpandableListView listView = hldr.listView;
                    if (listView.isGroupExpanded(hldr.position)) {
                        listView.collapseGroup(hldr.position);
                    } else {
                        listView.expandGroup(hldr.position);
                    }
                }
            });

        }

        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Each tap writes the new state at once under the row's source key. apply saves it
                // in the background.
                preferences.edit().putBoolean(row.getSource(), ((CheckBox) v).isChecked()).apply();

            }
        });

        holder.label.setText(row.getLabel());
        // Unchecked by default. setChecked does not fire the click listener above, so restoring
        // the state writes nothing.
        holder.checkbox.setChecked(preferences.getBoolean(row.getSource(), false));

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView,
            final ViewGroup parent) {
        // Child views are reused through convertView, and only the description text is refreshed.
        View v = convertView;
        if (v == null) {

            LayoutInflater inflater = this.activity.get().getLayoutInflater();
            v = inflater.inflate(R.layout.row_checklist_detail, null);

        }

        TextView descriptionTextView = (TextView) v.findViewById(R.id.rowDescription);
        descriptionTextView.setText(rows.get(groupPosition).getRowDescription());

        return v;

    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {

        // Returns null; the single child's content comes from the group row's description instead.
        return null;

    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {

        return !rows.get(groupPosition).getRowDescription().isEmpty();

    }

    @Override
    public int getChildrenCount(final int groupPosition) {

        // Each group has exactly one child, the description, or none when the description is
        // empty.
        return rows.get(groupPosition).getRowDescription().isEmpty() ? 0 : 1;

    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {

        // Every child id is 0, which goes with hasStableIds returning false.
        return 0;

    }

    @Override
    public Object getGroup(final int groupPosition) {

        return rows.get(groupPosition);

    }

    @Override
    public int getGroupCount() {

        return rows.size();

    }

    @Override
    public long getGroupId(final int groupPosition) {

        return 0;

    }

    @Override
    public boolean hasStableIds() {

        return false;

    }

    /**
     * The views and data of one built group row. Click handlers get it back through view tags.
     */
    private class ViewHolder {

        CheckBox          checkbox;
        TextView          label;
        ImageView         icon;
        ExpandableListView listView;
        int               position;
        DisplayRow        row;

    }

}
