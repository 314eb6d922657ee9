/*
 * Maps models onto rows of one SQLite table, matching rows by an equality condition on the id
 * columns. The constructor builds idsQuery once, and get, put and delete bind it with the strings
 * from toDatabaseArgs, while getAll(ids) repeats it for each id in batches. Subclasses supply
 * toContentValues, readData and getDatabaseId, and readValues turns each cursor row into a model
 * through readData. The take, takeLast and getAll reads end in take, whose LIMIT clause comes from
 * buildLimitQuery, and putAll and deleteAll run their per-item calls inside one transaction.
 */
package com.sellelia.izan.rxtables.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.text.TextUtils;

import com.sellelia.izan.rxtables.core.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/**
 * Stores and retrieves models in a table of any {@link SQLiteDatabase}.
 */
public abstract class SQLiteDatabaseTable<Data, ID> implements DatabaseTable<Data, ID>
{
	/* Largest number of ids queried in a single statement. */
	private static final int MAX_NUMBER_OF_SQLITE_VARIABLES = 500;

	final SQLiteDatabase db;
	final String name;
	/**
	 * Order matters: toDatabaseArgs must return one string per column here, in this order, because
	 * the placeholders in idsQuery are filled by position.
	 */
	final String[] idColumnNames;
	/**
	 * Passed straight to every query as the projection; null asks SQLite for all columns.
	 */
	final String[] queryColumns;
	/**
	 * WHERE clause for one id, such as "a = ? AND b = ?" for columns a and b, or "a = ?" for a
	 * single column.
	 */
	final String idsQuery;
	private boolean enableLogs;

	/**
	 * Creates a database table to being used to put your models into.
	 *
	 * @param db            the database to which you want to put your data.
	 * @param name          the name of the table.
	 * @param idColumnNames the table columns that conforms the index for your data. Each call
	 *                      to {@link #put(Object)} will first try to update the row and
	 *                      inserts it if nothing was updated.
	 * @param queryColumns  the columns to query for, or null for all of them.
	 */
	public SQLiteDatabaseTable(SQLiteDatabase db,
	                           String name,
	                           String[] idColumnNames,
	                           String[] queryColumns)
	{
		this.db = db;
		this.name = name;
		this.idColumnNames = idColumnNames;
		// join puts " = ? AND " between names and " = ?" after the last one, so ["a","b"] gives "a
		// = ? AND b = ?".
		this.idsQuery = Util.join(idColumnNames, " = ? AND ", null, " = ?");
		this.queryColumns = queryColumns;
	}

	public SQLiteDatabaseTable(SQLiteDatabase db,
	                           String name,
	                           String[] idColumnNames)
	{
		// With no projection, every column is read.
		this(db, name, idColumnNames, null);
	}

	public SQLiteDatabaseTable(SQLiteDatabase db,
	                           String name,
	                           String idColumnName,
	                           String[] queryColumns)
	{
		// Wraps the single id column in a one-element array so idsQuery becomes "column = ?".
		this(db, name, new String[]{idColumnName}, queryColumns);
	}

	public SQLiteDatabaseTable(SQLiteDatabase db,
	                           String name,
	                           String idColumnName)
	{
		this(db, name, idColumnName, null);
	}

	public void setEnableLogs(boolean enable)
	{
		this.enableLogs = enable;
	}

	public final Cursor rawQuery(String query, String[] args)
	{
		return db.rawQuery(query, args);
	}

	public final Cursor rawQuery(String query, String[] args,
			CancellationSignal cancellationSignal)
	{
		return db.rawQuery(query, args, cancellationSignal);
	}

