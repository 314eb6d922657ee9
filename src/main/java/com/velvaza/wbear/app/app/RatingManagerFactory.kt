/*
 * Builds an AndroidRatingManager with its single dependency taken from the Kodein container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.velvaza.wbear.app.data.preferences.AndroidRatingManager

/**
 * Kodein singleton binding that builds an [AndroidRatingManager].
 */
internal object RatingManagerFactory : (NoArgBindingKodein) -> AndroidRatingManager {
  /**
   * The argument is resolved by the constructor's parameter type, so that type must be bound.
   */
  override fun invoke(binding: NoArgBindingKodein): AndroidRatingManager = AndroidRatingManager(
    binding.instance())
}
