/*
 * Sorts tags by ascending weight, lightest first; non-WTag elements fail the cast.
 */
package com.velvaza.wbear.app.data

import java.util.Comparator
import kotlin.comparisons.compareValues

class TagWeightComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as WTag).weight, (b as WTag).weight)
    }
}
