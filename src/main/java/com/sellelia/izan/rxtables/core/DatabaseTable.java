package com.sellelia.izan.rxtables.core;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A table of {@code Data} rows keyed by {@code ID}: the synchronous API that the SQLite tables implement.
 */
public interface DatabaseTable<Data, ID>
{
	String getName();

	String[] getIdColumnNames();

	/**
	 * Throws NoSuchElementException when no row has this id.
	 */
	Data get(ID id) throws NoSuchElementException;

	List<Data> take(long limit);

	List<Data> take(long limit, long offset);

	List<Data> takeLast(long limit);

	List<Data> takeLast(long limit, long offset);

	List<Data> getAll();

	List<Data> getAll(Collection<ID> ids);

	/**
	 * Inserts the value, or updates the row that has its id.
	 */
	boolean put(Data value);

	boolean putAll(Collection<Data> values);

	boolean delete(ID id);

	boolean deleteAll(Collection<ID> ids);

	boolean deleteAll();

	long getCount();

	boolean isEmpty();
}
