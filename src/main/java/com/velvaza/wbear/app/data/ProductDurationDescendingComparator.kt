/*
 * Orders products by duration, longest first, by swapping the arguments to compareValues.
 */
package com.velvaza.wbear.app.data

import com.velvaza.wbear.app.ui.premium.WProduct
import java.util.Comparator
import kotlin.comparisons.compareValues

class ProductDurationDescendingComparator<T> : Comparator<T> {
    /**
     * Non-WProduct elements throw ClassCastException.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as WProduct).duration, (a as WProduct).duration)
}
