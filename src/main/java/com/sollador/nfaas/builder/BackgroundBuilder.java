/*
 * Turns each cursor row into a DisplayRow carrying column 0 as the "image" extra and column 1 as
 * "blurredImage", in cursor order.
 */
package com.sollador.nfaas.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;

import java.util.ArrayList;
import java.util.List;

public class BackgroundBuilder implements Builder {
	@Override
	public List<DisplayRow> build(Context context, Cursor cursor) {
		List<DisplayRow> display = new ArrayList<DisplayRow>();
		// On an empty cursor isAfterLast is already true, so an empty list comes back.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DisplayRow row = new DisplayRow();
			row.addExtra("image", cursor.getString(0));
			row.addExtra("blurredImage", cursor.getString(1));
			display.add(row);
			cursor.moveToNext();
		}
		return display;
	}
}
