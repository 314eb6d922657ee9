package com.sellelia.izan.rxtables.sqlite;

import java.util.AbstractList;
import java.util.List;

/**
 * Consecutive sublists of {@code size} elements (the last may be shorter), as views of the list.
 */
class Partition<T> extends AbstractList<List<T>>
{
	final List<T> list;
	final int size;

	Partition(List<T> list, int size)
	{
		this.list = list;
		this.size = size;
	}

	@Override
	public List<T> get(int index)
	{
		if (index < 0 || index >= size())
		{
			throw new IndexOutOfBoundsException("index: " + index + ", size: " + size());
		}
		int start = index * size;
		int end = Math.min(start + size, list.size());
		return list.subList(start, end);
	}

	@Override
	public int size()
	{
		return size == 0 ? 0 : (list.size() + size - 1) / size;
	}

	@Override
	public boolean isEmpty()
	{
		return list.isEmpty();
	}
}
