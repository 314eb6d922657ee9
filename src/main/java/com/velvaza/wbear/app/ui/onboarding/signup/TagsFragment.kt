/*
 * Shows a searchable, sectioned list of tag chips. Its tag type and screen kind are read by
 * ordinal from the fragment arguments. The presenter comes from a factory keyed by that pair, and
 * view setup picks the title, description, hint and action label from it. Chip taps pass the tag
 * text, without its leading hash, to the presenter's addTag or removeTag, while search box text
 * filters the chips. Loaded content is kept in cache, so a recreated view reuses it instead of
 * calling loadTags again.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.salomonbrys.kodein.factory
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.TagViewModel
import com.velvaza.wbear.app.data.WTagType
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.widget.EmptyView
import com.velvaza.wbear.app.widget.chips.SectionedChips

class TagsFragment : SignUpFragment<TagsPresenter>(), TagsView {

    /**
     * Indexes WTagType.values() by the stored ordinal. An absent arguments bundle makes
     * requireArguments throw, while a missing key reads as 0, the first enum value.
     */
    private val tagType by lazy {
        WTagType.values()[requireArguments().getInt("ARG_TAG_TYPE")]
    }

    private val tagScreen by lazy {
        TagScreen.values()[requireArguments().getInt("ARG_TAG_SCREEN")]
    }

    /**
     * The fragment instance outlives its view, so this keeps the last list passed to showContent
     * across view recreation.
     */
    private var cache: List<TagViewModel>? = null

    override fun layoutResId(): Int =
            R.layout.fragment_tags

    /**
     * Invokes the Kodein factory with the (tagType, tagScreen) pair and attaches this fragment as
     * the presenter's view before returning it.
     */
    override fun onCreatePresenter() =
            factory<Pair<WTagType, TagScreen>, TagsPresenter>().invoke(tagType to tagScreen)
                    .apply { onCreate(this@TagsFragment) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set title.
        val appBarTitleRes = when (tagScreen) {
            TagScreen.REGISTER -> when (tagType) {
                WTagType.MY_TAGS ->
                    R.string.onboardingwhoamiviewcontroller_title_label
                WTagType.MY_SEARCH ->
                    R.string.onboardingwhatamilookingforviewcontroller_title_label
            }
            TagScreen.EDIT_PROFILE -> when (tagType) {
                WTagType.MY_TAGS ->
                    R.string.profileeditionviewcontroller_mytagslabel_label
                WTagType.MY_SEARCH ->
                    R.string.profileeditionviewcontroller_mysearchlabel_label
            }
            TagScreen.AROUND_ME_FILTERS -> when (tagType) {
                WTagType.MY_TAGS ->
                    R.string.filtermaintableviewcontroller_histagslabel_label
                WTagType.MY_SEARCH ->
                    R.string.filtermaintableviewcontroller_hissearchlabel_label
            }
        }
        // Each of the three screens maps both tag types to its own title; for example,
        // AROUND_ME_FILTERS with MY_SEARCH yields the hissearchlabel string.
        val appBarTitle = getString(appBarTitleRes)
        this.appBarTitle = appBarTitle

        // Set description text.
        if (tagScreen != TagScreen.AROUND_ME_FILTERS) {
            // Filter screens hide the whole title container instead, while the other two screens
            // share the same onboarding descriptions.
            val descriptionRes = when (tagType) {
                WTagType.MY_TAGS ->
                    R.string.onboardingwhoamiviewcontroller_whoamilabel_label
                WTagType.MY_SEARCH ->
                    R.string.onboardingwhatamilookingforviewcontroller_whatamilookingforlabel_label
            }
            requireView().findViewById<TextView>(R.id.title).setText(descriptionRes)
        } else {
            requireView().findViewById<LinearLayout>(R.id.titleContainer).gone()
        }

        // Initialize search box.
        requireView().findViewById<EditText>(R.id.searchBox).apply {
            // Change hint.
            val hintRes = when (tagScreen) {
                TagScreen.REGISTER -> when (tagType) {
                    WTagType.MY_TAGS ->
                        R.string.onboardingwhoamiviewcontroller_search_label
                    WTagType.MY_SEARCH ->
                        R.string.onboardingwhatamilookingforviewcontroller_search_placeholder
                }
                TagScreen.EDIT_PROFILE ->
                    R.string.tageditionviewcontroller_search_placeholder
                TagScreen.AROUND_ME_FILTERS ->
                    R.string.filtertagslistviewcontroller_search_placeholder
            }
            setHint(hintRes)

            // Add text changes subscription.
            closeables += this.onChange { query ->
                // Prevent handling when frame is not yet ready.
                if (!this@TagsFragment.isOnScreen()) {
                    return@onChange
                }

                // Update clear button.
                requireView().findViewById<ImageView>(R.id.clearSearchBoxButton).apply {
                    // The clear button is visible only while the query holds non-blank text; a
                    // null or whitespace-only query hides it.
                    visibility = query.isNullOrBlank().not().toVisibility()
                }

                // Filter list of Tags.
                requireView().findViewById<SectionedChips>(R.id.tags).filter(query)
            }
        }

        // Add chip click listener.
        requireView().findViewById<SectionedChips>(R.id.tags).setChipListener { view, _ ->
            // Remove the first character of chip text because
            // the hash should not be issued in server requests.
            val tagText = view.text.removePrefix("#").toString()
            // The chip's isSelected value when the listener runs decides between addTag and
            // removeTag.
            if (view.isSelected) {
                presenter.addTag(tagText)
            } else {
                presenter.removeTag(tagText)
            }
        }

        // Add clear button click listener.
        requireView().findViewById<ImageView>(R.id.clearSearchBoxButton).setOnClickListener {
            requireView().findViewById<EditText>(R.id.searchBox).text = null
        }

        // Show cache or load Tags.
        cache.apply {
            // A recreated view redraws the cached list directly, skipping the loading state and
            // the presenter call; only a view with no cache asks for tags.
            if (this != null) {
                this@TagsFragment.showContent(this)
            } else {
                presenter.loadTags()
            }
        }
    }

    /**
     * The chip listener is removed before super.onDestroyView, while requireView still returns the
     * view.
     */
    override fun onDestroyView() {
        // Unwire chips.
        requireView().findViewById<SectionedChips>(R.id.tags).removeChipListener()

        super.onDestroyView()
    }

    override fun showLoading() {
        requireView().findViewById<EmptyView>(R.id.emptyView).loading()
        enableUi(false)
    }

    /**
     * Each model becomes one section whose chip keys get a '#' prefix, matching the prefix the
     * chip listener strips. Entries whose value is true are then passed to toggle so they start
     * selected.
     */
    override fun showContent(content: List<TagViewModel>) {
        // Cache the content.
        cache = content
        // Add every section.
        content.forEach { model ->
            requireView().findViewById<SectionedChips>(R.id.tags).addSection(model.id, model.title,
                    model.tags.mapKeys { "#${it.key}" })
            // Pre-select tags.
            model.tags.filter { it.value }
                    .forEach {
                        requireView().findViewById<SectionedChips>(R.id.tags).toggle(it.key)
                    }
        }
        // Content replaces the empty view state and re-enables the inputs that showLoading
        // disabled.
        requireView().findViewById<EmptyView>(R.id.emptyView).content()
        enableUi(true)
    }

    override fun showTimeoutError() {
        // The retry action calls loadTags again and leaves the input state as it was.
        requireView().findViewById<EmptyView>(R.id.emptyView).error(R.string.global_timeout_alert,
                R.string.global_retrybutton_label) {
            presenter.loadTags()
        }
    }

    /**
     * REGISTER and AROUND_ME_FILTERS share the onboarding "next" labels for each tag type; only
     * EDIT_PROFILE uses the save label.
     */
    override fun actionText(): Int? = when (tagScreen) {
        TagScreen.REGISTER, TagScreen.AROUND_ME_FILTERS -> when (tagType) {
            WTagType.MY_TAGS ->
                R.string.onboardingwhoamiviewcontroller_nextnavitem_label
            WTagType.MY_SEARCH ->
                R.string.onboardingwhatamilookingforviewcontroller_nextnavitem_label
        }
        TagScreen.EDIT_PROFILE ->
            R.string.profileeditionviewcontroller_savebuttonlabel_label
    }

    override fun executeAction() {
        presenter.onActionComplete()
    }

    override fun enableUi(enabled: Boolean) {
        super.enableUi(enabled)
        // This runs after super.enableUi, so on EDIT_PROFILE and AROUND_ME_FILTERS the action ends
        // up hidden whether enabled is true or false.
        if (tagScreen != TagScreen.REGISTER) {
            actionState = ActionState.HIDDEN
        }
        requireView().findViewById<EditText>(R.id.searchBox).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.clearSearchBoxButton).isEnabled = enabled
        requireView().findViewById<SectionedChips>(R.id.tags).isEnabled = enabled
    }
}
