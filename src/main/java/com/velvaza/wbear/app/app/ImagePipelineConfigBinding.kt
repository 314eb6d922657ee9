package com.velvaza.wbear.app.app

import androidx.collection.ArraySet
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.github.salomonbrys.kodein.KodeinAwareBase
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

internal class ImagePipelineConfigBinding(
    private val application: AndroidApplication
) : (NoArgBindingKodein) -> ImagePipelineConfig {
    override fun invoke(kodein: NoArgBindingKodein): ImagePipelineConfig {
        // Sizes are in bytes: 75 * 1024 * 1024 = 78,643,200 in total, and 5 * 1024 * 1024 =
        // 5,242,880 for both the queue and a single entry.
        val cacheParams = MemoryCacheParams(
            75 * 1024 * 1024,  // 75MB (max total memory cache size)
            100, // Max entries in the cache
            5 * 1024 * 1024, // Max total size of elements in the evicted elements queue
            10, // Max number of elements in the eviction queue.
            5 * 1024 * 1024 // Max size of a single cache entry
        )

        // The set is left empty, so no request listeners are registered.
        val requestListeners = ArraySet<RequestListener>()

        // The container's OkHttpClient becomes the network fetcher. The supplier returns the same
        // cacheParams object every time.
        return OkHttpImagePipelineConfigFactory.newBuilder(
            application,
            (kodein as KodeinAwareBase).kodein.Instance(ImagePipelineOkHttpType(), null)
        )
            .setImageTranscoderType(1)
            .setRequestListeners(requestListeners)
            .setProgressiveJpegConfig(SimpleProgressiveJpegConfig())
            .setResizeAndRotateEnabledForNetwork(true)
            .setDownsampleEnabled(true)
            .setBitmapMemoryCacheParamsSupplier { cacheParams }
            .build()
    }
}
