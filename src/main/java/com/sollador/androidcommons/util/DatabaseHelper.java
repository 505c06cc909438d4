/*
 * Copies a prepared SQLite file from the cache directory to the app's database path and answers
 * named queries on it read-only. createDatabase must run before the first query, or open throws
 * FileNotFoundException. The helper keeps one lazily opened connection, which close releases and
 * the next query reopens. Each query gets its SQL from a string resource and its row mapping from
 * a Builder class loaded by name.
 */
package com.sollador.androidcommons.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollador.androidcommons.builder.Builder;
import com.sollador.androidcommons.domain.DisplayRow;
import com.sollador.nfaas.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's local database: the file downloaded from the service into the cache directory,
 * installed as the app's database. Queries are named; each name is a string resource holding its
 * SQL with ? parameters.
 */
public class DatabaseHelper {
	private final Context context;
	/**
	 * The same file name is used in the cache directory and under the database path.
	 */
	private final String name;
	/**
	 * Null until the first query and again after close.
	 */
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		this(context, context.getString(R.string.database));
	}

	public DatabaseHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * Installs the downloaded file as the database. An existing database is only replaced when
	 * asked.
	 */
	public void createDatabase(boolean replace) throws IOException {
		final File target = context.getDatabasePath(name);
		if (target.exists() && !replace) {
			return;
		}
		// Closes this helper's own connection before the file it reads is overwritten.
		close();
		// Creates the databases directory, which may not exist before the first install.
		target.getParentFile().mkdirs();
		// Throws FileNotFoundException when nothing was downloaded to the cache under this name.
		final InputStream in = new FileInputStream(new File(context.getCacheDir(), name));
		try {
			final OutputStream out = new FileOutputStream(target);
			try {
				final byte[] buffer = new byte[8192];
				int read;
				// Copies in 8192-byte chunks until read returns -1 at end of file.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public List<DisplayRow> query(String queryName, String builderClassName) throws IOException {
		return query(queryName, builderClassName, null);
	}

	/**
	 * Runs the named query and returns the rows the named Builder makes of it. Throws
	 * FileNotFoundException while there is no database yet.
	 */
	public List<DisplayRow> query(String queryName, String builderClassName, String[] params) throws IOException {
		final Builder builder;
		try {
			// Needs a public no-argument constructor and the binary class name. A class that is
			// not a Builder fails the cast with ClassCastException, which is not turned into
			// IllegalArgumentException.
			builder = (Builder) Class.forName(builderClassName).newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unknown builder " + builderClassName, e);
		}
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		final int queryId = context.getResources().getIdentifier(queryName, "string", context.getPackageName());
		// params fill the SQL's ? placeholders in order; null means there are none.
		final Cursor cursor = open().rawQuery(context.getString(queryId), params);
		try {
			return builder.build(context, cursor);
		} finally {
			// The cursor is closed even when the builder throws, so builders must not keep it.
			cursor.close();
		}
	}

	private SQLiteDatabase open() throws IOException {
		// Reopens after close, or when the connection was closed elsewhere.
		if (database == null || !database.isOpen()) {
			final File file = context.getDatabasePath(name);
			if (!file.exists()) {
				throw new FileNotFoundException("No database yet: " + file);
			}
			// The connection is read-only, so the data changes only when createDatabase replaces
			// the file.
			database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		return database;
	}

	public void close() {
		if (database != null) {
			database.close();
			// Clearing the field lets a later query open a new connection.
			database = null;
		}
	}
}
