/*
 * Sorts tag groups by ascending order value; elements of any other type fail the cast.
 */
package com.velvaza.wbear.app.data

import java.util.Comparator
import kotlin.comparisons.compareValues

class TagGroupOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as WTagGroup).order, (b as WTagGroup).order)
    }
}
