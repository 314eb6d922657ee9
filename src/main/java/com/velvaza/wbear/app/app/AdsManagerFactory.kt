/*
 * Builds an AdsManager whose two constructor arguments both come from the Kodein container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.premium.AdsManager

/**
 * Kodein singleton binding that builds an [AdsManager].
 */
internal object AdsManagerFactory : (NoArgBindingKodein) -> AdsManager {
  /**
   * Each instance() call is resolved from the type of its matching parameter, so both types need
   * bindings.
   */
  override fun invoke(binding: NoArgBindingKodein): AdsManager = AdsManager(
    binding.instance(),
  binding.instance())
}
