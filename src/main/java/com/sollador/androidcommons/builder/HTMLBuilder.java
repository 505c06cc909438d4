/*
 * Turns each cursor row into a DisplayRow for offline HTML display. Column 0 becomes the label
 * with escaped quotes restored. Column 1 becomes the source, with the remote image upload prefix
 * rewritten to the bundled asset folder. Every row shares one Module named "queryHTML" that is
 * marked as not needing network.
 */
package com.sollador.androidcommons.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom Builder to translate html database field to support offline functionality
 * 
 *
 */
public class HTMLBuilder implements Builder {
	
	private static final int COL_CONTENT = 1;
	private static final int COL_TITLE = 0;
	private final Module module = new Module();

	public HTMLBuilder() {
		module.setName("queryHTML");
		module.setIsNetworkRequired(false);
	}
	
	@Override
	public List<DisplayRow> build(Context context, Cursor c) {
		final List<DisplayRow> rows = new ArrayList<DisplayRow>();
		// Walks from the first row until past the last, so an empty cursor yields an empty list.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// The regex matches a backslash followed by a quote, so a stored \" becomes a plain ".
			final String title = c.getString(COL_TITLE).replaceAll("\\\\\"", "\"");
			final DisplayRow r = new DisplayRow();
			r.setSource(c.getString(COL_CONTENT).replaceAll("http://www.content-host.example/_uploads/images/", "file:///android_asset/Content/"));
			r.setLabel(title);
			r.setModule(module);
			rows.add(r);
			c.moveToNext();
		}
		return rows;
	}
}
