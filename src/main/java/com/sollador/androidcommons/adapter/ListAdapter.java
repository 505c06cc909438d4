/*
 * Array adapter that fills a recycled or newly inflated rowlayout view for each item and reads
 * every item as a DisplayRow. The icon view is always hidden, and the background is set only when
 * rotateColors is on.
 */
package com.sollador.androidcommons.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.nfaas.R;

import java.util.List;

/**
 * Shows DisplayRows in rowlayout: the label, and the row description when there is one. With
 * rotateColors the rows alternate between two background colours.
 */
public class ListAdapter<T> extends ArrayAdapter<T> {
	private final Activity activity;
	private final boolean rotateColors;
	/**
	 * Index 0 is used for even positions and index 1 for odd ones.
	 */
	private final int[] colors = { Color.WHITE, Color.parseColor("#f1efed") };

	public ListAdapter(Activity activity, List<T> rows) {
		// Colours alternate unless the caller asks otherwise.
		this(activity, rows, true);
	}

	public ListAdapter(Activity activity, List<T> rows, boolean rotateColors) {
		super(activity, R.layout.rowlayout, rows);
		this.activity = activity;
		this.rotateColors = rotateColors;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row view the list offers for recycling and inflates a new one only when there
		// is none.
		final View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.rowlayout, parent, false);
		// Items must be DisplayRows; any other T makes this cast throw ClassCastException.
		final DisplayRow row = (DisplayRow) getItem(position);

		((TextView) view.findViewById(R.id.label)).setText(row.getLabel());

		final TextView description = (TextView) view.findViewById(R.id.rowDescription);
		description.setText(row.getRowDescription());
		// A null or empty description hides the view, so the label alone fills the row.
		description.setVisibility(TextUtils.isEmpty(row.getRowDescription()) ? View.GONE : View.VISIBLE);

		view.findViewById(R.id.icon).setVisibility(View.GONE);

		if (rotateColors) {
			// Example: position 3 gives 3 % 2 = 1, the second colour.
			view.setBackgroundColor(colors[position % colors.length]);
		}
		return view;
	}
}
