/*
 * Runs the sign-up weight step: tapping weightButton shows or hides a selector, and moving the
 * selector sets the weight and shows it formatted. The weight stays null until the selector is
 * first moved, so continuing without moving it makes the presenter skip saving. enableUi also
 * disables the button that reveals the selector.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import kotlinx.android.synthetic.main.fragment_set_weight.*

class SetWeightFragment : SignUpFragment<SetWeightPresenter>(), SetWeightView {

    // Resolved from kodein on first use, which is the first selector change.
    private val measureFormatter: MeasureFormatter by lazy { kodein.instance<MeasureFormatter>() }

    // Null until the selector moves, and the presenter treats null as skipping this step.
    private var weight: Double? = null

    override fun layoutResId(): Int = R.layout.fragment_set_weight

    override fun onCreatePresenter(): SetWeightPresenter {
        val presenter = kodein.instance<SetWeightPresenter>()
        presenter.onCreate(this)
        return presenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarTitle = getString(R.string.onboardingweightviewcontroller_title_label)

        closeables.add(
                weightButton.onClick {
                    weightSelector.visibility =
                            if (weightSelector.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                })

        // With the offset of 50 below, progress 0 to 200 gives weights 50 to 250; progress 70
        // gives 120.0.
        weightSelector.max = 200

        // The selector starts at a weight of 50
        closeables.add(
                weightSelector.onChange { progress ->
                    weight = (progress + 50).toDouble()
                    weightText.text = weight?.let(measureFormatter::formatWeight)
                })
    }

    override fun actionText(): Int? = R.string.onboardingweightviewcontroller_nextnavitem_label

    override fun executeAction() = presenter.setWeight(weight)

    override fun enableUi(enable: Boolean) {
        super.enableUi(enable)
        // Finds weightButton by id in the fragment's view, which requireView needs to exist.
        requireView().findViewById<LinearLayout>(R.id.weightButton).isEnabled = enable
    }
}
