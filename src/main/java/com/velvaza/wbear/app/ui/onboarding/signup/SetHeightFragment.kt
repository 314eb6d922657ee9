/*
 * Lets a new user set a height with a slider during signup. A button shows or hides the slider,
 * each slider change stores the height and shows it formatted, and Next hands the stored height to
 * SetHeightPresenter.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.View
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.MeasureFormatter
import com.velvaza.wbear.app.extensions.onChange
import com.velvaza.wbear.app.extensions.onClick
import kotlinx.android.synthetic.main.fragment_set_height.*

class SetHeightFragment : SignUpFragment<SetHeightPresenter>(), SetHeightView {

    private val measureFormatter: MeasureFormatter by lazy { instance<MeasureFormatter>() }
    // Null until the slider first moves; a null height makes the presenter skip saving and go on.
    private var height: Double? = null

    override fun layoutResId() = R.layout.fragment_set_height

    override fun onCreatePresenter() = instance<SetHeightPresenter>().apply {
        onCreate(this@SetHeightFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.onboardingheightviewcontroller_title_label)

        // Each tap toggles the slider, and the listener handle is kept in closeables.
        closeables += heightButton.onClick {
            heightSelector.apply {
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
                visibility = when (visibility) {
                    View.VISIBLE -> View.GONE
                    else -> View.VISIBLE
                }
            }
        }
        heightSelector.apply {
            max = 100
            // Progress 0 to 100 maps to heights 120 to 220, e.g. progress 55 stores 175.0.
            closeables += onChange { progress, _ ->
                this@SetHeightFragment.height = progress.plus(120).toDouble()
                heightText.text = this@SetHeightFragment.height?.run(measureFormatter::formatHeight)
            }
        }
    }


    override fun actionText() = R.string.onboardingheightviewcontroller_nextnavitem_label

    override fun executeAction() {
        presenter.setHeight(height)
    }

    override fun enableUi(enabled: Boolean) {
        super.enableUi(enabled)
        heightButton.isEnabled = enabled
    }

}
