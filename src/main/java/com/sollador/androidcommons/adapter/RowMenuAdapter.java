/*
 * Array adapter that fills one row_menu view per drawer row. It chooses between item and header
 * content by the row's type and sets the separator for both kinds.
 */
package com.sollador.androidcommons.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollador.androidcommons.domain.AppMenuItem;
import com.sollador.androidcommons.domain.AppMenuItemType;
import com.sollador.androidcommons.domain.AppMenuRow;
import com.sollador.androidcommons.domain.AppMenuSectionHeader;
import com.sollador.nfaas.R;

import java.util.List;

/**
 * Drawer rows: an item shows its title and the drawable named by its icon name, a header its
 * label; either shows the separator line above it when asked.
 */
public class RowMenuAdapter<T extends AppMenuRow> extends ArrayAdapter<T> {
	private final Activity activity;

	public RowMenuAdapter(Activity activity, List<T> rows) {
		super(activity, R.layout.row_menu, rows);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.row_menu, parent, false);
		final AppMenuRow row = getItem(position);
		final TextView label = (TextView) view.findViewById(R.id.label);
		final ImageView icon = (ImageView) view.findViewById(R.id.icon);

		// The type decides the cast, so a row whose getType disagrees with its class throws
		// ClassCastException.
		if (row.getType() == AppMenuItemType.ITEM) {
			final AppMenuItem item = (AppMenuItem) row;
			label.setText(item.getTitle());
			// Looks the drawable up by name at run time; getIdentifier returns 0 when no drawable
			// has that name.
			icon.setImageResource(activity.getResources().getIdentifier(item.getIconName(), "drawable", activity.getPackageName()));
			// Visibility is set in both branches because a recycled view may come from the other
			// kind of row.
			icon.setVisibility(View.VISIBLE);
		} else {
			label.setText(((AppMenuSectionHeader) row).getLabel());
			icon.setVisibility(View.GONE);
		}
		// Set on every call for the same reason: a recycled view keeps its previous separator
		// state.
		view.findViewById(R.id.separator).setVisibility(row.isShowLineSeparator() ? View.VISIBLE : View.GONE);
		return view;
	}
}
