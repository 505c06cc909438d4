/*
 * Runs installationsQuery through a fresh DatabaseHelper with InstallationBuilder and closes the
 * helper afterwards, so each call opens and closes its own connection.
 */
package com.sollador.androidcommons.finder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.util.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installations from the local database.
 */
public class InstallationFinder {
	private final Context context;

	public InstallationFinder(Context context) {
		this.context = context;
	}

	public List<DisplayRow> findInstallations() throws IOException {
		final DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// getName gives the binary name with $ that Class.forName needs for a nested class.
			// This throws FileNotFoundException while no database is installed, and the finally
			// block still closes the helper.
			return helper.query("installationsQuery", InstallationBuilder.class.getName());
		} finally {
			helper.close();
		}
	}

	/**
	 * Column 0, the id, is the source; column 1, the description, is the row description and the
	 * label that the installation spinner shows.
	 */
	public static class InstallationBuilder implements Builder {
		@Override
		public List<DisplayRow> build(Context context, Cursor cursor) {
			final List<DisplayRow> rows = new ArrayList<DisplayRow>();
			// moveToNext from the start position visits every row, so an empty result gives an
			// empty list.
			while (cursor.moveToNext()) {
				final DisplayRow row = new DisplayRow();
				row.setSource(cursor.getString(0));
				row.setRowDescription(cursor.getString(1));
				row.setLabel(cursor.getString(1));
				rows.add(row);
			}
			return rows;
		}
	}
}
