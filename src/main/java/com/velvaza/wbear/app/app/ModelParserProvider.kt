/*
 * Builds a new ModelParser on every call by resolving its preferences, date parser and crash
 * reporter from the calling Kodein container.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.data.ModelParser

/**
 * Return a new [ModelParser].
 */
internal object ModelParserProvider : (NoArgBindingKodein) -> ModelParser {
  /**
   * A null tag selects the untagged binding for each type.
   */
  override fun invoke(kodein: NoArgBindingKodein) = ModelParser(
      kodein.kodein.Instance(ModelParserRxPreferencesRef(), null),
      kodein.kodein.Instance(ModelParserDateParserRef(), null),
      kodein.kodein.Instance(ModelParserCrashReporterRef(), null)
  )
}
