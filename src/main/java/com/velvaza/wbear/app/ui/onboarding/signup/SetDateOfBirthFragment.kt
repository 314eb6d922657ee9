/*
 * Lets a new user pick a date of birth on a date picker during signup. Each pick overwrites the
 * shared calendar, recomputes the age and shows it in the age text, then decides whether Next is
 * shown; Next is offered only for an age of 18 or more and hands the picked date to
 * SetDateOfBirthPresenter.
 */
package com.velvaza.wbear.app.ui.onboarding.signup

import android.os.Bundle
import android.view.Menu
import android.view.View
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.R
import com.velvaza.wbear.app.data.DateParser
import com.velvaza.wbear.app.extensions.day
import com.velvaza.wbear.app.extensions.month
import com.velvaza.wbear.app.extensions.year
import kotlinx.android.synthetic.main.fragment_set_date_of_birth.*
import java.util.Calendar
import java.util.GregorianCalendar

class SetDateOfBirthFragment : SignUpFragment<SetDateOfBirthPresenter>(), SetDateOfBirthView {

    private val dateParser: DateParser by lazy { instance<DateParser>() }
    /**
     * Null until the user picks a date, and while it is null the Next action stays hidden.
     */
    private var ageYears: Int? = null

    /**
     * Starts 18 years before now and is overwritten in place by each pick, so executeAction reads
     * the last date chosen.
     */
    private lateinit var calendar: Calendar

    override fun layoutResId() = R.layout.fragment_set_date_of_birth

    override fun onCreatePresenter() = instance<SetDateOfBirthPresenter>().apply {
        onCreate(this@SetDateOfBirthFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBarTitle = getString(R.string.onboardingbirthdayviewcontroller_title_label)

        calendar = GregorianCalendar.getInstance().apply {
            year -= 18 // the picker starts at, and is limited to, 18 years ago
        }
        datePicker.apply {
            // maxDate uses that same instant, so no date later than 18 years ago can be chosen.
            maxDate = calendar.timeInMillis
            // The listener does nothing unless isOnScreen() returns true, leaving calendar, age
            // and Next untouched.
            init(calendar.year, calendar.month, calendar.day) { _, year, month, day ->
                if (!isOnScreen()) return@init

                calendar.apply {
                    this.year = year
                    this.month = month
                    this.day = day
                    ageYears = dateParser.age(time)
                    age?.text = getString(R.string.onboardingbirthdayviewcontroller_dateofbirthtextfieldyearsold_label, ageYears)
                }
                updateNextButton()
            }
        }
    }

    override fun onMenuInflated(menu: Menu) {
        super.onMenuInflated(menu)
        // Next starts hidden and only updateNextButton can show it, after a date is picked.
        actionState = ActionState.HIDDEN
    }

    /**
     * A null age hides Next, 17 hides it and 18 or more shows it.
     */
    private fun updateNextButton() {
        actionState =
            ageYears
                ?.takeIf { it >= 18 }
                ?.run { ActionState.ACTION }
                ?: ActionState.HIDDEN
    }

    override fun actionText() = R.string.onboardingbirthdayviewcontroller_nextnavitem_label

    override fun executeAction() {
        // Sends the calendar's date when the age view exists, otherwise null, which makes the
        // presenter skip saving.
        presenter.setDateOfBirth(
                age?.run { calendar.time }
        )
    }

    override fun enableUi(enabled: Boolean) {
        super.enableUi(enabled)
        datePicker.isEnabled = enabled
    }

}
