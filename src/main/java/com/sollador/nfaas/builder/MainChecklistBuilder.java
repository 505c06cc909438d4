/*
 * Maps each cursor row to a DisplayRow whose source and label are both column 0 and whose "HTML"
 * extra is column 1, each with a fresh empty Module.
 */
package com.sollador.nfaas.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.Module;

import java.util.ArrayList;
import java.util.List;

public class MainChecklistBuilder implements Builder {

	@Override
	public List<DisplayRow> build(Context context, Cursor cursor) {
		List<DisplayRow> display = new ArrayList<DisplayRow>();
		// An empty cursor yields an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DisplayRow row = new DisplayRow();
			row.setSource(cursor.getString(0));
			row.setLabel(cursor.getString(0));
			row.addExtra("HTML", cursor.getString(1));
			row.setModule(new Module());
			display.add(row);
			cursor.moveToNext();
		}
		return display;
	}
}
