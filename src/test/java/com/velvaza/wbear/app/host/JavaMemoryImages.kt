package com.velvaza.wbear.app.host

import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Fresco keeps fetched image bytes in native memory (libimagepipeline.so), which a host JVM can't load; with this
 * shadow (`@Config(shadows = [JavaMemoryImages::class])`) the app's image pipeline keeps them in Java buffers, so
 * images the app fetches and decodes itself (the invitation image) can be had under Robolectric.
 */
@Implements(ImagePipelineConfig::class, isInAndroidSdk = false)
class JavaMemoryImages {
    @Implementation
    fun getMemoryChunkType(): Int = MemoryChunkType.BUFFER_MEMORY
}
