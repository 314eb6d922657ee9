package com.velvaza.wbear.app.widget.chips

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.LayoutRes
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.extensions.applyToAllSubViews
import com.velvaza.wbear.app.extensions.readResourceId
import com.sellelia.izanrodrigo.chips.lib.ChipView
import com.sellelia.izanrodrigo.chips.lib.Chips

/**
 * A wrapper of [Chips] that allows users to wrap up some sets of `Chip` to different sections.
 *
 * Note that you need to
 * 1. define `titleLayout=""` and `chipsLayout=""` attributes.
 * That sets the default UI layout when adding sections to this view.
 * 2. keep the orientation as it is. It is set to vertical on init and
 * any call to [setOrientation] throws.
 */
class SectionedChips @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Section id to the texts of that section's selected chips. Each section's chip listener keeps
     * its list in step with toggles.
     */
    val selectedChips: MutableMap<String, MutableList<String>> = ArrayMap()
    /**
     * Section id to its Chips view. Adding the same id again replaces the entry.
     */
    private val chipsList: MutableMap<String, Chips> = ArrayMap()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var chipListener: ((ChipView, Int) -> Unit)? = null
    private var globalListener: ((String) -> Unit)? = null
    @LayoutRes
    private var titleLayout: Int = 0
    @LayoutRes
    private var chipsLayout: Int = 0


    init {
        // Created without attrs, both layouts stay 0, so addSection has nothing to inflate.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SectionedChips)
            // A missing attribute fails here at construction instead of at the first addSection.
            titleLayout = a.readResourceId(R.styleable.SectionedChips_titleLayout)
                    ?: throw IllegalArgumentException("titleLayout not specified.")
            chipsLayout = a.readResourceId(R.styleable.SectionedChips_chipsLayout)
                    ?: throw IllegalArgumentException("chipsLayout not specified.")
            a.recycle()
        }

        // Goes to super because the override below always throws.
        super.setOrientation(LinearLayout.VERTICAL)
    }

    /**
     * Orientation is fixed to vertical on init.
     * And here we forbid any manual calls.
     */
    override fun setOrientation(orientation: Int) {
        throw UnsupportedOperationException("Orientation is set to vertical by default.")
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Every section follows the enabled state of this view.
        chipsList.values.forEach { it.isEnabled = enabled }
    }

    /**
     * Toggle the Chip that displays the specified text. Applies to all [Chips].
     *
     * @param chip The text on the [ChipView] to toggle.
     */
    fun toggle(chip: CharSequence) {
        // A text present in several sections is toggled in each of them.
        chipsList.forEach { (_, chips) -> chips.toggle(chip) }
    }

    fun filter(query: CharSequence?) {
        chipsList.forEach { (_, chips) -> chips.filter(query) }
    }

    /**
     * Add a section to this grid.
     *
     * @param id Section ID. This ID is used to get selected chips list in [selectedChips].
     * @param titleRes The resource ID of the title.
     * @param chipsRes The resource of the string array of chips.
     */
    fun addSection(@NonNull id: String, @StringRes titleRes: Int, @ArrayRes chipsRes: Int) {
        // Duplicate texts in the array collapse into one chip.
        addSection(id, titleRes, resources.getStringArray(chipsRes).map { Pair(it, false) }.toMap())
    }

    /**
     * Overloading method of [addSection] that adds the given chips, none of them selected.
     *
     * @param id Section ID. This ID is used to get selected chips list in [selectedChips].
     * @param titleRes The resource ID of the title.
     * @param chips The list of chips to add.
     */
    fun addSection(@NonNull id: String, @StringRes titleRes: Int, chips: Collection<String>) {
        // Duplicates collapse into one key, and toMap keeps the order of the collection.
        addSection(id, titleRes, chips.map { Pair(it, false) }.toMap())
    }

    /**
     * Overloading method of [addSection] that allows to add some chips as selected by default.
     *
     * @param id    Section ID. This ID is used to get selected chips list in [selectedChips].
     * @param titleRes The resource ID of the title.
     * @param chips The [Map] of chips to selected status. The String is the text to show on the view. The
     * Boolean is the selected status of the chip.
     */
    fun addSection(@NonNull id: String, @StringRes titleRes: Int, chips: Map<String, Boolean>) {
        addSection(id, resources.getText(titleRes), chips)
    }

    /**
     * Add a section to this grid with given chips.
     *
     * @param id Section ID. This ID is used to get selected chips list in [selectedChips].
     * @param title The title text.
     * @param chips The [Map] of chips to add with their selected status. Note that they are displayed
     * in the iteration order of the [Map], e.g. [java.util.HashMap] won't preserve the order of given items.
     */
    fun addSection(@NonNull id: String, @NonNull title: CharSequence, chips: Map<String, Boolean>) {
        // Views are not attached on inflate; both are added below so each title sits above its
        // chips. The layout roots must be a TextView and a Chips, or the cast throws.
        val titleView = layoutInflater.inflate(titleLayout, this, false) as TextView
        val chipsView = layoutInflater.inflate(chipsLayout, this, false) as Chips

        // For example, {"a" to true, "b" to false, "c" to true} gives ["a", "c"].
        val selectedStrings = chips
                .filter { it.value }
                .keys
                .toList()

        titleView.text = title
        chipsView.apply {
            addAll(chips.keys)
            setSelected { chip -> chip.text.toString() in selectedStrings }
            // The list for this id is looked up on each toggle, so after removeAllViews a toggle
            // changes nothing in selectedChips.
            addListener { chip, index ->
                if (chip.isSelected) {
                    selectedChips[id]?.add(chip.text.toString())
                } else {
                    selectedChips[id]?.remove(chip.text)
                }

                // Read at toggle time, so setChipListener also reaches sections added earlier.
                chipListener?.invoke(chip, index)
            }
        }

        addView(titleView)
        addView(chipsView)

        // A copy, so toggles edit this list and not selectedStrings.
        selectedChips[id] = selectedStrings.toMutableList()
        chipsList[id] = chipsView

        // If there is a global listener, apply it on each view with the specific section id.
        globalListener?.let { listener ->
            val clickListener = View.OnClickListener { listener.invoke(id) }
            // The global listener is captured now. Sections added before setGlobalListener get
            // none, and removeGlobalListener leaves these click listeners in place.
            titleView.setOnClickListener(clickListener)
            chipsView.applyToAllSubViews {
                // Forced on so a disabled sub view still fires the click.
                isEnabled = true
                setOnClickListener(clickListener)
            }
        }
    }

    /**
     * Set a listener invoked whenever a chip of any section is toggled.
     *
     * @param listener The listener to invoke.
     */
    fun setChipListener(listener: (ChipView, Int) -> Unit) {
        // Applies to all sections, including ones added before this call.
        chipListener = listener
    }

    /**
     * Remove the listener set in [setChipListener].
     */
    fun removeChipListener() {
        chipListener = null
    }

    /**
     * Add a global section listener to the title `TextView` and the chip views
     * of every section added afterwards. Click on either of them will trigger the event.
     *
     * Note that the given `listener` WILL OVERRIDE `setOnClickListener` for
     * the title `TextView` as well as all the children `View`s of the chips.
     *
     * @param listener Trigger function when click view.
     */
    fun setGlobalListener(listener: (String) -> Unit) {
        // Only sections added after this call get it.
        globalListener = listener
    }

    /**
     * Remove the global section listener.
     */
    fun removeGlobalListener() {
        globalListener = null
    }

    override fun removeAllViews() {
        super.removeAllViews()
        // Cleared along with the views so ids can be added again without stale selections.
        selectedChips.clear()
        chipsList.clear()
    }
}
