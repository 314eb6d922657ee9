/*
 * Constructs a new UploadMediaUseCase on every call, resolving eight dependencies from the calling
 * Kodein container: schedulers, navigator, network client, image resizer, video preparation, model
 * parser, media table and analytics.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.media.UploadMediaUseCase

/**
 * Additional class to assist with [UploadMediaUseCase] dependency injection
 */
internal object UploadMediaUseCaseProvider : (NoArgBindingKodein) -> UploadMediaUseCase {
  override fun invoke(kodein: NoArgBindingKodein): UploadMediaUseCase {
    // Each dependency is fetched through its own TypeReference with a null tag; arguments are
    // positional, so reordering them would mismatch the constructor.
    return UploadMediaUseCase(kodein.kodein.Instance(UploadAppSchedulersRef(), null),
        kodein.kodein.Instance(UploadNavigatorRef(), null),
        kodein.kodein.Instance(UploadNetworkClientRef(), null),
        kodein.kodein.Instance(UploadImageResizerRef(), null),
        kodein.kodein.Instance(UploadPrepareVideoUseCaseRef(), null),
        kodein.kodein.Instance(UploadModelParserRef(), null),
        kodein.kodein.Instance(UploadMediaTableRef(), null),
        kodein.kodein.Instance(UploadAnalyticsRef(), null))
  }
}