	/**
	 * Returns false instead of throwing when SQLite rejects the statement; the stack trace is
	 * printed only when setEnableLogs(true) was called.
	 */
	public final boolean executeSQL(String sql)
	{
		try
		{
			db.execSQL(sql);
			return true;
		}
		catch (SQLException e)
		{
			if (enableLogs)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	public final boolean executeSQL(String sql, Object[] binds)
	{
		try
		{
			db.execSQL(sql, binds);
			return true;
		}
		catch (SQLException e)
		{
			if (enableLogs)
			{
		   		e.printStackTrace();
			}
			return false;
		}
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String[] getIdColumnNames()
	{
		return idColumnNames;
	}

	@Override
	public Data get(ID id)
			throws NoSuchElementException
	{
		// The cursor is closed in finally, so it is released also when NoSuchElementException is
		// thrown.
		Cursor cursor = null;
		try
		{
			final String[] databaseArgs = toDatabaseArgs(id);
			cursor = db.query(
					name, queryColumns, idsQuery, databaseArgs, null, null, null
			);
			// No row matches the id, so the method throws instead of returning null; only the
			// first matching row is read.
			if (cursor.getCount() == 0)
			{
				throw new NoSuchElementException();
			}
			cursor.moveToFirst();
			return readData(cursor);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	@Override
	public List<Data> take(long limit)
	{
		return take(limit, 0);
	}

	@Override
	public List<Data> take(long limit, long offset)
	{
		Cursor cursor = null;
		try
		{
			// A limit of 0 or less yields a null clause, which reads every row; getAll relies on
			// this.
			final String limitQuery = buildLimitQuery(limit, offset);
			cursor = db.query(
					name, queryColumns, null, null, null, null, null, limitQuery);
			if (cursor.getCount() == 0)
			{
				// Returns the shared immutable empty list, so callers can't add to it.
				return Collections.emptyList();
			}
			return readValues(cursor);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	@Override
	public List<Data> takeLast(long limit)
	{
		return takeLast(limit, 0);
	}

	@Override
	public List<Data> takeLast(long limit, long offset)
	{
		// The offset counts from the end. A limit of 0 or less returns every row, ignoring the
		// offset.
		if (limit <= 0)
		{
			return getAll();
		}

		long count = getCount();
		if (offset >= count)
		{
			return Collections.emptyList();
		}

		if (limit >= count)
		{
			return getAll();
		}

		// Turns "skip offset rows from the end" into an offset from the start: count 100, limit
		// 10, offset 5 gives 85, so take(10, 85) returns rows 85 to 94.
		final long newOffset = count - limit - offset;
		if (newOffset <= 0)
		{
			// The window reaches the first row, so everything before the skipped tail is read:
			// count 100, limit 98, offset 5 gives -3, and take(95, 0) returns rows 0 to 94.
			return take(count - offset, 0);
		}

		return take(limit, newOffset);
	}

	@Override
	public List<Data> getAll()
	{
		return take(0, 0);
	}

	/**
	 * Returns the values with the given ids, querying them in chunks of
	 * {@link #MAX_NUMBER_OF_SQLITE_VARIABLES} ids.
	 */
	@Override
	public List<Data> getAll(Collection<ID> ids)
	{
		final int numberOfItems = ids.size();
		if (numberOfItems == 0)
		{
			return Collections.emptyList();
		}

		// Larger sets are split, so 1200 ids run three queries of 500, 500 and 200 ids, and their
		// results are appended in that order.
		if (numberOfItems > MAX_NUMBER_OF_SQLITE_VARIABLES)
		{
			final List<List<ID>> partition = Util.partition(new ArrayList<>(ids), MAX_NUMBER_OF_SQLITE_VARIABLES);
			final List<Data> allData = new ArrayList<>(numberOfItems);
			//noinspection Convert2streamapi
			for( List<ID> idList : partition ) {
				allData.addAll(_getAll(idList));
			}
			return allData;
		}
		return _getAll(ids);
	}

	@Override
	public boolean put(Data value)
	{
		final ContentValues values = toContentValues(value);
		final ID id = getDatabaseId(value);

		// Update first; only when no row matched is the row inserted, and insert returning -1
		// counts as failure.
		final int updatedRows = db.update(name, values, idsQuery, toDatabaseArgs(id));
		return updatedRows == 0 ?
			db.insert(name, null, values) != -1 :
			updatedRows > 0;
	}

	@Override
	public boolean putAll(Collection<Data> values)
	{
		db.beginTransaction();
		try
		{
			for (Data value : values)
			{
				// Stops at the first failing put; since setTransactionSuccessful is then skipped,
				// endTransaction rolls back the puts already made.
				if (!put(value))
				{
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public boolean delete(ID id)
	{
		// True only if exactly one row was removed; a missing id, or a key matching several rows,
		// gives false.
		return db.delete(name, idsQuery, toDatabaseArgs(id)) == 1;
	}

	@Override
	public boolean deleteAll(Collection<ID> values)
	{
		db.beginTransaction();
		try
		{
			final Iterator<ID> iterator = values.iterator();
			while (iterator.hasNext())
			{
				final ID id = iterator.next();
				// As in putAll, one failed delete returns false and the earlier deletes are rolled
				// back.
				if (!delete(id))
				{
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public boolean deleteAll()
	{
		// The where clause "1" matches every row and makes SQLite report the number of deleted
		// rows, so an empty table also returns true.
		final int result = db.delete(name, "1", null);
		return result >= 0;
	}

	@Override
	public long getCount()
	{
		return DatabaseUtils.queryNumEntries(db, name);
	}

	@Override
	public boolean isEmpty()
	{
		return getCount() == 0;
	}

	protected String[] toDatabaseArgs(ID id)
	{
		// Default for a single id column; tables with several id columns must return one string
		// per column, in idColumnNames order.
		return new String[]{id.toString()};
	}

	/**
	 * @return the ContentValues for the given data.
	 */
	protected abstract ContentValues toContentValues(Data value);

	protected abstract Data readData(Cursor cursor);

	protected abstract ID getDatabaseId(Data value);

	protected final List<Data> readValues(Cursor cursor)
	{
		final int count = cursor.getCount();
		final List<Data> values = new ArrayList<>(count);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			final Data value = readData(cursor);
			values.add(value);
			cursor.moveToNext();
		}
		return values;
	}

	/* Package accessible */

	@SuppressWarnings("WeakerAccess")
	String buildGetAllQuery(int idsCount)
	{
		// Several id columns can't use IN, so the id condition is repeated per id: two ids give
		// "(a = ? AND b = ?) OR (a = ? AND b = ?)".
		if (idColumnNames.length > 1)
		{
			return TextUtils.join(" OR ", Collections.nCopies(idsCount, "(" + idsQuery + ")"));
		}
		// One id column: three ids give "(id) IN (?,?,?)".
		return "(" + TextUtils.join(",", idColumnNames) + ") IN (" +
				TextUtils.join(",", Collections.nCopies(idsCount, "?")) + ")";
	}

	@SuppressWarnings("WeakerAccess")
	String buildLimitQuery(long limit, long offset)
	{
		if (limit <= 0)
		{
			return null;
		}

		if (offset <= 0)
		{
			return String.valueOf(limit);
		}
		else
		{
			// SQLite reads "offset,limit", so limit 10 with offset 20 gives "20,10".
			return String.format(Locale.US, "%d,%d", offset, limit);
		}
	}

	List<Data> _getAll(Collection<ID> ids)
	{
		Cursor cursor = null;
		try
		{
			List<String> args = new ArrayList<>();
			Iterator<ID> iterator = ids.iterator();
			while (iterator.hasNext())
			{
				final ID id = iterator.next();
				// Arguments are appended in the iteration order of ids, matching the placeholder
				// order built by buildGetAllQuery.
				Collections.addAll(args, toDatabaseArgs(id));
			}
			String[] ds = args.toArray(new String[args.size()]);

			final String query = buildGetAllQuery(ids.size());

			cursor = db.query(name, queryColumns, query, ds, null, null, null);
			if (cursor.getCount() == 0)
			{
				return Collections.emptyList();
			}

			return readValues(cursor);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
}
