/*
 * Builds an AndroidUserAgentProvider from the application given at construction.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.AndroidUserAgentProvider

/**
 * Kodein singleton binding that builds an [AndroidUserAgentProvider].
 */
internal class UserAgentProviderFactory(
  private val app: AndroidApplication
) : (NoArgBindingKodein) -> AndroidUserAgentProvider {
  /**
   * Nothing is resolved from the container; the provider receives only the application.
   */
  override fun invoke(binding: NoArgBindingKodein): AndroidUserAgentProvider = AndroidUserAgentProvider(app
  )
}
