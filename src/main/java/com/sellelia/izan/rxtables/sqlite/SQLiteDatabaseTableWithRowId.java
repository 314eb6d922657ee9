package com.sellelia.izan.rxtables.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellelia.izan.rxtables.core.RowIdModel;

/**
 * A table whose id is the SQLite rowid. If {@link RowIdModel#getRowId()} is null,
 * {@link #DEFAULT_ROW_ID} is used as id and the table inserts instead of updating.
 *
 * <p>
 * This base class also takes care of setting the rowId of your model after inserting
 * and when reading it.
 */
public abstract class SQLiteDatabaseTableWithRowId<Data extends RowIdModel> extends SQLiteDatabaseTable<Data, Long>
{
	private static final String COLUMN_NAME_ROW_ID = "rowid";
	/**
	 * "*" does not return the implicit rowid, so it is requested by name so that readData can read
	 * it.
	 */
	private static final String[] QUERY_COLUMNS = new String[]{
			COLUMN_NAME_ROW_ID,
			"*",
	};
	/**
	 * Also the value SQLiteDatabase.insert returns on failure, so insert compares against it as a
	 * failure check.
	 */
	public static final long DEFAULT_ROW_ID = -1;

	public SQLiteDatabaseTableWithRowId(SQLiteDatabase db, String name)
	{
		super(db, name, COLUMN_NAME_ROW_ID, QUERY_COLUMNS);
	}

	/**
	 * Tries to update the {@link ContentValues} specified by {@link #toContentValues(RowIdModel)},
	 * if the row does not exists, then it will try to insert it instead and set the rowId
	 * returned by {@link SQLiteDatabase#insert(String, String, ContentValues)}.
	 *
	 * @see #toContentValues(RowIdModel)
	 */
	@Override
	public boolean put(Data data)
	{
		final ContentValues values = toContentValues(data);
		final Long id = getDatabaseId(data);

		// getDatabaseId never returns null, so unboxing here cannot throw.
		if (id == DEFAULT_ROW_ID)
		{
			// The model has no row id yet, insert it.
			return insert(values, data);
		}
		else
		{
			// Try to update the value,
			// if it fails then try to insert it.
			return update(values, id) || insert(values, data);
		}
	}

	private boolean update(ContentValues values, Long id)
	{
		final String[] ids = toDatabaseArgs(id);
		final int rowsAffected = db.update(name, values, idsQuery, ids);
		return rowsAffected > 0;
	}

	private boolean insert(ContentValues values, Data data)
	{
		long rowId = db.insert(this.name, null, values);
		// Set even when insert fails, which leaves -1 on the model. The next put will then try to
		// insert it again.
		data.setRowId(rowId);
		return rowId != DEFAULT_ROW_ID;
	}

	@Override
	protected final Data readData(Cursor cursor)
	{
		final int columnIndex = cursor.getColumnIndex(COLUMN_NAME_ROW_ID);
		final long rowId = cursor.getLong(columnIndex);
		final Data data = readData(cursor, rowId);
		data.setRowId(rowId);
		return data;
	}

	protected abstract Data readData(Cursor cursor, long rowId);

	@Override
	protected final Long getDatabaseId(Data value)
	{
		final Long rowId = value.getRowId();
		// A model without a rowid maps to DEFAULT_ROW_ID, which makes put insert it.
		return rowId == null ? -1 : rowId;
	}
}
