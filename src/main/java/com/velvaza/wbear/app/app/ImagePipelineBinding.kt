/*
 * Kodein provider that returns the pipeline Fresco already holds instead of building one, so
 * Fresco has to be initialized before this resolves.
 */
package com.velvaza.wbear.app.app

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipeline
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal object ImagePipelineBinding : (NoArgBindingKodein) -> ImagePipeline {
    override fun invoke(unused: NoArgBindingKodein): ImagePipeline {
        return Fresco.getImagePipeline()
    }
}
