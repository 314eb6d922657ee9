/*
 * Builds an AndroidRxPreferences with its two constructor arguments taken from the Kodein
 * container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.preferences.AndroidRxPreferences

/**
 * Kodein singleton binding that builds an [AndroidRxPreferences].
 */
internal object RxPreferencesFactory : (NoArgBindingKodein) -> AndroidRxPreferences {
  /**
   * Both arguments are resolved by their parameter types, so each type needs a binding.
   */
  override fun invoke(binding: NoArgBindingKodein): AndroidRxPreferences = AndroidRxPreferences(
    binding.instance(),
  binding.instance())
}
