/*
 * Pager adapter that shows each media URL of a popup as a square image page, and tapping a page
 * moves the pager to the next one. The ViewPager creates and removes the pages through
 * instantiateItem and destroyItem, and the page view itself serves as the key object.
 */
package com.velvaza.wbear.app.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.velvaza.wbear.app.data.WPopup
import com.velvaza.wbear.app.extensions.load

class PopUpPagerAdapter(
    private val popup: WPopup,
    private val viewPager: ViewPager
) : PagerAdapter() {

    override fun getCount() = popup.mediaUrls.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        SimpleDraweeView(container.context).apply {
            aspectRatio = 1f
            container.addView(this, 0)
            load(popup.mediaUrls[position])

            setOnClickListener {
                goToNextPage()
            }
        }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let(container::removeView)
    }

    // Advances to the next page, wrapping around to the first one
    private fun goToNextPage() =
        viewPager.apply {
            // With 3 pages and index 2 showing, (2 + 1) % 3 gives 0, so the pager animates back to
            // the first page.
            currentItem
                .plus(1).rem(count)
                .let { setCurrentItem(it, true) }
        }
}
