/*
 * Provides a bottom bar whose tabs are built from WBottomBarItem entries, together with a
 * coordinator behavior that slides it with vertical scrolling. Clicking a Section sets
 * selectedTab. Its setter notifies onTabSelected when the value changes and onTabReselected when
 * it does not, and the first selected listener dims the chosen tab. Clicking an Action runs its
 * callback with the tapped tab view. The selected index is saved in a SaveState parcel and set
 * again on restore, so the matching listeners run then too.
 */
package com.velvaza.wbear.app.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import cn.nekocode.badge.BadgeDrawable
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.children
import com.velvaza.wbear.app.extensions.inflate
import com.google.android.material.snackbar.Snackbar

class WBottomBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) :
    ListLinearLayout<WBottomBarItem>(context, attributeSet, defStyle) {

    companion object {
        private val animationDurationMs = 200L

        class SaveState : View.BaseSavedState {
            var selectedTab: Int = 0

            constructor(superState: Parcelable?) : super(superState)

            /**
             * Reads the fields in the same order writeToParcel writes them: the parent state
             * first, then the tab index.
             */
            constructor(`in`: Parcel) : super(`in`) {
                selectedTab = `in`.readInt()
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                super.writeToParcel(out, flags)
                out.writeInt(selectedTab)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SaveState> = object : Parcelable.Creator<SaveState> {
                    override fun createFromParcel(`in`: Parcel): SaveState {
                        return SaveState(`in`)
                    }

                    override fun newArray(size: Int): Array<SaveState?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * The value -1 means no tab is selected, so restoring or clicking tab 0 counts as a change.
     */
    var selectedTab = -1
        set(value) {
            if (field != value) {
                field = value
                onTabSelected.forEach { it(value) }
            } else {
                onTabReselected.forEach { it(value) }
            }
        }

    val onTabSelected = mutableListOf<(Int) -> Unit>()
    val onTabReselected = mutableListOf<(Int) -> Unit>()

    init {
        // Registered in init, so it runs before any listener that callers add later. For example,
        // with selectedTab 2 the third child gets alpha 0.5 and all the others get 1.
        onTabSelected += {
            children.forEachIndexed { index, child ->
                child.alpha = if (index == selectedTab) 0.5f else 1f
            }
        }

        // Clicks are ignored while the bar is disabled. Clicking an already selected Section fires
        // onTabReselected.
        setOnItemClickListener { item, _, position ->
            if (isEnabled) when (item) {
                is WBottomBarItem.Section -> {
                    selectedTab = position
                }

                is WBottomBarItem.Action -> {
                    // The position maps straight to a child index, so the items and the child
                    // views must stay in the same order.
                    item.action(getChildAt(position))
                }
            }
        }
    }

    override fun WBottomBarItem.asView(): View {
        val root = this@WBottomBar.inflate(R.layout.component_bottom_bar_item, false)
        val image = root.findViewById<ImageView>(R.id.icon)

        image.setImageResource(icon)
        return root
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Throws if handed any state other than a SaveState.
        state as SaveState
        super.onRestoreInstanceState(state.superState)

        // The parent state is restored first. Assigning the index afterwards runs the select or
        // reselect listeners that are already registered.
        selectedTab = state.selectedTab
    }

    override fun onSaveInstanceState(): Parcelable {
        return SaveState(super.onSaveInstanceState()).also {
            it.selectedTab = selectedTab
        }
    }

    fun setBadge(tabIndex: Int, number: Int) {
        val tab = getChildAt(tabIndex).findViewById<View>(R.id.badge)
        // A number of 0 removes the badge background. A nonzero number builds one.
        tab.background = if (number == 0) null else BadgeDrawable.Builder()
                .type(1)
                .number(number)
                .build()

        // The badge scales to 1 only for positive numbers. A negative number, such as -3, gets a
        // background but is scaled to 0, so it stays hidden.
        tab.badgeAnimation(number > 0).start()
    }

    fun removeBadge(tabIndex: Int) {
        setBadge(tabIndex, 0)
    }

    private fun View.badgeAnimation(show: Boolean): ViewPropertyAnimator {
        val scale = (if (show) 1f else 0f)
        return animate()
                .scaleX(scale).scaleY(scale)
                .setDuration(animationDurationMs)
    }

    class Behavior<V : View>(context: Context, attributeSet: AttributeSet? = null) :
        CoordinatorLayout.Behavior<V>(context, attributeSet) {

        override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
            // Each time a Snackbar is checked as a dependency, it is anchored to the bar's top.
            // The return value is still left to the base class.
            if (dependency is Snackbar.SnackbarLayout) {
                updateSnackbar(child, dependency)
            }
            return super.layoutDependsOn(parent, child, dependency)
        }

        override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int
        ) {
            // For example, with a height of 56, a translationY of 50 and dy of 20, the sum 70 is
            // capped at 56. With translationY 10 and dy -30, the sum -20 is raised to 0.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
            // Keep the bar between fully shown and fully hidden below its own height
            child.translationY = 0f.coerceAtLeast(child.height.toFloat().coerceAtMost(child.translationY + dy))
        }

        private fun updateSnackbar(child: View, snackbarLayout: Snackbar.SnackbarLayout) {
            snackbarLayout.layoutParams.let {
                if (it is CoordinatorLayout.LayoutParams) {
                    // The anchor uses the bar's id, so the bar needs an id for the anchor to take
                    // effect.
                    it.anchorId = child.id
                    it.anchorGravity = Gravity.TOP
                    it.gravity = Gravity.TOP
                    snackbarLayout.layoutParams = it
                }
            }
        }

        override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int
        ): Boolean {
            // Returns true only when the axes are exactly vertical, so a combined horizontal and
            // vertical scroll is not tracked.
            return axes == ViewCompat.SCROLL_AXIS_VERTICAL
        }
    }
}
