/*
 * Builds Completables that clear Fresco's memory or disk image caches, then request garbage
 * collection.
 */
package com.velvaza.wbear.app.ui.home.actions

import com.facebook.drawee.backends.pipeline.Fresco
import com.velvaza.wbear.app.extensions.completable
import com.velvaza.wbear.app.ui.home.ClearCacheUseCase
import rx.Completable

class AndroidClearCacheUseCase : ClearCacheUseCase {

    /**
     * Read when either method is called, not on subscribe, so Fresco must already be initialized.
     */
    private val pipeline by lazy { Fresco.getImagePipeline() }

    override fun clearMemoryCache(): Completable {
        return completable(pipeline::clearMemoryCaches).andThen(completable(System::gc))
    }

    override fun clearDiskCache(): Completable {
        return completable(pipeline::clearDiskCaches).andThen(completable(System::gc))
    }
}
