/*
 * Stateless Kodein provider object whose invoke returns a new AndroidImageProcessor on each call
 * and ignores its argument.
 */
package com.velvaza.wbear.app.app

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.velvaza.wbear.app.ui.media.AndroidImageProcessor

internal object ImageProcessorBinding : (NoArgBindingKodein) -> AndroidImageProcessor {
    override fun invoke(unused: NoArgBindingKodein): AndroidImageProcessor {
        return AndroidImageProcessor()
    }
}
