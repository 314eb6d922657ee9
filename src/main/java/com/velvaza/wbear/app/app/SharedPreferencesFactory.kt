/*
 * Supplies the application's default SharedPreferences, the same store PreferenceManager returns
 * for this application's context.
 */
package com.velvaza.wbear.app.app

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

/**
 * Kodein singleton binding that provides the default [SharedPreferences].
 */
internal class SharedPreferencesFactory(
  private val app: AndroidApplication
) : (NoArgBindingKodein) -> SharedPreferences {
  /**
   * The application context is the only input, so the binding argument is never used.
   */
  override fun invoke(binding: NoArgBindingKodein): SharedPreferences =
      PreferenceManager.getDefaultSharedPreferences(app)
}
