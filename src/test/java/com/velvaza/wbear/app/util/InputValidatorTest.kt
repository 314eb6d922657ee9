/*
 * Checks InputValidator with inputs it must accept and reject. An e-mail needs a name, an @ and a
 * dotted domain, with no space. A repeated password must match character for character, case
 * included.
 */
package com.velvaza.wbear.app.util

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InputValidatorTest {
    @Test
    fun emailNeedsNameAtAndDomain() {
        // Dots and a plus in the name and a subdomain are all accepted.
        assertTrue(InputValidator.checkEmail("jane.doe+bear@mail.example.com"))
        assertFalse(InputValidator.checkEmail(""))
        assertFalse(InputValidator.checkEmail("jane.doe"))
        assertFalse(InputValidator.checkEmail("jane@"))
        assertFalse(InputValidator.checkEmail("jane@mail"))
        assertFalse(InputValidator.checkEmail("ja ne@mail.com"))
    }

    @Test
    fun repeatedPasswordMustBeTheSameText() {
        assertTrue(InputValidator.checkRepeatPassword("s3cret!", "s3cret!"))
        assertFalse(InputValidator.checkRepeatPassword("s3cret!", "s3cret"))
        assertFalse(InputValidator.checkRepeatPassword("s3cret!", "S3cret!"))
    }
}
