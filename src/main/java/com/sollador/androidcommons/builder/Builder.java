/*
 * Contract used by DatabaseHelper.query: read the rows of an open cursor into display rows; the
 * helper closes the cursor afterwards.
 */
package com.sollador.androidcommons.builder;

import android.content.Context;
import android.database.Cursor;

import com.sollador.androidcommons.domain.DisplayRow;

import java.util.List;

/**
 * Turns the rows of a query's cursor into display rows. DatabaseHelper creates the builder a
 * query names by its class name, so each builder needs a public no-argument constructor.
 */
public interface Builder {
	/**
	 * The cursor starts before its first row.
	 */
	List<DisplayRow> build(Context context, Cursor cursor);
}
