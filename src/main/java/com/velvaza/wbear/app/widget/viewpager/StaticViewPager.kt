package com.velvaza.wbear.app.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ArrayRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.readInt

/**
 * This view pager keeps its child views.
 * So you can use all changes made to your views in implementation.
 *
 *
 *
 * Important notes:
 * Your children count should be > 0
 * Offscreen page limit set to children count
 */
class StaticViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    private lateinit var adapter: Adapter
    /** Default tab page number, zero based.  */
    private var defaultTab: Int = 0

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.StaticViewPager).run {
                defaultTab = readInt(R.styleable.StaticViewPager_defaultTab, 0)

                recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Initialize adapter now
        val childCount = childCount
        // Children inflated from XML exist only now, so the page count is fixed here. Children
        // added later are not pages.
        adapter = Adapter(childCount)
        // super is called because this class's own setAdapter and setOffscreenPageLimit always
        // throw.
        super.setAdapter(adapter)
        // A limit equal to the child count keeps every page within range of the current one.
        super.setOffscreenPageLimit(childCount)
        setCurrentItem(defaultTab)
    }

    /**
     * You can set view pager tab titles here.
     *
     * @param titles tab titles
     * @see [setTitles]
     */
    fun setTitles(titles: List<CharSequence>) {
        // The adapter is lateinit, so calling this before onFinishInflate throws.
        adapter.setTitles(titles)
    }

    /**
     * You can set view pager tab titles here.
     *
     * @param titles tab titles
     * @see [setTitles]
     */
    fun setTitles(vararg titles: CharSequence) {
        setTitles(titles.asList())
    }

    /**
     * You can set view pager tab titles here.
     *
     * @param titlesResId tab titles array resource id
     * @see [setTitles]
     */
    fun setTitles(@ArrayRes titlesResId: Int) {
        setTitles(*resources.getTextArray(titlesResId))
    }

    /**
     * This view pager uses its own Adapter.
     */
    @Deprecated(
        "This view pager uses its own Adapter.",
        replaceWith = ReplaceWith(""),
        level = DeprecationLevel.ERROR
    )
    override fun setAdapter(adapter: PagerAdapter?) {
        throw UnsupportedOperationException("This view pager uses its own Adapter.")
    }

    /**
     * This view pager uses child count as offscreen page limit.
     */
    @Deprecated(
        "This view pager uses child count as offscreen page limit.",
        replaceWith = ReplaceWith(""),
        level = DeprecationLevel.ERROR
    )
    override fun setOffscreenPageLimit(limit: Int) {
        throw UnsupportedOperationException("This view pager uses child count as offscreen page limit.")
    }

    private class Adapter(private val childCount: Int) : PagerAdapter() {
        private var titles: List<CharSequence>? = null

        override fun getCount(): Int = childCount

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * The page object is the existing child view itself, matched by identity in
         * isViewFromObject.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            container.getChildAt(position)

        /**
         * Pages are the pager's own children and are never removed, so their state is kept.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // NOOP
        }

        /**
         * With no titles every page title is null. A set list must cover every position, or get
         * throws.
         */
        override fun getPageTitle(position: Int): CharSequence? = titles?.get(position)

        fun setTitles(titles: List<CharSequence>) {
            this.titles = titles
        }
    }
}
