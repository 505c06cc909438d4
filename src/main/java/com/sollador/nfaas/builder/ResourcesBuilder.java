/*
 * Builds one DisplayRow per cursor row: column 0 is the source, column 1 the label, and columns 2
 * to 6 go into the image, website, phone, email and content extras.
 */
package com.sollador.nfaas.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.Module;

import java.util.ArrayList;
import java.util.List;

public class ResourcesBuilder implements Builder {
	@Override
	public List<DisplayRow> build(Context context, Cursor cursor) {
		List<DisplayRow> rows = new ArrayList<DisplayRow>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DisplayRow row = new DisplayRow();
			row.setSource(cursor.getString(0));
			// Only an exactly empty label becomes "None"; a null value passes through, since
			// "".equals(null) is false.
			row.setLabel("".equals(cursor.getString(1)) ? "None" : cursor
					.getString(1));
			row.addExtra("image", cursor.getString(2));
			row.addExtra("website", cursor.getString(3));
			row.addExtra("phone", cursor.getString(4));
			row.addExtra("email", cursor.getString(5));
			row.addExtra("content", cursor.getString(6));
			
			row.setModule(new Module());
			rows.add(row);
			cursor.moveToNext();
		}
		return rows;
	}
}
