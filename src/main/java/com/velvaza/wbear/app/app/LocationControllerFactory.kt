/*
 * Builds an AndroidLocationController from the application plus three collaborators taken from the
 * container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.network.AndroidLocationController

/**
 * Kodein singleton binding that builds an [AndroidLocationController].
 */
internal class LocationControllerFactory(
  private val app: AndroidApplication
) : (NoArgBindingKodein) -> AndroidLocationController {
  /**
   * The application comes from the constructor, and the other three arguments are resolved by
   * type, in parameter order.
   */
  override fun invoke(binding: NoArgBindingKodein): AndroidLocationController = AndroidLocationController(app
  , binding.instance(),
  binding.instance(),
  binding.instance())
}
