/*
 * The code is appended only when present, e.g. "Media upload failed. Status code = 500."
 */
package com.velvaza.wbear.app.error

class MediaUploadError(cause: Throwable?, code: Int?) :
        Throwable("Media upload failed." + if (code != null) " Status code = $code." else "", cause)
