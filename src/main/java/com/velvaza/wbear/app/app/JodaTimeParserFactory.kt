/*
 * Builds a JodaTimeParser from the application given at construction.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.JodaTimeParser

/**
 * Kodein singleton binding that builds a [JodaTimeParser].
 */
internal class JodaTimeParserFactory(
  private val app: AndroidApplication
) : (NoArgBindingKodein) -> JodaTimeParser {
  /**
   * The container is not consulted; the parser gets only the application.
   */
  override fun invoke(binding: NoArgBindingKodein): JodaTimeParser = JodaTimeParser(app
  )
}
