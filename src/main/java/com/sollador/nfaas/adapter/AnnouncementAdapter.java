/*
 * Adapts a list of announcement groups for an expandable list. Each group row shows the group
 * title. Each child shows an announcement's title, short description and an "Added " line with its
 * creation date. Every view is inflated fresh on each call, and the adapter reads the caller's
 * list directly by group and child index.
 */
package com.sollador.nfaas.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sollador.androidcommons.dto.AnnouncementDTO;
import com.sollador.androidcommons.dto.AnnouncementGroupDTO;
import com.sollador.nfaas.R;

import java.util.List;

public class AnnouncementAdapter extends BaseExpandableListAdapter {

    /**
     * The activity is held strongly and provides the layout inflater for every row.
     */
    private final Activity activity;
    private final List<AnnouncementGroupDTO> groups;

    public AnnouncementAdapter(final Activity activity, final List<AnnouncementGroupDTO> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {

        // convertView is ignored and the row is inflated with no parent, so each group row is a
        // new view.
        View rowView = activity.getLayoutInflater().inflate(R.layout.row_announcement_group, null);

        TextView label = (TextView) rowView.findViewById(R.id.label);
        label.setText(groups.get(groupPosition).getTitle());

        return rowView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView,
            final ViewGroup parent) {

        // The child is inflated against the parent for layout params but is not attached; the list
        // attaches it itself.
        View view = activity.getLayoutInflater().inflate(R.layout.announcement_detail, parent, false);

        TextView label = (TextView) view.findViewById(R.id.label);
        AnnouncementDTO announcement = groups.get(groupPosition).getAnnouncements().get(childPosition);
        label.setText(announcement.getTitle());

        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(announcement.getShortDescription());

        TextView dateLabel = (TextView) view.findViewById(R.id.dateLabel);
        dateLabel.setText("Added " + announcement.getCreatedOn());

        // Only the group's last child hides its divider and shows the blank spacer. Because views
        // are never reused, the other children keep the layout's defaults.
        if (isLastChild) {
            view.findViewById(R.id.itemDivider).setVisibility(View.GONE);
            view.findViewById(R.id.blankSpace).setVisibility(View.VISIBLE);
        }

        return view;

    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {

        return groups.get(groupPosition).getAnnouncements().get(childPosition);

    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {

        // Every child is selectable.
        return true;

    }

    @Override
    public int getChildrenCount(final int groupPosition) {

        return groups.get(groupPosition).getAnnouncements().size();

    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {

        // Every child id is 0, which goes with hasStableIds returning false.
        return 0;

    }

    @Override
    public Object getGroup(final int groupPosition) {

        return groups.get(groupPosition);

    }

    @Override
    public int getGroupCount() {

        return groups.size();

    }

    @Override
    public long getGroupId(final int groupPosition) {

        return 0;

    }

    @Override
    public boolean hasStableIds() {

        return false;

    }

}
