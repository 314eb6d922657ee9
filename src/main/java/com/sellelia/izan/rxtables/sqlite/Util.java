package com.sellelia.izan.rxtables.sqlite;

import java.util.List;
import java.util.RandomAccess;

/**
 * Util methods.
 */
class Util
{
	/* Prevent direct instantiation. */
	Util()
	{
		// Throws so that even calls from inside this package cannot create an instance.
		throw new AssertionError("No instances.");
	}

	/**
	 * Join a array of strings using separator and prefix and suffix if supplied.
	 */
	static String join(String[] array, String separator, String left, String right)
	{
		// An empty array yields only left and right, e.g. "" when both are null.
		StringBuilder sb = new StringBuilder();
		if (left != null)
		{
			sb.append(left);
		}
		int count = 0;
		for (String e : array)
		{
			count++;
			if (count > 1)
			{
				sb.append(separator);
			}
			sb.append(e);
		}
		if (right != null)
		{
			sb.append(right);
		}
		return sb.toString();
	}

	/**
	 * Returns consecutive sublists of the list with {@code size} elements each.
	 */
	static <T> List<List<T>> partition(List<T> list, int size)
	{
		if (list == null)
		{
			throw new IllegalArgumentException("list == null");
		}

		if (size < 0)
		{
			throw new IllegalArgumentException("size < 0");
		}
		// The partition type depends on whether the list supports RandomAccess.
		return (list instanceof RandomAccess)
				? new RandomAccessPartition<>(list, size)
				: new Partition<>(list, size);
	}
}
