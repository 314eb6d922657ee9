/*
 * Shows a profile's details in a vertical layout with three parts: an info panel of home, weight,
 * height and age rows, a chip block of the user's own tags and searched tags, and an about-me
 * text. Section titles are set when inflation finishes, and init then binds a ProfileViewModel and
 * fills every section. Each section is switched off with gone() when its data is empty.
 * invalidateInfoPanel reads the lateinit profile, so calling it before init throws.
 */
package com.velvaza.wbear.app.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.conf.global
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.data.ProfileViewModel
import com.velvaza.wbear.app.extensions.gone
import com.velvaza.wbear.app.extensions.toVisibility
import com.velvaza.wbear.app.extensions.visible
import com.velvaza.wbear.app.widget.chips.SectionedChips
import kotlinx.android.synthetic.main.component_profile_details.view.*

class ProfileDetailsWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var profile: ProfileViewModel
    // Resolved from the global Kodein container on first use, so that container must already hold
    // a MeasureFormatter binding.
    private val measureFormatter by lazy { Kodein.global.instance<MeasureFormatter>() }

    init {
        // Inflates with this widget as the root, so the synthetic view references used below
        // resolve to this widget's own children.
        View.inflate(context, R.layout.component_profile_details, this)
        orientation = VERTICAL
    }

    // Android calls this only when the widget itself is inflated from XML, so these titles are not
    // set here when it is built in code.
    override fun onFinishInflate() {
        super.onFinishInflate()
        (findViewById<View>(R.id.infoTitle) as TextView).setText(R.string.profiledetailstableviewcontroller_infotitle_label)
        (findViewById<View>(R.id.aboutMeTitle) as TextView).setText(R.string.profiledetailstableviewcontroller_aboutmetitle_label)
    }

    // Rebuilds every section from the given profile; calling it again rebinds the widget to
    // another profile.
    fun init(profile: ProfileViewModel) {
        this.profile = profile
        invalidateInfoPanel()
        invalidateTags()
        // Null or whitespace-only text hides both views; once this check is false the value is
        // non-null, so the !! below holds.
        if (profile.aboutMe.isNullOrBlank()) {
            aboutMeTitle.gone()
            aboutMeText.gone()
        } else {
            aboutMeText.text = profile.aboutMe!!
            aboutMeTitle.visible()
            aboutMeText.visible()
        }
    }

    fun invalidateInfoPanel() {
        infoPanel.clear()
        // Counts the rows added so the title and panel are shown only when at least one row
        // exists.
        var items = 0
        if (!profile.home.isNullOrBlank()) {
            infoPanel.add(InfoItem(R.string.profileeditionviewcontroller_homelabel_label,
                    profile.home!!))
            ++items
        }
        // Zero or negative weight is treated as unset, so 0.0 adds no row; height below works the
        // same way, but age has no such check and 0 still shows "0".
        if (profile.weight != null && profile.weight!! > 0.0) {
            infoPanel.add(InfoItem(R.string.profiledetailstableviewcontroller_weighttitle_label,
                    measureFormatter.formatWeight(profile.weight!!)))
            ++items
        }
        if (profile.height != null && profile.height!! > 0.0) {
            infoPanel.add(InfoItem(R.string.profiledetailstableviewcontroller_heighttitle_label,
                    measureFormatter.formatHeight(profile.height!!)))
            ++items
        }
        if (profile.age != null) {
            infoPanel.add(InfoItem(R.string.profiledetailstableviewcontroller_agetitle_label,
                    profile.age!!.toString()))
            ++items
        }

        val visible = (items > 0).toVisibility()
        infoTitle.visibility = visible
        infoPanel.visibility = visible
    }

    private fun invalidateTags() {
        val tags: SectionedChips = this.tags
        tags.removeAllViews()
        // Each tag gets a "#" prefix and is mapped to false; toMap keeps one entry per key, so
        // ["run","run"] becomes {"#run"=false}.
        val tagsMap = profile.myTags.map { Pair("#$it", false) }.toMap()
        val searchMap = profile.mySearch.map { Pair("#$it", false) }.toMap()
        // Own tags are added before searched tags, and an empty list adds no section.
        if (tagsMap.isEmpty() && searchMap.isEmpty()) {
            this.tags.gone()
        } else {
            this.tags.visible()
            if (tagsMap.isNotEmpty())
                this.tags.addSection(TAG_SECTION_OWN,
                        R.string.profiledetailstableviewcontroller_mytagstitle_label, tagsMap)
            if (searchMap.isNotEmpty())
                this.tags.addSection(TAG_SECTION_SEARCH,
                        R.string.profiledetailstableviewcontroller_imlookingfortitle_label, searchMap)
        }
    }

    // Keys passed to addSection that identify the two chip sections.
    private companion object {
        const val TAG_SECTION_OWN = "TAG_SECTION_OWN"
        const val TAG_SECTION_SEARCH = "TAG_SECTION_SEARCH"
    }
}
