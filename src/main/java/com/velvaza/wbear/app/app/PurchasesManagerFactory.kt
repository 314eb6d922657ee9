/*
 * Builds a PurchasesManager whose five constructor arguments all come from the Kodein container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.ui.premium.PurchasesManager

/**
 * Kodein singleton binding that builds a [PurchasesManager].
 */
internal object PurchasesManagerFactory : (NoArgBindingKodein) -> PurchasesManager {
  /**
   * Each argument is resolved by its parameter type, so every one of the five types needs a
   * binding.
   */
  override fun invoke(binding: NoArgBindingKodein): PurchasesManager = PurchasesManager(
    binding.instance(),
  binding.instance(),
  binding.instance(),
  binding.instance(),
  binding.instance())
}
