/*
 * Maps each cursor row to a DisplayRow with its label from column 1, source from column 2 and
 * image name from column 3; column 0 is not read.
 */
package com.sollador.nfaas.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.Module;

import java.util.ArrayList;
import java.util.List;

public class PrepareBuilder implements Builder {

	@Override
	public List<DisplayRow> build(Context context, Cursor cursor) {
		List<DisplayRow> display = new ArrayList<DisplayRow>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DisplayRow row = new DisplayRow();
			row.setLabel(cursor.getString(1));
			row.setSource(cursor.getString(2));
			row.setImageName(cursor.getString(3));
			// Each row gets its own empty Module.
			row.setModule(new Module());
			display.add(row);
			cursor.moveToNext();
		}
		return display;
	}
}
