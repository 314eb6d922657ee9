/*
 * Builds Material widgets and a date picker under the app's themes, so a broken theme fails by
 * exception. It then checks that the theme's colorPrimary, the format strings, the plurals and the
 * arrays give the expected values.
 */
package com.velvaza.wbear.app

import android.app.Application
import android.app.DatePickerDialog
import android.view.ContextThemeWrapper
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun themesApplyAndFormatStringsTakeTheirArguments() {
        // Material widgets throw unless the theme descends from Theme.MaterialComponents
        val themed = ContextThemeWrapper(context, R.style.AppTheme)
        MaterialButton(themed)
        MaterialButton(ContextThemeWrapper(context, R.style.SplashTheme))
        // Year 2000, month 0 and day 1, that is the first of January, since DatePickerDialog
        // counts months from zero.
        DatePickerDialog(themed, R.style.DatePickerDialog, null, 2000, 0, 1)
        // The AppTheme's colorPrimary must resolve to the app's primary colour; the 0 default
        // would only come back if the attribute were unset.
        val attrs = themed.obtainStyledAttributes(intArrayOf(com.google.android.material.R.attr.colorPrimary))
        assertEquals(context.getColor(R.color.primary), attrs.getColor(0, 0))
        // The TypedArray goes back to its pool and can't be read after this.
        attrs.recycle()

        assertEquals("3/10", context.getString(R.string.char_count_template, 3, 10))
        assertEquals("1.5 km", context.getString(R.string.distance_kilometers_one_decimal, 1.5))
        assertEquals("5 ft 9 in", context.getString(R.string.height_feet_and_inches, 5, 9))
        // The count is passed twice, once to choose the plural form and once as the format
        // argument.
        assertEquals("2 likes", context.resources.getQuantityString(R.plurals.likes_template, 2, 2))
        assertEquals(3, context.resources.getStringArray(R.array.profile_tabs).size)
        assertEquals(context.getColor(R.color.primary), context.resources.getIntArray(R.array.onboarding_gradient)[0])
    }
}
