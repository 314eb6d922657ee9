/*
 * Builds an AndroidConnectivityController from the application passed in at construction.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.network.AndroidConnectivityController

/**
 * Kodein singleton binding that builds an [AndroidConnectivityController].
 */
internal class ConnectivityControllerFactory(
  private val app: AndroidApplication
) : (NoArgBindingKodein) -> AndroidConnectivityController {
  /**
   * Nothing is looked up in the container: the controller's only input is the application held by
   * this factory.
   */
  override fun invoke(binding: NoArgBindingKodein): AndroidConnectivityController = AndroidConnectivityController(app
  )
}
