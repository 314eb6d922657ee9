/*
 * Shows the current Around Me filters: a static map preview of the chosen search location, or a
 * button to pick one, two tag chip sections, and a reset button. The presenter pushes a
 * WAroundMeFilters snapshot into showContent, which redraws the whole screen each time. Taps on
 * the location area and on tag sections go to the navigator, and reset goes back to the presenter.
 * Tag sections are routed by the same string ids that showContent passes to addSection.
 */
package com.velvaza.wbear.app.ui.home.aroundme

import android.os.Bundle
import android.view.View
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.load
import com.velvaza.wbear.app.extensions.onClick
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.mvp.MvpFragment
import com.velvaza.wbear.app.network.MapGenerator
import com.velvaza.wbear.app.ui.onboarding.signup.TagScreen
import kotlinx.android.synthetic.main.fragment_around_me_filters.*

class AroundMeFiltersFragment : MvpFragment<AroundMeFiltersPresenter>(), AroundMeFiltersView {

    override fun layoutResId() = R.layout.fragment_around_me_filters

    // Builds the presenter from an injected dependency and binds this fragment to it as its view.
    override fun onCreatePresenter() =
        AroundMeFiltersPresenter(instance()).apply { onCreate(this@AroundMeFiltersFragment) }

    private val staticMapGenerator: MapGenerator by lazy { instance<MapGenerator>() }

    private val imageHeight: Int by lazy { resources.getDimensionPixelSize(R.dimen.filter_image_height) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.filtermaintableviewcontroller_searchlabel_label)

        closeables += searchContainer.onClick {
            navigator.goToLocationChooser()
        }

        closeables += resetButton.onClick {
            presenter.resetFilters()
        }

        // The listener receives a section id. These strings must match the ids given to addSection
        // in showContent, or taps on that section do nothing.
        tags.setGlobalListener {
            if (it == "TAG_ID_OWN") {
                navigator.goToTags(WTagType.MY_TAGS, TagScreen.AROUND_ME_FILTERS)
            } else if (it == "TAG_ID_SEARCH") {
                navigator.goToTags(WTagType.MY_SEARCH, TagScreen.AROUND_ME_FILTERS)
            }
        }
    }

    // Removes the tag listener before the view is torn down so that it goes away together with the
    // view.
    override fun onDestroyView() {
        tags.removeGlobalListener()
        super.onDestroyView()
    }

    override fun showContent(item: WAroundMeFilters) {
        val location = item.location
        if (location != null) {
            // Destructuring is positional, so latitude and longitude take the location's first and
            // second components.
            val (latitude, longitude) = location
            val url = staticMapGenerator.newMapImageUrl(latitude, longitude)
            searchButton.gone()
            searchImage.visible()
            // Width comes from the image view's current measured width, and height comes from a
            // fixed dimension resource.
            searchImage
                .load(
                    imageUrl = url,
                    width = searchImage.measuredWidth,
                    height = imageHeight
                )
        } else {
            searchImage.gone()
            searchButton.visible()
        }

        // The chip container is cleared first, so repeated showContent calls replace the sections
        // instead of stacking new ones.
        tags.removeAllViews()
        tags.addSection(
            id = "TAG_ID_OWN",
            titleRes = R.string.filtermaintableviewcontroller_histagslabel_label,
            chips = item.ownTags.parse()
        )
        tags.addSection(
            id = "TAG_ID_SEARCH",
            titleRes = R.string.filtermaintableviewcontroller_hissearchlabel_label,
            chips = item.searchTags.parse()
        )
        // This checks the raw tag collections because parse never returns an empty list. For
        // example, with no location and both tag sets empty, reset is hidden even though each
        // section still shows a "+" chip.
        val shouldResetBeVisible = location != null || item.ownTags.isNotEmpty() || item.searchTags.isNotEmpty()
        resetButton.visibility = if (shouldResetBeVisible) View.VISIBLE else View.GONE
    }

    // An empty section shows a single "+" chip; otherwise each tag is prefixed with "#"
    private fun Collection<String>.parse() =
        if (isEmpty()) setOf("  +  ") else map { "#$it" }

}
