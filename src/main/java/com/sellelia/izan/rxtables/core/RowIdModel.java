package com.sellelia.izan.rxtables.core;

/**
 * A model whose id is the SQLite rowid; null until the row is inserted.
 */
public interface RowIdModel
{
	Long getRowId();

	void setRowId(long rowId);
}
