package com.sellelia.izan.rxtables.sqlite;

import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link Partition} of a list that supports random access, and so supports it too.
 */
class RandomAccessPartition<T> extends Partition<T> implements RandomAccess
{
	RandomAccessPartition(List<T> list, int size)
	{
		super(list, size);
	}
}
