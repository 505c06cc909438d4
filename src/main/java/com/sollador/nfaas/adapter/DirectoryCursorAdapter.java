/*
 * Binds a cursor's rows to list items through SimpleCursorAdapter, shades each row with one of two
 * background colors, and groups rows under sticky letter headers. An AlphabetIndexer over the
 * "Title" column supplies the sections for both fast-scroll indexing and the headers, so a row's
 * header id and header text both come from its section. Row colors are fixed per position in
 * colorMap the first time a row is drawn.
 */
package com.sollador.nfaas.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.sollador.androidcommons.widget.stickylistheader.StickyListHeadersAdapter;
import com.sollador.nfaas.R;

public class DirectoryCursorAdapter extends SimpleCursorAdapter implements
		SectionIndexer, StickyListHeadersAdapter {
	private final Context context;
	private final AlphabetIndexer alphaIndexer;
	/**
	 * Two shades picked in turn; a zero entry in colorMap means no color has been chosen for that
	 * position yet.
	 */
	private final int[] colors = new int[] { Color.WHITE,
			Color.parseColor("#f1efed") };
	private final int[] colorMap;
	private int colorPositionFromTitle;

	public DirectoryCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to,
				CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		this.context = context;
		// The alphabet starts with a space, so section 0 is " " and the letters follow from
		// section 1.
		alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex("Title"),
				" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		// Sized from the cursor's row count at construction time.
		colorMap = new int[c.getCount()];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		rotateBackgroundColor(position, view);
		colorPositionFromTitle = colorPositionFromTitle + 1;
		return view;
	}

	// Assigns each row a color once, so it keeps it when the view is recycled.
	private void rotateBackgroundColor(int position, View view) {
		// The counter counts getView calls, not positions: if positions 0, 1 and 2 are drawn first
		// in that order, the counter reads 0, 1, 2 and they get white, the light tone, then white.
		int colorPosition = colorPositionFromTitle % colors.length;
		int color = colorMap[position];
		if (color == 0) {
			colorMap[position] = colors[colorPosition];
			color = colorMap[position];
		}
		view.setBackgroundColor(color);
	}

	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		View newView = LayoutInflater.from(context).inflate(
				R.layout.row_directory_header, parent, false);
		TextView textView = ((TextView) newView.findViewById(R.id.label));
		textView.setText((String) alphaIndexer.getSections()[alphaIndexer
				.getSectionForPosition(position)]);
		return newView;
	}

	@Override
	public long getHeaderId(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}
}
