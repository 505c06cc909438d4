/*
 * Flattens a category-ordered cursor into display rows, placing a title row ahead of each new
 * category and one item row for every cursor row. Item rows whose link column is non-empty get a
 * module named LINK_MODULE, and the url is stored under LINK_ATTRIBUTE either way.
 */
package com.sollador.nfaas.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.androidcommons.domain.Module;

import java.util.ArrayList;
import java.util.List;

public class ChecklistBuilder implements Builder {
	public static final String LINK_ATTRIBUTE = "link";
	public static final String LINK_MODULE = "custom_emergency_kit";
	private final Module module;
	private final Module titleModule;

	public ChecklistBuilder() {
		this.module = new Module();
		module.setFragmentClass(null);
		module.setName("main");
		module.setIsNetworkRequired(false);

		this.titleModule = new Module();
		titleModule.setFragmentClass(null);
		titleModule.setName("title");
		titleModule.setIsNetworkRequired(false);
	}

	@Override
	public List<DisplayRow> build(Context context, Cursor cursor) {
		List<DisplayRow> display = new ArrayList<DisplayRow>();
		cursor.moveToFirst();
		String category = null;
		while (!cursor.isAfterLast()) {
			String catColumn = cursor.getString(0);
			// A title row is inserted whenever the category changes.
			if (catColumn != null && (!catColumn.equalsIgnoreCase(category))) {
				if (!"".equals(catColumn)) {
					DisplayRow row = new DisplayRow();
					row.setLabel(catColumn);
					row.setModule(titleModule);
					row.setRowDescription("");
					display.add(row);
				}
				category = catColumn;
			}
			DisplayRow row = new DisplayRow();
			row.setSource(cursor.getString(1));
			row.setLabel(cursor.getString(2));
			row.setRowDescription((cursor.getString(3) == null) ? "" : cursor
					.getString(3));
			String url = cursor.getString(4);
			row.addExtra(LINK_ATTRIBUTE, url);
			Module linkModule = new Module();
			// Rows with a null or empty link get an unnamed module.
			if (url != null && !url.isEmpty()) {
				linkModule.setName(LINK_MODULE);
			}
			row.setModule(linkModule);
			display.add(row);
			cursor.moveToNext();
		}
		return display;
	}
}
